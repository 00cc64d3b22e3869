package de.lanrovel.mobile.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.db.NewsColumns;
import de.lanrovel.mobile.android.db.NewsProvider;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.Typefaces;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment used for displaying the details of each news
 */
public class NewsDetailsFragment extends Fragment {

	/**
	 * High-resolution bitmaps keyed by URL. The map is created on the first updateNewsId and
	 * filled by DownloadImagesTask. A failed download stores null, so the next lookup misses and
	 * downloads again.
	 */
	private Map<String, Bitmap> tmpCache;
	private String urlArticle;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newsdetails_fragment, container, false);
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void onHomeClick(View v) {
		
	}
	
	/**
	 * The last download task started. The activity cancels it before switching news. A cache hit
	 * does not replace it.
	 */
	public DownloadImagesTask backgroundImageLoader;

	/**
	 * Updates the details given a new news id
	 *
	 * @param id
	 */
	public void updateNewsId(long id) {
		if (tmpCache == null) {
			Logger.v(getClass(), "tmpCache was empty. Create one");
			tmpCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		}
		
		Typeface sansWebBold = Typefaces.get("bundessansweb-bold-new-name.ttf"); //TODO Use default font
		Typeface serifWeb = Typefaces.get("bundesserifweb-regular.ttf");
		
		ImageLoader imageLoader = ImageLoader.get(getActivity());
		

		//Find required views
		TextView date = (TextView) getActivity().findViewById(R.id.newsdetails_date);
		TextView headline = (TextView) getActivity().findViewById(R.id.newsdetails_headline);
		headline.setTypeface(serifWeb);
		TextView text = (TextView) getActivity().findViewById(R.id.newsdetails_text);
		text.setTypeface(serifWeb);
		final ImageView picture = (ImageView) getActivity().findViewById(R.id.newsdetails_picture);
		// Tapping the picture opens the article, the same as the "mehr..." link.
		picture.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onWebClick();
			}
		});
		Logger.d(getClass(), "id for this news", id);
		final ContentResolver cr = getActivity().getContentResolver();
		// A single row is addressed by appending the id to CONTENT_URI.
		Uri specificUri = Uri.withAppendedPath(NewsProvider.CONTENT_URI, String.valueOf(id));
				
		Cursor cursor = cr.query(specificUri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Format date and fill all relevant data into the textViews
			String dateString = cursor.getString(cursor.getColumnIndex(NewsColumns.PUBDATE));
			// If PUBDATE does not match INPUT_DATE_FORMAT, the raw string is shown.
			try {
				dateString = Constant.OUTPUT_DATE_FORMAT.format(Constant.INPUT_DATE_FORMAT.parse(dateString));
			} catch (ParseException e) {
				Logger.w(getClass(), "Could not format date string, using the unformated one");
			}
			date.setText(dateString);
			headline.setText(cursor.getString(cursor.getColumnIndex(NewsColumns.TITLE)));
			
			final String more = " mehr...";
			final String description = cursor.getString(cursor.getColumnIndex(NewsColumns.DESCRIPTION));
			// The SPANNABLE buffer is needed so that getText() can be cast to Spannable below.
			text.setText(description + more, TextView.BufferType.SPANNABLE);
			
			// Without LinkMovementMethod, the ClickableSpan receives no clicks.
			text.setMovementMethod(LinkMovementMethod.getInstance());
		    Spannable s = (Spannable)text.getText();
		    int start = description.length();
		    // The span starts after the description and covers " mehr..." including its leading
		    // space. With a 120 character description it spans 120 to 128.
		    int end = start + more.length();
		    s.setSpan(new ClickableSpan() {
		        @Override
		        public void updateDrawState(TextPaint ds) {
		            // Uses the link colour but drops the underline.
		            ds.setColor(ds.linkColor);
		            ds.setUnderlineText(false);
		        }

		        @Override
		        public void onClick(View widget) {
		           onWebClick();
		        }
		    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		    //Format for the "mehr" text
		    s.setSpan(new ForegroundColorSpan(0xFF808080), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    // Only the style flag of the typeface is applied; the font itself is not set on the
		    // span.
		    s.setSpan(new StyleSpan(sansWebBold.getStyle()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    s.setSpan(new ColorDrawable(0x00000000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		    String picLink = cursor.getString(cursor.getColumnIndex(NewsColumns.THUMBAIL_URL));
			String imageHQLink = cursor.getString(cursor.getColumnIndex(NewsColumns.IMAGEHQ_URL));
			
			//We are displaying the low resolution picture before loading the high resolution
			//one in the background. If high resolution is not available keep
			// the low resolution one.
			ImageLoader.BindResult result = imageLoader.bind(picture, picLink,
					new ImageLoader.Callback() {
						@Override
						public void onImageLoaded(ImageView imageView, String url) {
							//nothing to do
						}

						@Override
						public void onImageError(ImageView imageView, String url,
								Throwable error) {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.rss_default_picture));
						}
			});
			
			if(result == ImageLoader.BindResult.LOADING){
				//LOADING nothing to be done
			}
			// An immediate ERROR gets the default picture here. Errors reported later go through
			// onImageError.
			if(result == ImageLoader.BindResult.ERROR){
				picture.setImageResource(R.drawable.rss_default_picture);
			}
			//Load high resolution picture in the background
			if(!imageHQLink.equalsIgnoreCase("https://www.news-portal.example#")){
				// A cached bitmap replaces the thumbnail at once and no task is started.
				Bitmap bm = tmpCache.get(imageHQLink);
				if (bm != null) {
					picture.setImageBitmap(bm);	
				} else {
					// The task reads the URL from the view tag, so the tag must be set before
					// execute.
					picture.setTag(imageHQLink);
					backgroundImageLoader = new DownloadImagesTask();
					backgroundImageLoader.execute(picture);
				}
			}
			
			// Used by onWebClick. It stays null until a news row has been loaded.
			urlArticle = cursor.getString(cursor.getColumnIndex(NewsColumns.ARTICLE_URL));
			
			//check if the current news is marked as read or unread and change the flag
			if(cursor.getInt(cursor.getColumnIndex(NewsColumns.IS_READ)) == 0){
				// Only unread rows are written, so reopening a read news item causes no update.
				ContentValues values = new ContentValues();
				values.put(NewsColumns.IS_READ, 1);
				String[] selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(id);
				StringBuilder selection =  new StringBuilder(NewsColumns._ID).append( "=?" );
				int i = cr.update(NewsProvider.CONTENT_URI, values, selection.toString(), selectionArgs);
				Logger.d(getClass(), "updated article" , i);
			}
			
			cursor.close();
		} else {
			if (cursor != null) cursor.close();
			Logger.e(getClass(), "Cursor is null or empty, no news to display");
		}

	}
	
	public void onWebClick() {
		// Nothing to open until a news row has been loaded.
		if (urlArticle == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlArticle));
		startActivity(i);
	}
	
	/**
	 * Downloads the full size image given as the tag of the image view in the
	 * background, caches it and shows it in the image view.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {
		ImageView imageView = null;
		/**
		 * Volatile because onCancelled writes it on the UI thread while downloadImage reads it on
		 * the background thread.
		 */
		volatile boolean running = true;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			this.imageView = imageViews[0];
			return downloadImage((String)imageView.getTag());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Not called after cancel(true), so a cancelled download never replaces the picture of
			// the news item now shown. A failed download keeps the low resolution picture.
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}

		@Override
		protected void onCancelled() {
			running = false;
		}

		/**
		 * Returns null when the connection throws an IOException or the data cannot be decoded as
		 * a bitmap.
		 */
		private Bitmap downloadImage(String url) {

			Bitmap bm = null;
			if (running) {
				try {
					URL aURL = new URL(url);
					URLConnection conn = aURL.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					bm = BitmapFactory.decodeStream(bis);
					bis.close();
					is.close();
				} catch (IOException e) {
				}
				tmpCache.put(url, bm);
			} else {
				bm = null;
				}
			return bm;
		}
	}
}
