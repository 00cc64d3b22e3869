/*
 * Runs the app by hand instead of checking it: the method asserts nothing and only prints the
 * texts of each screen.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.content.Intent;

import de.lanrovel.stubs.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from its launcher intent, against the stand-in server with the
 * sample data in stubs/data, and prints what the screen shows. With -Dopen=<label>,<label>... it
 * then presses the button or list row showing each label in turn and prints each screen it opens
 * (README: "Start the app"). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"));
        try {
            Activity activity = App.launch();
            print(activity);
            String open = System.getProperty("open");
            // Without the property the loop runs zero times; labels are split on commas, so a
            // label cannot itself contain one.
            for (String label : open == null ? new String[0] : open.split(",")) {
                Intent next = App.clickText(activity, label);
                // A click that starts no activity leaves the current screen in place, which is
                // printed again after the services run.
                if (next != null) {
                    activity = App.start(next);
                }
                App.runServices();
                print(activity);
            }
        } finally {
            // In finally, so the server stops even when a click or print fails.
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ": " + App.texts(activity.getWindow().getDecorView()));
    }
}
