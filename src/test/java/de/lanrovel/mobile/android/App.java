/*
 * Test helpers that run the app under Robolectric as a user and the system would. launch resolves
 * the launcher intent and builds that activity. click and clickText press views and return the
 * intent the press started without starting it; start or open does that. runServices drains
 * started IntentServices on the test thread. The main looper is idled after services and taps and
 * during waitFor, so work posted to the UI thread is applied before assertions run.
 */
package de.lanrovel.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the app as its users do: from the launcher intent, through the activities each screen
 * starts.
 */
final class App {

    private App() {
    }

    /** Starts the launcher activity the manifest names and makes it visible. */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    /** Starts, resumes and shows the activity the intent names. */
    static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component name, so only explicit intents can be
            // started here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and returns the intent of the activity that the click started. */
    static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Robolectric removes the intent it returns from its queue, so the next call sees the
        // following start; it returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the services the app started, each as the system would, on this thread, and then the
     * work they posted to the main thread.
     */
    static void runServices() {
        Intent intent;
        // Each call takes the next queued start, so services started while handling an intent are
        // also run by this loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                IntentService service = Robolectric.buildIntentService(type, intent).create().get();
                // onHandleIntent is protected and is called by reflection on this thread instead
                // of the service's worker thread, so its work is done when the call returns.
                ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the services posted to the main thread, such as list updates and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for work on other threads, such as image loads, to make the condition true. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10,000,000,000 ns is ten seconds. nanoTime is monotonic, so clock changes do not affect
        // the limit.
        long end = System.nanoTime() + 10000000000L;
        while (true) {
            // Idling before each check delivers callbacks that background threads have posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Polls every 20 ms, about 500 checks before the time runs out.
            Thread.sleep(20);
        }
    }

    /**
     * Clicks the view that shows the text, such as a title bar button or a list row, and returns
     * the intent of the activity the click started.
     */
    static Intent clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No view on screen shows " + text);
        }
        View row = view;
        // Climbs to the view whose parent is an AdapterView. It stops at the root, whose parent is
        // not a View.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // A view inside a list row is clicked as a list item so that the list's item listener
        // runs. Otherwise the view itself is clicked.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the row at the position of a list or grid, scrolling it into view first. */
    static void tap(AdapterView<?> list, int position) {
        // setSelection scrolls the row into view, and idling lets layout create it. The child
        // index is then the position minus the first visible position.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views, buttons included, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Views that are not VISIBLE add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. The walk is depth-first, so the order follows the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view and starts the activity that the click asked for. */
    static Activity open(Activity activity, int viewId) {
        // Starts whatever the click asked for and fails if the click started nothing.
        return start(click(activity, viewId));
    }
}
