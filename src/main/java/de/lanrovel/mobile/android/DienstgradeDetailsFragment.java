/*
 * Shows a swipeable series of pages, one for each entry of the left-top picture array, each with
 * images and titles in up to four quadrants. onActivityCreated turns the typed-array IDs from the
 * arguments into arrays of resource IDs, adds one page per entry to the HorizontalPager and fills
 * only pages 0 and 1. On each screen switch, the listener fills the next page in the direction of
 * travel and clears the images of the page two steps behind. Images therefore stay loaded only
 * around the current page.
 */
package de.lanrovel.mobile.android;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lanrovel.mobile.android.util.Constant;

public class DienstgradeDetailsFragment extends Fragment {


	// (L)eft, (R)ight, (O)ben(top), (U)nten(bottom)
	private int[] pictureLOArrayIds;
	/**
	 * All arrays are indexed by page number and must be at least as long as pictureLOArrayIds. The
	 * three right-bottom arrays stay null unless all three of their argument IDs are non-zero.
	 */
	private int[] pictureLUArrayIds;
	private int[] pictureROArrayIds;
	private int[] pictureRUArrayIds;
	private int[] titleLOArrayIds;
	private int[] titleLUArrayIds;
	private int[] titleROArrayIds;
	private int[] titleRUArrayIds;
	private int[] title2RUArrayIds;
	
	private LayoutInflater mInflater;
	private HorizontalPager mPager;
	private View mPagerLayout;
	
	/**
	 * Last page reported by the pager. It is compared with the new page to tell the swipe
	 * direction.
	 */
	private int mLastScreen = 0;
	
	/**
	 * Stored as a page's tag after its first fill. The right-bottom fields stay null for pages
	 * whose right-bottom picture entry is 0.
	 */
	class ViewHolder {
	    ImageView imageViewLO;
	    ImageView imageViewLU;
	    ImageView imageViewRO;
	    ImageView imageViewRU;
	    TextView textViewLO;
	    TextView textViewLU;
	    TextView textViewRO;
	    TextView textViewRU;
	    TextView textView2RU;
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	     Bundle savedInstanceState) {
		mInflater = inflater;
		mPagerLayout = inflater.inflate(R.layout.horizontalpager_fragment, container, false);
		return mPagerLayout;
	 }

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	     super.onActivityCreated(savedInstanceState);
		        
		 // The title view belongs to the activity's layout, which is already set by the time
		 // onActivityCreated runs.
		 TextView title = (TextView) getActivity().findViewById(R.id.common_title_text);        
		 title.setText(R.string.dienstgrade);
		        
		 mPager = (HorizontalPager) mPagerLayout.findViewById(R.id.horizontal_pager);

	
	     int i = 0;

	     // Unlike the right-bottom keys, these six are read without a check, so the arguments are
	     // expected to carry all of them.
	     pictureLOArrayIds = fixResourceArray(getArguments().getInt(Constant.PICTURE_PIC_LO, 0));
	     pictureLUArrayIds = fixResourceArray(getArguments().getInt(Constant.PICTURE_PIC_LU, 0));
	     pictureROArrayIds = fixResourceArray(getArguments().getInt(Constant.PICTURE_PIC_RO, 0));
	     titleLOArrayIds = fixResourceArray(getArguments().getInt(Constant.PICTURE_TITLE_LO, 0));
	     titleLUArrayIds = fixResourceArray(getArguments().getInt(Constant.PICTURE_TITLE_LU, 0));
	     titleROArrayIds = fixResourceArray(getArguments().getInt(Constant.PICTURE_TITLE_RO, 0));

	     int pictureRUArrayId = getArguments().getInt(Constant.PICTURE_PIC_RU, 0);
	     int titleRUArrayId =  getArguments().getInt(Constant.PICTURE_TITLE_RU, 0);
	     int title2RUArrayId =  getArguments().getInt(Constant.PICTURE_TITLE2_RU, 0);
	     if (pictureRUArrayId != 0 && titleRUArrayId != 0 && title2RUArrayId != 0) {
	    	 pictureRUArrayIds = fixResourceArray(pictureRUArrayId);
	    	 titleRUArrayIds = fixResourceArray(titleRUArrayId);
	    	 title2RUArrayIds = fixResourceArray(title2RUArrayId);
	     }
	     
	     // only the current screen and its neighbours hold image content
	     mPager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
			
