package de.lanrovel.mobile.android;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import de.lanrovel.mobile.android.db.NewsProvider;
import de.lanrovel.mobile.android.util.Constant;

/**
 * Shows a single news item by its provider id. Outside two-pane mode, the previous/next buttons
 * move the id by one.
 */
public class NewsDetailsActivity extends FragmentActivity {
	private long id;
	ImageButton nextNewsButton;
	ImageButton previousNewsButton;
	private boolean twoPane = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.newsdetails);
		// Without the extra, the id is 0.
		id = getIntent()
				.getLongExtra(Constant.NEWS_ID_EXTRA_INTENT, 0);
		nextNewsButton = (ImageButton)findViewById(R.id.nextNews);
		previousNewsButton = (ImageButton)findViewById(R.id.previousNews);
		// get the news by the news id.
		NewsDetailsFragment newsDetailsFragment = (NewsDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.newsdetails_fragment);

		// If a news detail container is displayed: update it
		if (newsDetailsFragment != null && newsDetailsFragment.isInLayout()) {
			newsDetailsFragment.updateNewsId(id);
		}

		//Check if two pane or not and hide the buttons if its the case
		twoPane = getIntent().getExtras().getBoolean("isTwoPane", false);
		// In two-pane mode the buttons are hidden and the neighbouring ids are never queried.
		if(twoPane){
			nextNewsButton.setVisibility(View.INVISIBLE);
			previousNewsButton.setVisibility(View.INVISIBLE);
		}else{
			nextNewsButton.setVisibility(View.VISIBLE);
			previousNewsButton.setVisibility(View.VISIBLE);
			checkNewsAvailable(id);
		}
	}
	
	public void onHomeClick(View v) {
		Constant.goHome(this);
	}
	
	/**
	 * Shows previous news.
	 * @param v
	 */
	public void openPreviousNews(View v){
		// Previous means a higher id. When showing 5, this moves to 6, the same id the previous
		// button was checked against.
		id++;		
		NewsDetailsFragment newsDetailsFragment = (NewsDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.newsdetails_fragment);
		NewsDetailsFragment.DownloadImagesTask backgroundImageLoader = newsDetailsFragment != null ? newsDetailsFragment.backgroundImageLoader : null;

		if (newsDetailsFragment != null && newsDetailsFragment.isInLayout()) {
			if (backgroundImageLoader != null) {
				// If the background image loader already exists cancel it since the background
				// image has been changed and the old one is not needed anymore.
				backgroundImageLoader.cancel(true);
			}
			newsDetailsFragment.updateNewsId(id);
		}
		checkNewsAvailable(id);
	}
	
	/**
	 * Shows next news.
	 * @param v
	 */
	public void openNextNews(View v){
		// Next means a lower id. When showing 5, this moves to 4.
		id--;		
		NewsDetailsFragment newsDetailsFragment = (NewsDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.newsdetails_fragment);
		NewsDetailsFragment.DownloadImagesTask backgroundImageLoader = newsDetailsFragment != null ? newsDetailsFragment.backgroundImageLoader : null;

		if (newsDetailsFragment != null && newsDetailsFragment.isInLayout()) {
			if (backgroundImageLoader != null) {
				// If the background image loader already exists cancel it since the background
				// image has been changed and the old one is not needed anymore.
				backgroundImageLoader.cancel(true);
			}
			newsDetailsFragment.updateNewsId(id);
		}
		checkNewsAvailable(id);
	}
	
	/**
	 * Checks if next and previous news are available or not, change the color of the buttons.
	 * @param id
	 */
	public void checkNewsAvailable(long id){
		// Both buttons are reset first so that a disabled state from the last id does not stick
		// when the neighbour now exists.
		nextNewsButton.setColorFilter(Color.argb(255, 255, 255, 255));
		previousNewsButton.setColorFilter(Color.argb(255, 255, 255, 255));
		nextNewsButton.setEnabled(true);
		previousNewsButton.setEnabled(true);
		
		//Check if next news exist by comparing the current id with the next
		final ContentResolver cr = getApplicationContext().getContentResolver();
		// Next is id - 1, matching openNextNews. Only that exact id is looked up, so a missing id
		// greys the button even if lower ids exist.
		Uri specificUri = Uri.withAppendedPath(NewsProvider.CONTENT_URI, String.valueOf(id - 1L));
        Cursor cursor = cr.query(specificUri, null, null, null, null);
        if(cursor.getCount() == 0){
        	nextNewsButton.setColorFilter(Color.GRAY);
        	nextNewsButton.setEnabled(false);
        }
        cursor.close();
        
        //Check if previous news exist by comparing the current id with the previous
        specificUri = Uri.withAppendedPath(NewsProvider.CONTENT_URI, String.valueOf(1L + id));
        cursor = cr.query(specificUri, null, null, null, null);
        if(cursor.getCount() == 0){
        	previousNewsButton.setColorFilter(Color.GRAY);
        	previousNewsButton.setEnabled(false);
        }
        
        cursor.close();
	}

	/*
	 * Returns the current displayed news id
	 * to the NewsListActivity.
	 */
	@Override
	public void onBackPressed() {
	  // createReturnIntent
	  Intent returnIntent = new Intent();
	  // passing as intent extra the id of the current displayed news to return it to the calling activity
	  returnIntent.putExtra("resultOfNewsId", id);
	  // The id travels back with RESULT_CANCELED. NewsListActivity reads the extra without
	  // checking the result code.
	  setResult(RESULT_CANCELED, returnIntent);
	  super.onBackPressed();
	}
}
