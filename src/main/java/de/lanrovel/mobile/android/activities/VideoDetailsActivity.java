/*
 * Shows a video's title and description, both read from intent extras, and sets the same regular
 * typeface on both views; the home button returns to the start screen.
 */
package de.lanrovel.mobile.android.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Typefaces;

public class VideoDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details);
		
		((TextView)findViewById(R.id.video_detail_title_text)).setText(getVideoDetailTitleText());
		((TextView)findViewById(R.id.video_detail_description_text)).setText(getVideoDetailDescriptionText());
	
		// Set font type for video detail view
		Typeface sansWebRegular = Typefaces.get("bundessansweb-regular.ttf");
		// Looks both views up again so the typeface is applied to the title and the description
		// set just above.
		TextView videoTitleText = (TextView)findViewById(R.id.video_detail_title_text);
		videoTitleText.setTypeface(sansWebRegular);
		TextView videoDetailText = (TextView)findViewById(R.id.video_detail_description_text);
		videoDetailText.setTypeface(sansWebRegular);
	}
	
	/**
	 * Returns null if the caller did not put the title extra.
	 */
	private String getVideoDetailTitleText() {
		return this.getIntent().getStringExtra(Constant.VIDEO_DETAIL_TEXT_TITLE_EXTRA_INTENT);
	}

	private String getVideoDetailDescriptionText() {
		return this.getIntent().getStringExtra(Constant.VIDEO_DETAIL_TEXT_DESCRIPTION_EXTRA_INTENT);
	}	
	
	public void onHomeClick(View v) {
		Constant.goHome(this);
	}
}
