/*
 * Binds two parallel arrays, picture resource IDs and string resource IDs, to list rows made of
 * one image and one title. The row count comes from the string array, so the picture array must be
 * at least as long. In single-choice mode, the checked row gets the selected colours and a true
 * isSelected tag. A recycled row that still carries that tag is reset to the default look.
 */
package de.lanrovel.mobile.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.lanrovel.mobile.android.util.Typefaces;

public class LanrovelPictureCategoryAdapter extends BaseAdapter {
    
	private int[] mPictureIds;
	private int[] mStringIds;
    private LayoutInflater mInflater;
	private Context mContext;
	private int mDefaultBackground;
    
	public LanrovelPictureCategoryAdapter(Context ctx, int[] pictureIds, int[] stringsIds) {
		mPictureIds = pictureIds;
		mStringIds = stringsIds;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = ctx;
        // The default row colour is read once and reused whenever a row is unselected.
        mDefaultBackground = mContext.getResources().getColor(R.color.BW_listitem_not_selected);
	}
		
	public int getCount() {
		return mStringIds.length;
	}

	public Object getItem(int position) {
		return mStringIds[position];
	}

	public long getItemId(int position) {
	        return position;
	}

	class ViewHolder {
		ImageView picture; 
		TextView text;
  }

	public View getView(int position, View convertView, ViewGroup parent) {
	    // A ViewHolder keeps references to children views

	    View row = convertView;
	    // The cast assumes the adapter is only ever set on a ListView.
	    ListView lv = (ListView) parent;
	    ViewHolder holder ;

	    // New rows get a holder as their tag. Recycled rows reuse it and skip the findViewById
	    // lookups.
	    if (row == null) {
	        row = mInflater.inflate(R.layout.picturelistrow_group, parent, false);

	        // Creates a ViewHolder and store references to the two children views
	        holder = new ViewHolder();
	        holder.picture = (ImageView) row.findViewById(R.id.picturelist_picture);
	        holder.text = (TextView) row.findViewById(R.id.picturelist_title);
	        row.setTag(holder);
	    } else {
	        holder = (ViewHolder) row.getTag();
	    }

	    
	    // Bind the data efficiently with the holder.
	    holder.picture.setImageResource(mPictureIds[position]);
	    holder.text.setText(mStringIds[position]);
	    
	    if (lv.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
	    	if (lv.isItemChecked(position)) {
	    		row.setBackgroundColor(mContext.getResources().getColor(R.color.BW_listitem_selected));
	    		holder.text.setTextColor(mContext.getResources().getColor(R.color.BW_white_font));
	    		row.setTag(R.id.isSelected, true);
	    	} else {
	    		// Only rows marked as selected are reset, so rows that were never selected keep
	    		// their layout's look. Example: a row checked at position 2 and recycled for
	    		// unchecked position 5 gets the default background, black text and a false tag.
	    		Object o = row.getTag(R.id.isSelected);
	    		if (o != null && ((Boolean)o).booleanValue()) {
		    		row.setBackgroundColor(mDefaultBackground);
		    		row.setTag(R.id.isSelected, false);
		    		holder.text.setTextColor(mContext.getResources().getColor(R.color.BW_black_font));
	    		}
	    	}
	    }
	    
	    // TODO: move this to constructor!
	    Typeface sansWebBold = Typefaces.get("bundessansweb-bold-new-name.ttf");
    	holder.text.setTypeface(sansWebBold);
    	
	    return row;
	}

	
   
}
