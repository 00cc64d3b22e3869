/*
 * Lists the video categories, with titles and pictures taken from array resources passed to the
 * base list activity. Tapping a category opens the browse screen with that category's GUID and
 * title as extras. The GUIDs come from a parallel array resource that is indexed by list position.
 */
package de.lanrovel.mobile.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import de.lanrovel.mobile.android.LanrovelListActivity;
import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

public class VideoCategoriesActivity extends LanrovelListActivity {
	
	//array for holding video categories GUIDs
	private int mGUIDs = R.array.video_category_guids;
	/**
	 * Filled in onCreate from the GUID array resource; entry i is the GUID for list position i.
	 */
	private String[] mGUIDArray;

	public VideoCategoriesActivity(){
		super(R.string.dashboard_videos,R.array.video_category_pictures,R.array.video_category_titles);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGUIDArray = fixResourceStringArray(mGUIDs);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Logger.d(getClass(),"onListItemClick",position,id);

		// positions 0-8 are video categories, any other position is unsupported
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 3:	
		case 4:
		case 5:
		case 6:	
		case 7:
		case 8:			
			// Position 2, for example, sends mGUIDArray[2] together with the title string that the
			// base class maps to position 2.
			startBrowseCategoryActivity(mGUIDArray[position],getResources().getString(getStringResourceIDForListPosition(position)));
			break;
		default:
			// Any position outside 0 to 8 throws instead of opening a screen.
			throw new UnsupportedOperationException("unknown item in list has been clicked");
		}
	}
	
	public void onHomeClick(View v) {
		Constant.goHome(this);
	}
	
	private void startBrowseCategoryActivity(String guid, String title) {
		Intent i = new Intent(this,VideoBrowseCategoryVideosActivity.class);
		i.putExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT, guid);
		i.putExtra(Constant.VIDEO_CATEGORY_TITLE_EXTRA_INTENT, title);
		startActivity(i);		
	}
}
