/*
 * List fragment that turns two typed-array resource IDs, one of pictures and one of strings, into
 * int arrays in onCreate. It shows them through a LanrovelPictureCategoryAdapter in the
 * picturelist layout.
 */
package de.lanrovel.mobile.android;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LanrovelListFragment extends ListFragment {

    private int mPictureIds;
    private int mStringIds;
    protected LanrovelPictureCategoryAdapter mAdapter;

    
	public LanrovelListFragment(int title, int pictureIds, int stringIds) {
	    mPictureIds = pictureIds;
	    mStringIds = stringIds;
	    
	}
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
          // Both arrays are resolved here, when getActivity is already set. The adapter's row
          // count follows the string array.
          int[] pictureIds = fixResourceIDArray(mPictureIds);
          int[] stringIds = fixResourceIDArray(mStringIds);
          this.mAdapter = new LanrovelPictureCategoryAdapter(getActivity().getBaseContext(), pictureIds, stringIds);
          setListAdapter(mAdapter);
	 }
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	     Bundle savedInstanceState) {
	  return inflater.inflate(R.layout.picturelist, container, false);
	 }

	
	/**
	 * Returns the string resource ID at that position, because the adapter's getItem returns the
	 * boxed entry of its string array.
	 */
	protected int getStringResourceIDForListPosition(int position) {
		return (Integer) getListAdapter().getItem(position) ;
	}

	/**
	 *  need to create int array manually
	 */
	protected int[] fixResourceIDArray(int arrayId) {
		TypedArray tArray = getResources() .obtainTypedArray(arrayId) ;
		int[] result = new int[tArray.length()]; 
		// Entries that are not resource references become 0.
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
			// Each entry is read with getString, and the TypedArray is recycled once all entries
			// are copied.
			result[i] = tArray.getString(i);
		}
		tArray.recycle();
		return result;
	}

}
