/*
 * Robolectric tests of the start screen and the imprint: button labels, the audio logo under each
 * ringer mode and after recreation, the two buttons that open a browser, the linked imprint text
 * and the home button's intent. The ringer mode is set on the system AudioManager before each
 * launch because the logo checks depend on it.
 */
package de.lanrovel.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static void setRingerMode(int mode) {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(mode);
    }

    private static boolean logoPlayed(Activity activity) {
        // Reads the activity's private soundPool field. Null means no pool was made, which counts
        // as not played.
        SoundPool pool = ReflectionHelpers.getField(activity, "soundPool");
        if (pool == null) {
            return false;
        }
        // Reports the logo sound as loaded, so any load listener the activity set is called.
        // wasResourcePlayed then tells whether play was requested.
        shadowOf(pool).notifyResourceLoaded(R.raw.audiologo, true);
        return shadowOf(pool).wasResourcePlayed(R.raw.audiologo);
    }

    @Test
    public void launcherIntentShowsLabelledButtonsAndPlaysTheLogo() {
        setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Activity dashboard = App.launch();

        assertTrue(dashboard instanceof Dashboard);
        int[] buttons = { R.id.dashboard_button_news, R.id.dashboard_button_video, R.id.dashboard_button_pictures,
                R.id.dashboard_button_career, R.id.dashboard_button_welcome, R.id.impressum_button };
        List<String> labels = new ArrayList<String>();
        for (int id : buttons) {
            labels.add(((Button) dashboard.findViewById(id)).getText().toString());
        }
        // The expected labels follow the order of the ids above.
        assertEquals(Arrays.asList("News", "Videos", "Bilder", "Karriere", "Willkommen", "Impressum"), labels);
        assertTrue(logoPlayed(dashboard));
    }

    @Test
    public void logoStaysSilentInSilentModeAndAfterRotation() {
        setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        // recreate rebuilds the activity as on a configuration change; the new instance must not
        // play the logo.
        controller.recreate();
        assertFalse(logoPlayed(controller.get()));

        setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A fresh launch in silent mode must not play either.
        assertFalse(logoPlayed(App.launch()));
    }

    @Test
    public void careerAndWelcomeOpenTheBrowser() {
        Activity dashboard = App.launch();

        // Only the action and data of the intent are checked; the browser is never started.
        Intent career = App.click(dashboard, R.id.dashboard_button_career);
        assertEquals(Intent.ACTION_VIEW, career.getAction());
        assertEquals("http://www.career-portal.example", career.getDataString());

        Intent welcome = App.click(dashboard, R.id.dashboard_button_welcome);
        assertEquals(Intent.ACTION_VIEW, welcome.getAction());
        assertEquals("http://portal.example", welcome.getDataString());
    }

    @Test
    public void imprintLinksMailWebAndLongPhoneNumbersOnly() {
        setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Activity imprint = App.open(App.launch(), R.id.impressum_button);

        assertTrue(imprint instanceof ImprintActivity);
        assertTrue(logoPlayed(imprint));
        Spanned text = (Spanned) ((TextView) imprint.findViewById(R.id.imprintTV)).getText();
        List<String> links = new ArrayList<String>();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            links.add(span.getURL());
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // No link may cover text containing these fragments, so the short number patterns stay
            // plain text while the full phone number below becomes a tel link.
            assertFalse(linked, linked.contains("12-34") || linked.contains("12345"));
        }
        assertTrue(links.toString(), links.contains("mailto:redaktion@portal.example"));
        assertTrue(links.toString(), links.contains("http://www.portal.example"));
        assertTrue(links.toString(), links.contains("tel:+4903012345678"));
    }

    @Test
    public void homeReturnsToTheDashboard() {
        Activity imprint = App.open(App.launch(), R.id.impressum_button);

        Intent home = App.clickText(imprint, "Start");
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly, so adding any other flag to the home intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }
}
