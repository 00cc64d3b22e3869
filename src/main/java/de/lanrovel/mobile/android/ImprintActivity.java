/*
 * Shows the imprint text with e-mail addresses, web addresses and phone numbers turned into links.
 * Like the dashboard, it plays the audio logo only on a fresh start, not after a configuration
 * change, and only with the ringer in normal mode. The SoundPool created for the logo is released
 * in onDestroy.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import de.lanrovel.mobile.android.util.Constant;

/**
 * Activity to present the imprint of the app to the user.
 * 
 */
public class ImprintActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        Boolean dontPlayLogo = (Boolean)getLastNonConfigurationInstance();
                if((dontPlayLogo == null || !dontPlayLogo.booleanValue()) && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                {
                    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                    this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
                    	
                    	@Override
                    	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    		if(sampleId == ImprintActivity.this.audioLogoID) {                    			
                    			AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    			// Volume is the music level divided by its maximum. For example,
                    			// 10 of 15 gives about 0.67.
                    			float streamVolume = (float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    			pool.play(sampleId, streamVolume, streamVolume, 1, 0, 1.0F);
                    		}
                    	}
                    	
                    });
                    this.audioLogoID = this.soundPool.load(this, R.raw.audiologo, 1);
                }
        setContentView(R.layout.imprint);

        TextView textView = (TextView) findViewById(R.id.imprintTV);
        
        // The text is set before Linkify runs, because each addLinks call scans the current text.
        textView.setText(R.string.imprint);
        Linkify.addLinks(textView, Patterns.EMAIL_ADDRESS, "mailto:");
        Linkify.addLinks(textView, Patterns.WEB_URL, "http://");
        Linkify.addLinks(textView, Patterns.PHONE,"tel:", new Linkify.MatchFilter() {
			
			@Override
			public final boolean acceptMatch(CharSequence s, int start, int end) {
			    // Returns true as soon as the sixth digit is seen and skips other characters.
			    // Example: "030 123" reaches six digits at its last character and is linked, while
			    // "+49 (0) 30" has only five and is not.
			    int digitCount = 0;
			    
			    for (int i = start; i < end; i++){
				    // here spaces/( /- /) etc are allowed, we know this is a phone-number if we have at least 6 digits. 
			        if (Character.isDigit(s.charAt(i))){
			        	digitCount++;
			            if (digitCount >= MY_PHONE_NUMBER_MINIMUM_DIGITS)
			            	return true;
			        }
			    }
			    return false;
			}
		},Linkify.sPhoneNumberTransformFilter);
    }
    
	private SoundPool soundPool;
	private static final int MY_PHONE_NUMBER_MINIMUM_DIGITS = 6;
    /**
     * Stays -1 until load returns, so the load listener plays nothing it did not request.
     */
    private int audioLogoID = -1;
    
    @Override
    public Object onRetainNonConfigurationInstance()
    {
            // TRUE tells the instance recreated after a configuration change not to replay the
            // logo.
            return Boolean.valueOf(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the logo branch was skipped.
        if (soundPool != null) {
            soundPool.release();
        }
    }
	
	public void onHomeClick(View v) {
		Constant.goHome(this);
	}

}
