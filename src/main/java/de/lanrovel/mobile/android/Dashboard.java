/*
 * Starting screen that may play an audio logo and sends taps to the news, video, picture and
 * imprint screens or to two external web pages. onCreate loads the logo into a SoundPool only on a
 * fresh start with the ringer in normal mode. After a configuration change,
 * onRetainNonConfigurationInstance passes Boolean TRUE to the recreated instance, which then skips
 * the replay. onDestroy releases the pool if one was created. The four dashboard buttons share one
 * typeface, applied after the layout is set.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.lanrovel.mobile.android.activities.VideosActivity;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.Typefaces;

/**
 * Offers various links into other parts of the app and the outside world.
 * 
 */
public class Dashboard extends Activity {
        
    private SoundPool soundPool;
    /**
     * Sample ID returned by SoundPool.load. It stays -1 until the load call returns, so the load
     * listener ignores any sample it does not recognise.
     */
    private int audioLogoID = -1;
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Logger.d(getClass(), "onCreate!");

                // Non-null and TRUE only when this instance replaces one destroyed by a
                // configuration change such as rotation.
                Boolean dontPlayLogo = (Boolean)getLastNonConfigurationInstance();
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                if((dontPlayLogo == null || !dontPlayLogo.booleanValue()) && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                {
                    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    // The pool plays one stream at a time on the music stream. The volume keys are
                    // tied to that stream, so the user can turn the logo down.
                    this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
                    	
                    	@Override
                    	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    		if(sampleId == Dashboard.this.audioLogoID) {                    			
                    			AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    			// Playback volume is the music level as a fraction of its maximum.
                    			// For example, level 5 of 15 gives about 0.33 for both channels.
                    			float streamVolume = (float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    			pool.play(sampleId, streamVolume, streamVolume, 1, 0, 1.0F);
                    		}
                    	}
                    	
                    });
                    this.audioLogoID = this.soundPool.load(this, R.raw.audiologo, 1);
                }
                
                // The layout must be set before the findViewById calls below, which would
                // otherwise return null.
                setContentView(R.layout.dashboard_layout);
                
                // The application context goes into the static field so that the field does not
                // keep this activity alive.
                Typefaces.context = getApplicationContext();
                
                Typeface sansWebRegular = Typefaces.get("bundessansweb-regular.ttf");

                Button buttonNews = (Button) findViewById(R.id.dashboard_button_news);
                Button buttonVideo = (Button) findViewById(R.id.dashboard_button_video);
                Button buttonPictures = (Button) findViewById(R.id.dashboard_button_pictures);
                Button buttonCareer = (Button) findViewById(R.id.dashboard_button_career);

                buttonNews.setTypeface(sansWebRegular);
                buttonVideo.setTypeface(sansWebRegular);
                buttonPictures.setTypeface(sansWebRegular);
                buttonCareer.setTypeface(sansWebRegular);
	}
        
        @Override
        public Object onRetainNonConfigurationInstance()
        {
            // A non-null TRUE marks the next instance as a recreation, so it skips the logo.
            return Boolean.valueOf(true);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // soundPool stays null when the logo branch was skipped.
            if (soundPool != null) {
                soundPool.release();
            }
        }

	public void onNewsClick(View v) {
		Intent newsActivityIntent = new Intent(this, NewsListActivity.class);
		// Sets the force-reload extra to true for the news list.
		newsActivityIntent.putExtra(Constant.NEWS_EXTRA_FORCE_RELOAD, true);
		startActivity(newsActivityIntent);
	}

	public void onVideosClick(View v) {
		Intent videoActivityIntent = new Intent(this, VideosActivity.class);
		startActivity(videoActivityIntent);
	}

	public void onPicturesClick(View v) {
		Intent pictureActivityIntent = new Intent(this, PictureCategoryActivity.class);
		startActivity(pictureActivityIntent);
	}
	
	public void onCareerClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.career-portal.example"));
		startActivity(i);
	}
	
	public void onWelcomeClick(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example"));
		startActivity(i);		
	}
	
	public void onInformationClick(View v) {
		Intent infoActivityIntent = new Intent(this, ImprintActivity.class);
		startActivity(infoActivityIntent);
	}

}