			@Override
			public void onScreenSwitched(int screen) {
				// Example: moving from page 3 to 4 clears page 2 and fills page 5, and moving back
				// from 4 to 3 clears page 5 and fills page 2. From page 0 to 1 the clear targets
				// -1; getChildAt returns null there, and the null check skips it.
				if (screen > mLastScreen) {
					clearViewContentAt(screen-2);
					setViewContentAt(screen+1);
				} else if (screen < mLastScreen) {
					clearViewContentAt(screen+2);
					setViewContentAt(screen-1);
				}
				mLastScreen = screen;
			}
		});
	    
	     for (i=0; i<pictureLOArrayIds.length; i++) {
	    	 LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.dienstgrade_singleview, null);
	    	 // Page 0 is shown first and page 1 is its only neighbour, so only these two are
	    	 // filled up front. The listener fills the rest as the user swipes.
	    	 if (i<=1) {
	    		 setViewContent(view, i);
	    	 }
	    	 mPager.addView(view);
	     }
	     mPagerLayout.invalidate();
	 }
	
	private void setViewContentAt(int screenNumber) {
		View view = mPager.getChildAt(screenNumber);
		setViewContent(view, screenNumber);
	}
	 
	private void setViewContent(View view, int screenNumber) {
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.imageViewLO = (ImageView) view.findViewById(R.id.dienstgrade_picture_lo);
				holder.imageViewLU = (ImageView) view.findViewById(R.id.dienstgrade_picture_lu);
				holder.imageViewRO = (ImageView) view.findViewById(R.id.dienstgrade_picture_ro);
				holder.textViewLO = (TextView) view.findViewById(R.id.dienstgrade_title1_lo);
				holder.textViewLU = (TextView) view.findViewById(R.id.dienstgrade_title1_lu);
				holder.textViewRO = (TextView) view.findViewById(R.id.dienstgrade_title1_ro);
				
				// A 0 entry means the page has no right-bottom item, so its right-bottom views are
				// never looked up. Because the holder is cached, the later check below skips them
				// as well.
				if (pictureRUArrayIds != null && pictureRUArrayIds[screenNumber] != 0) {
					holder.imageViewRU = (ImageView) view.findViewById(R.id.dienstgrade_picture_ru);
					holder.textViewRU = (TextView) view.findViewById(R.id.dienstgrade_title1_ru);
					holder.textView2RU = (TextView) view.findViewById(R.id.dienstgrade_title2_ru);
					holder.imageViewRU.setImageResource(pictureRUArrayIds[screenNumber]);
					holder.textViewRU.setText(titleRUArrayIds[screenNumber]);
					holder.textView2RU.setText(title2RUArrayIds[screenNumber]);
				}
				view.setTag(holder);
			}
			holder.imageViewLO.setImageResource(pictureLOArrayIds[screenNumber]);
			holder.imageViewLU.setImageResource(pictureLUArrayIds[screenNumber]);
			holder.imageViewRO.setImageResource(pictureROArrayIds[screenNumber]);
			holder.textViewLO.setText(titleLOArrayIds[screenNumber]);
			holder.textViewLU.setText(titleLUArrayIds[screenNumber]);
			holder.textViewRO.setText(titleROArrayIds[screenNumber]);
			if (pictureRUArrayIds != null && pictureRUArrayIds[screenNumber] != 0) {
				holder.imageViewRU.setImageResource(pictureRUArrayIds[screenNumber]);
				holder.textViewRU.setText(titleRUArrayIds[screenNumber]);
				holder.textView2RU.setText(title2RUArrayIds[screenNumber]);
			}
		}
	}
	
	private void clearViewContentAt(int id) {
		View view = mPager.getChildAt(id);
		clearViewContent(view);
	}

	
	/**
	 * Only images are dropped; titles stay set. A page that was never filled has no holder and is
	 * left alone.
	 */
	private void clearViewContent(View view) {
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				holder.imageViewLO.setImageDrawable(null);
				holder.imageViewLU.setImageDrawable(null);
				holder.imageViewRO.setImageDrawable(null);
				if (holder.imageViewRU != null) {
					holder.imageViewRU.setImageDrawable(null);
				}
			}
		}
	}

	/* Builds the resource id array manually from the typed array.
	 */
	protected int[] fixResourceArray(int arrayId) {
		TypedArray tArray = getResources().obtainTypedArray(arrayId);
		int[] result = new int[tArray.length()];
		for(int i = 0; i < tArray.length(); i++) {
			result[i] = tArray.getResourceId(i, 0);
		}
		tArray.recycle();
		return result;
	}

}
