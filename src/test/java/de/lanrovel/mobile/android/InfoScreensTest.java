/*
 * Robolectric tests of the detail screens opened from the picture categories list, each showing
 * one page per entry in a HorizontalPager. Expected pictures, titles and texts are read from the
 * resource arrays and compared page by page. swipe drives the pager with touch events to check
 * paging, listener calls and which dienstgrade pages hold images as the current screen moves.
 */
package de.lanrovel.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** Opens the row at the flat position of the picture categories, after expanding the group above it if any. */
    private static Activity openFromCategories(int group, int child) {
        Activity pictures = App.open(App.launch(), R.id.dashboard_button_pictures);
        ExpandableListView list = (ExpandableListView) pictures.findViewById(R.id.picturelist_expandableListView);
        // With every group collapsed, a group's flat position is its index.
        int position = group;
        if (child >= 0) {
            list.expandGroup(group);
            // Expanding puts the children right after the group row, so child c of group g sits at
            // g+1+c; group 10 child 2 is at 13. This holds only while no group above is expanded.
            position = group + 1 + child;
        }
        App.tap(list, position);
        // Starts the activity the tap asked for and fails if none was started.
        return App.start(shadowOf(pictures).getNextStartedActivity());
    }

    private static HorizontalPager pager(Activity activity) {
        return (HorizontalPager) activity.findViewById(R.id.horizontal_pager);
    }

    private static int[] array(Activity activity, int arrayId) {
        TypedArray array = activity.getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // Entries that are not resources come back as 0, which these tests treat as none.
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    private static int picture(View page, int imageId) {
        ImageView image = (ImageView) page.findViewById(imageId);
        // 0 when the view shows no drawable, otherwise the resource id Robolectric recorded for
        // it.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(View page, int textId) {
        return ((TextView) page.findViewById(textId)).getText().toString();
    }

    /** Swipes the pager from right to left, to the next page, and lets it snap there as a drawn frame would. */
    private static void swipe(HorizontalPager pager) {
        long time = SystemClock.uptimeMillis();
        // Five points 20 ms apart covering 280 px to the left in 80 ms. This gives a negative
        // velocity, and the test expects the pager to snap to the next screen.
        float[] xs = { 300, 260, 180, 100, 20 };
        for (int i = 0; i < xs.length; i++) {
            // The first event is the down, the last is the up, and those between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Y stays 100, so the motion is purely horizontal and passes the pager's sideways
            // check.
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, xs[i], 100, 0));
        }
        // Advances the clock by one second, longer than a snap over any distance under 1000 px.
        // computeScroll then applies the Scroller's end position as a drawn frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
    }

    @Test
    public void eachWaffensystemeChildShowsOnePagePerSystem() {
        int[][] arrays = {
            { R.array.categories_waffensysteme_heer_pictures, R.array.categories_waffensysteme_heer_titles, R.array.categories_waffensysteme_heer_text },
            { R.array.categories_waffensysteme_luftwaffe_pictures, R.array.categories_waffensysteme_luftwaffe_titles, R.array.categories_waffensysteme_luftwaffe_text },
            { R.array.categories_waffensysteme_marine_pictures, R.array.categories_waffensysteme_marine_titles, R.array.categories_waffensysteme_marine_text } };
        for (int child = 0; child < 3; child++) {
            // Group 9, children 0 to 2, matched with the rows of arrays.
            Activity waffensysteme = openFromCategories(9, child);
            assertEquals(WaffensystemeDetailsActivity.class, waffensysteme.getClass());
            assertEquals("Waffensysteme", text(waffensysteme.getWindow().getDecorView(), R.id.common_title_text));
            HorizontalPager pager = pager(waffensysteme);
            int[] pictures = array(waffensysteme, arrays[child][0]);
            int[] titles = array(waffensysteme, arrays[child][1]);
            int[] texts = array(waffensysteme, arrays[child][2]);
            // There is exactly one page per picture entry.
            assertEquals(pictures.length, pager.getChildCount());
            for (int i = 0; i < pictures.length; i++) {
                View page = pager.getChildAt(i);
                assertEquals(pictures[i], picture(page, R.id.waffensysteme_pictures));
                assertEquals(waffensysteme.getString(titles[i]), text(page, R.id.waffensysteme_title));
                assertEquals(waffensysteme.getString(texts[i]), text(page, R.id.waffensysteme_text));
            }
        }
    }

    @Test
    public void aSwipeMovesToTheNextPageAndReportsTheSwitch() {
        HorizontalPager pager = pager(openFromCategories(9, 0));
        final List<Integer> switched = new ArrayList<Integer>();
        pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(int screen) {
                switched.add(screen);
            }
        });

        swipe(pager);
        // Two swipes from screen 0 should report 1 and then 2 and leave the scroll at two page
        // widths.
        swipe(pager);

        assertEquals(List.of(1, 2), switched);
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
    }

    @Test
    public void dienstgradeHoldImagesOnTheCurrentScreenAndItsNeighboursAndTheSaniSlotWhereGiven() {
        // Group 10, child 2 opens this screen.
        Activity offiziere = openFromCategories(10, 2);
        assertEquals(DienstgradeDetailsActivity.class, offiziere.getClass());
        HorizontalPager pager = pager(offiziere);
        int[] heer = array(offiziere, R.array.category_dienstgrade_offiziere_heer_picture);
        int[] sani = array(offiziere, R.array.category_dienstgrade_offiziere_sani_picture);
        int[] saniTitles = array(offiziere, R.array.category_dienstgrade_offiziere_sani_title1);
        assertEquals(heer.length, pager.getChildCount());

        for (int screen = 0; screen < heer.length; screen++) {
            for (int i = 0; i < heer.length; i++) {
                // Only the current screen and its direct neighbours may show the picture in this
                // slot, and every other page must show none.
                boolean held = Math.abs(i - screen) <= 1;
                assertEquals("screen " + screen + ", page " + i, held ? heer[i] : 0, picture(pager.getChildAt(i), R.id.dienstgrade_picture_lo));
            }
            View page = pager.getChildAt(screen);
            // The sani slot is checked on the current page only. An entry of 0 means no picture
            // and an empty title.
            assertEquals("screen " + screen, sani[screen], picture(page, R.id.dienstgrade_picture_ru));
            assertEquals(sani[screen] == 0 ? "" : offiziere.getString(saniTitles[screen]), text(page, R.id.dienstgrade_title1_ru));
            // On the last screen the swipe is clamped by the pager and ends the loop.
            swipe(pager);
        }
    }

    @Test
    public void ordenShowsEachMedalAndASecondHeadingOnlyWhereOneExists() {
        // -1 taps the group row itself, since group 11 is opened without expanding.
        Activity orden = openFromCategories(11, -1);
        assertEquals(OrdenDetailsActivity.class, orden.getClass());
        HorizontalPager pager = pager(orden);
        int[] pictures = array(orden, R.array.categories_orden_pictures);
        int[] headings1 = array(orden, R.array.categories_orden_heading1);
        int[] headings2 = array(orden, R.array.categories_orden_heading2);
        int[] descriptions = array(orden, R.array.categories_orden_description);
        assertEquals(pictures.length, pager.getChildCount());

        for (int i = 0; i < pictures.length; i++) {
            View page = pager.getChildAt(i);
            assertEquals(pictures[i], picture(page, R.id.orden_pictures));
            assertEquals(orden.getString(headings1[i]), text(page, R.id.orden_heading1));
            assertEquals(orden.getString(descriptions[i]), text(page, R.id.orden_description));
            View heading2 = page.findViewById(R.id.orden_heading2);
            // An entry of 0 means the page has no second heading, and its view must be GONE.
            if (headings2[i] == 0) {
                assertEquals(View.GONE, heading2.getVisibility());
            } else {
                assertEquals(orden.getString(headings2[i]), text(page, R.id.orden_heading2));
            }
        }
        // Page 1 is always checked for a hidden second heading, whatever the arrays say.
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.orden_heading2).getVisibility());
    }
}
