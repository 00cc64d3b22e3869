package de.lanrovel.mobile.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.db.NewsColumns;
import de.lanrovel.mobile.android.util.Typefaces;

/**
 * Binds news rows from the cursor: title, thumbnail and read/unread colour, plus a highlight for
 * the checked row in single-choice lists.
 */
public class NewsListCursorAdapter extends CursorAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;

	private int mDefaultBackground;

	public NewsListCursorAdapter(Context context, Cursor cursor) {
		// True turns on auto-requery when the cursor content changes.
		super(context, cursor, true);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.get(context);

		// Kept to restore the background of rows that lose the selection.
		mDefaultBackground = mContext.getResources().getColor(R.color.BW_listitem_not_selected);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView runs newView and bindView, so the ViewHolder tag is set before it is read
		// below.
		View result = super.getView(position, convertView, parent);

		ListView lv = (ListView) parent;

		// bindView has already reset the headline colour, so a recycled row that was selected only
		// needs its background restored. The isSelected tag limits that to rows changed here.
		if (lv.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
			if (lv.isItemChecked(position)) {
				ViewHolder holder = (ViewHolder) result.getTag();
				result.setBackgroundColor(mContext.getResources().getColor(R.color.BW_listitem_selected));
				// Overrides the read/unread colour that bindView just set.
				holder.headline.setTextColor(mContext.getResources().getColor(R.color.BW_white_font));
				result.setTag(R.id.isSelected, true);
			} else {
				Object o = result.getTag(R.id.isSelected);
				if(o != null && (Boolean) o){
					result.setBackgroundColor(mDefaultBackground);
					result.setTag(R.id.isSelected, false);
				}
			}
		}
		return result;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {

		// TODO find a way how to get rid of callback. Content is important, not
		// the images...
		ViewHolder holder = (ViewHolder) row.getTag();
		holder.headline.setText(cursor.getString(cursor
				.getColumnIndex(NewsColumns.TITLE)));
	
		String iconRef = cursor
				.getString(cursor.getColumnIndex(NewsColumns.THUMBAIL_URL));
		// get the article ref to the current news
		String articleRef = cursor
				.getString(cursor.getColumnIndex(NewsColumns.ARTICLE_URL));
		// Failed loads fall back to the default picture, either immediately on ERROR or later
		// through onImageError.
		ImageLoader.BindResult result = imageLoader.bind(holder.picture,
				iconRef, new ImageLoader.Callback() {
					@Override
					public void onImageLoaded(ImageView imageView, String url) {
						// nothing to do
					}

					@Override
					public void onImageError(ImageView imageView, String url,
							Throwable error) {
						imageView
								.setImageResource(R.drawable.rss_default_picture);
					}
				});

		if (result == ImageLoader.BindResult.LOADING) {
			// Image is still loading, nothing to be done
		}
		if (result == ImageLoader.BindResult.ERROR) {
			holder.picture.setImageResource(R.drawable.rss_default_picture);
		}

		//Start set text color for the news that has been read once
		row.setTag(R.id.article_link, articleRef);
		Typeface sansWebBold = Typefaces.get("bundessansweb-bold-new-name.ttf"); //TODO Use default font
		holder.headline.setTypeface(sansWebBold);
		//Set the color of the headline font
		if(cursor.getInt(cursor.getColumnIndex(NewsColumns.IS_READ)) == 1){
			// Rows with IS_READ of 1 get the read colour; any other value counts as unread.
			holder.headline.setTextColor(mContext.getResources().getColor(R.color.BW_News_read));
			row.setTag(R.id.is_read, true);
		}else{
			holder.headline.setTextColor(mContext.getResources().getColor(R.color.BW_News_unread));
			row.setTag(R.id.is_read, false);
		}
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The ViewHolder is stored as the row tag for bindView and getView.
		View row = mInflater.inflate(R.layout.newslistrow, parent, false);
		// TODO This may be saved and not searched for
		ViewHolder holder = new ViewHolder();
		holder.headline = (TextView) row.findViewById(R.id.news_headline);
		holder.picture = (ImageView) row.findViewById(R.id.news_picture);
		row.setTag(holder);
		return row;
	}

	class ViewHolder {
		TextView headline;
		ImageView picture;
		// TODO This is a flag for read news article / unread news article. Set it when clicked 
		boolean isRead = false; 
	};
	


}
