/*
 * Builds a set of horizontally paged screens from three parallel array resources named in the
 * fragment arguments: titles, pictures and descriptions. onCreateView inflates the pager layout
 * and keeps the inflater. onActivityCreated then turns each array into resource ids, requires
 * equal lengths, inflates one page per index and adds it to the HorizontalPager. Page titles,
 * where the page layout has a title view, get the bundesserifweb-regular typeface.
 */
package de.lanrovel.mobile.android;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Typefaces;

public class WaffensystemeDetailsFragment extends Fragment {

	/**
	 * Kept from onCreateView so onActivityCreated can inflate the pages, which relies on
	 * onCreateView having run first.
	 */
	private LayoutInflater mInflater;	
	private View mPagerLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
        
		mPagerLayout = inflater.inflate(R.layout.horizontalpager_fragment, container, false);
        
        return mPagerLayout;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		HorizontalPager pager = (HorizontalPager) mPagerLayout.findViewById(R.id.horizontal_pager);
		
		TextView titleView = (TextView) getActivity().findViewById(R.id.common_title_text);
		titleView.setText(R.string.waffensysteme);
		
		// Each id defaults to 0 when its argument is missing.
		int titleArrayId = getArguments().getInt(Constant.PICTURE_TITLEIDS, 0);
		int pictureArrayId = getArguments().getInt(Constant.PICTURE_PICTUREIDS, 0);
		int descriptionArrayId = getArguments().getInt(Constant.PICTURE_DESCRIPTIONIDS, 0);
		
		int[] titleIds = fixResourceArray(titleArrayId);
		int[] pictureIds = fixResourceArray(pictureArrayId);
		int[] descriptionIds = fixResourceArray(descriptionArrayId);
		
		// Page i uses picture i, description i and title i, so arrays of unequal length are
		// rejected before any page is built.
		if(pictureIds.length != descriptionIds.length
				|| descriptionIds.length != titleIds.length) {
			throw new RuntimeException(
					"Arrays for pictures, description and titles must have the same size");
		}

		pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
			
			@Override
			public void onScreenSwitched(int screen) {
			}
		});

		Typeface sansSerifRegular = Typefaces.get("bundesserifweb-regular.ttf");

		for(int i = 0; i < pictureIds.length; i++) {
			// The page is inflated with no parent; pager.addView attaches it.
			View view = mInflater.inflate(R.layout.waffensysteme_singleview, null);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.waffensysteme_pictures);
			TextView textView = (TextView) view.findViewById(R.id.waffensysteme_text);

			imageView.setImageResource(pictureIds[i]);
			textView.setText(descriptionIds[i]);
			
			// The title is set only when the inflated page layout contains a title view.
			if(view.findViewById(R.id.waffensysteme_title) != null) {
				TextView textViewTitle = (TextView) view.findViewById(R.id.waffensysteme_title);
				textViewTitle.setText(titleIds[i]);
				textViewTitle.setTypeface(sansSerifRegular);
			}
			pager.addView(view);
		}
		
		mPagerLayout.invalidate();
    }
	
	/**
	 * Reads an array resource and returns the resource id of each item in order; an item that is
	 * not a resource reference yields 0. The TypedArray is recycled after the copy.
	 */
	protected int[] fixResourceArray(int arrayId) {
	    TypedArray tArray = getResources().obtainTypedArray(arrayId);
	    int result[] = new int[tArray.length()];

	    for (int i = 0; i < tArray.length(); i++) {
	        result[i] = tArray.getResourceId(i, 0);
	    }
	    tArray.recycle();
	    
	    return result;
	}
}
