package de.lanrovel.mobile.android;

import android.app.Activity;

import de.lanrovel.stubs.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric from its launcher intent, against the stand-in server with the
 * sample data in stubs/data, and prints what the screen shows. With -Dopen=<button label> it then
 * presses that dashboard button and prints the next screen (README: "Start the app"). Not part of
 * the test suite.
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
            if (open != null) {
                activity = App.start(App.clickText(activity, open));
                App.runServices();
                print(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ": " + App.texts(activity.getWindow().getDecorView()));
    }
}
