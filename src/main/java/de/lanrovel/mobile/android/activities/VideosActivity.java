package de.lanrovel.mobile.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

/**
 * An activity listing the video categories. In a two-pane layout the selected
 * category is shown in a fragment next to the list; in a one-pane layout it is
 * opened in a separate activity.
 */
public class VideosActivity extends FragmentActivity implements VideosSelectionListener {
	public boolean isTwoPane = false;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		Logger.d(getClass(), "onCreate");

		setContentView(R.layout.videos);

		VideosCategoriesFragment videosCategoriesFragment = (VideosCategoriesFragment) getSupportFragmentManager().findFragmentById(R.id.videos_categories_fragment);
		// Whether the layout is two-pane is decided only by whether the inflated layout contains
		// the browse-category fragment.
		if (findViewById(R.id.videos_browse_category_fragment) != null) {
			// setup layout for two-pane
			isTwoPane = true;
			
			// In two-pane mode the clicked category stays activated. Neither layout activates the
			// first position on its own.
			videosCategoriesFragment.setActivateOnItemClick(true);
			videosCategoriesFragment.setActivatedFirstPosition(false);
		} else {
			// setup layout for one-pane
			isTwoPane = false;
      videosCategoriesFragment.setActivateOnItemClick(false);
      videosCategoriesFragment.setActivatedFirstPosition(false);
		}
	}

	public void onHomeClick(View v) {
		Constant.goHome(this);
	}

	@Override
	public void onVideoCategorySelected(String videoCatergoryGUID, String videoCategoryTitle) {
		VideosBrowseCategoryFragment videosBrowseCategoryFragment = (VideosBrowseCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.videos_browse_category_fragment);
		// A missing browse fragment means one-pane, so the category opens in its own activity with
		// the same extra keys as VideoCategoriesActivity. Otherwise the fragment beside the list
		// is updated in place.
		if (null == videosBrowseCategoryFragment){
			// only for one-pane layouts, when the detail fragment is not visible
			Intent i = new Intent(this,VideoBrowseCategoryVideosActivity.class);
			i.putExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT, videoCatergoryGUID);
			i.putExtra(Constant.VIDEO_CATEGORY_TITLE_EXTRA_INTENT, videoCategoryTitle);
			startActivity(i);
		} else {
			// only two-pane layout
			videosBrowseCategoryFragment.showSelectedCategory(videoCatergoryGUID);
		}
	}
}
