package de.lanrovel.mobile.android;

import android.app.ListActivity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Subclasses pass the title string id and two array resource ids, one for pictures and one for
 * strings. Since the system creates activities without arguments, a subclass needs a no-argument
 * constructor that calls this one.
 */
public class LanrovelListActivity extends ListActivity {
	
	int mPictureIds;
	int mStringIds;
	int mTitle;
	
	public LanrovelListActivity(int title, int pictureIds, int stringIds) {
		mPictureIds = pictureIds;
		mStringIds = stringIds;
		mTitle = title;
	}
	
	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up to create views, bind data to lists,
	 * and so on. This method is passed a Bundle object containing the
	 * activity's previous state, if that state was captured. 
	 * 
	 *       		Always followed by <code>onStart()</code> 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturelist_depricated);
		
		TextView title = (TextView) findViewById(R.id.common_title_text);        
		title.setText(mTitle);
		
		
        // nimm irgendwas verwertbares als adapter dazu!
        int[] pictureIds = fixResourceIDArray(mPictureIds);
        int[] stringIds = fixResourceIDArray(mStringIds);
        setListAdapter(new LanrovelPictureCategoryAdapter(this, pictureIds, stringIds));
	}

	protected int getStringResourceIDForListPosition(int position) {
		// Adapter items are string resource ids boxed as Integer, so this returns the id shown at
		// that row.
		return (Integer) getListAdapter().getItem(position) ;
	}

	/**
	 *  need to create int array manually
	 */
	protected int[] fixResourceIDArray(int arrayId) {
		// Each entry is a resource reference; an entry that is not a reference becomes 0. The
		// typed array is recycled before returning and must not be touched afterwards.
		TypedArray tArray = getResources() .obtainTypedArray(arrayId) ;
		int[] result = new int[tArray.length()]; 
		for(int i = 0; i < tArray.length(); i++) {
			result[i] = tArray.getResourceId(i, 0);
		}
		tArray.recycle();
		return result;
	}
	
	/**
	 *  need to create string array manually
	 */
	protected String[] fixResourceStringArray(int arrayId) {
		TypedArray tArray = getResources().obtainTypedArray(arrayId);
		String[] result = new String[tArray.length()];
		for(int i = 0; i < tArray.length(); i++) {
			result[i] = tArray.getString(i);
		}
		tArray.recycle();
		return result;
	}
}
