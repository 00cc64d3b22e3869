package de.lanrovel.mobile.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

/**
 * Hosts the news list. In two-pane layouts the details fragment is updated in place; otherwise
 * NewsDetailsActivity is started for each selection.
 */
public class NewsListActivity extends FragmentActivity implements NewsSelectedListener {

	private static final String SELECTED_NEWS = "SelectedNews";
	private boolean isTwoPane = false;
	/**
	 * -1 means nothing is selected yet; only larger values are saved.
	 */
	private long selectedNews = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d(getClass(), "onCreate");
		setContentView(R.layout.newslist);

		NewsListFragment newsListFragment = (NewsListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.newslist_fragment);

		// Two-pane mode depends only on whether the layout contains the details fragment.
		if (findViewById(R.id.newsdetails_fragment) != null) {
			// The detail container view will be present only in the large-screen
			// layouts.
			// If this view is present, then the activity should be in two-pane
			// mode.
			isTwoPane = true;
			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			newsListFragment.setActivateOnItemClick(true);
			newsListFragment.setActivatedFirstPosition(false);
		} else {
			isTwoPane = false;
			newsListFragment.setActivateOnItemClick(false);
			newsListFragment.setActivatedFirstPosition(false);
		}

	}

	/**
	 * Callback method from {@link NewsSelectedListener}
	 * indicating that the news with the given news id has been selected.
	 */
	@Override
	public void onNewsSelected(long id) {

		selectedNews = id;
		// In single-pane mode, the extra keys must match those NewsDetailsActivity reads, and
		// request code 0 must match onActivityResult.
		if (isTwoPane) {
			NewsDetailsFragment newsDetailsFragment = (NewsDetailsFragment) getSupportFragmentManager()
					.findFragmentById(R.id.newsdetails_fragment);
			if (newsDetailsFragment.backgroundImageLoader != null) {
				// The old item's high-resolution image must not replace the new item's picture.
				newsDetailsFragment.backgroundImageLoader.cancel(true);
			}
			newsDetailsFragment.updateNewsId(id);
		} else {
			// call NewsDetailsActivity
			Intent i = new Intent(getApplicationContext(), NewsDetailsActivity.class);
			// send news.id to NewsDetailsActivity
			i.putExtra(Constant.NEWS_ID_EXTRA_INTENT, id);
			//Check if twoPane or not
			i.putExtra("isTwoPane", isTwoPane);
			// start the activity
			startActivityForResult(i, 0);
		}
	}
	
	/**
	 * Taking the result of the activity  
	 * (NewsDetailsActivity)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  // Stays 0 for another request code or missing data. The returned id is only logged.
	  long result_id = 0;
	  if(requestCode == 0) // the request code sent to the subactivity
	  {
	     if(data != null)
	     {
	        result_id = data.getLongExtra("resultOfNewsId", 0); //getting the id of the current news displayed in NewsDetailsActivity
	     }
	  }
	  Log.i("ActivityResult", "ActivityResult of NewsDetailsActivity: " + result_id); //debugging that the id is returned correctly
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring re-runs onNewsSelected in two-pane mode only; in single-pane mode it would start
		// the details activity again.
		if (isTwoPane && savedInstanceState != null && savedInstanceState.containsKey(SELECTED_NEWS))
			onNewsSelected(savedInstanceState.getLong(SELECTED_NEWS));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A restored selection of -1 would be saved as nothing, so a fresh list does not trigger
		// onNewsSelected on restore.
		if (selectedNews > -1)
			outState.putLong(SELECTED_NEWS, selectedNews);
	}

	
	public void onHomeClick(View v) {
		Constant.goHome(this);
	}
	
	public void onRefreshClick(View view) {
		NewsListFragment newsListFragment = (NewsListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.newslist_fragment);
		newsListFragment.refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

}
