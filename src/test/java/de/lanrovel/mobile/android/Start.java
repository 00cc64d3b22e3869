package de.lanrovel.mobile.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from its launcher intent and prints what the first screen
 * shows (README: "Start the app"). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity activity = App.launch();
        System.out.println("Started " + activity.getClass().getSimpleName() + ": "
                + App.texts(activity.getWindow().getDecorView()));
    }
}
