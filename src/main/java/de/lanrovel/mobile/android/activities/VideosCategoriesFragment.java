package de.lanrovel.mobile.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.lanrovel.mobile.android.LanrovelListFragment;
import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.util.Logger;

/**
 * Lists the video categories and reports a tapped category's GUID and title to the hosting
 * activity.
 */
public class VideosCategoriesFragment extends LanrovelListFragment {

	private String mGUIDArray[];
	protected boolean mActivatedFirstPosition = false;

	private VideosSelectionListener videosSelectionListener;
	private int mGUIDs = R.array.video_category_guids;

	/**
	 * To call the logo etc. specific constructor of the list fragment.
	 */
	public VideosCategoriesFragment() {
		super(R.string.dashboard_videos, R.array.video_category_pictures, R.array.video_category_titles);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement VideosSelectionListener. Otherwise attaching fails
			// with a ClassCastException naming the activity.
			this.videosSelectionListener = (VideosSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement VideoSelectionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGUIDs = R.array.video_category_guids; // The GUIDs of the video categories
		// Entries must follow the order of the title array, since the list position is used as the
		// index into both.
		mGUIDArray = fixResourceStringArray(mGUIDs);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.videos_categories_fragment, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		Logger.d(getClass(), "onListItemClick", position, id);

		if (l.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
			// Redraws the rows so the activated state of the tapped row shows.
			mAdapter.notifyDataSetChanged();
		}

		// We directly perform the onVideoCategorySelected() call from the VideosSelectionListener interface
		switch (position) {
			// Only positions 0 to 8 are handled. Any further list item throws, so adding a
			// category also needs a case here.
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				if ((mGUIDArray[position] != null) && (getResources().getString(getStringResourceIDForListPosition(position)) != null)) {
					videosSelectionListener.onVideoCategorySelected(mGUIDArray[position], getResources().getString(getStringResourceIDForListPosition(position)));
				} else {
					Logger.d(getClass(), "onListItemClick", "Null Ids");
				}
				break;
			default:
				throw new UnsupportedOperationException("unknown item in list has been clicked");
		}
	}
	
	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically give items the 'activated' state when touched.
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	public void setActivatedFirstPosition(boolean isActivated) {
		// The flag is only stored here.
		this.mActivatedFirstPosition = isActivated;
	}
}
