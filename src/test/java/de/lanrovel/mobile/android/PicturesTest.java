/*
 * Robolectric tests for the picture screens: the category list, a photo set's grid and its paging,
 * how set rows are stored, the details screen with fling navigation, and the large-screen two-pane
 * layout. Each test first writes the set's JSON into its own server folder with photoset. It then
 * opens screens through the App helpers and lets the queued services run, so the fetch has
 * finished before it checks the views. Finally it reads the stored rows back through storedTitles.
 * The rule gives every test a fresh folder and server, so a file written in one test never reaches
 * another.
 */
package de.lanrovel.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import de.lanrovel.mobile.android.db.PictureProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /** The photo set of the first group. */
    private static final String SET = "72157660404747760";

    /**
     * Must be public for JUnit; a new server and temporary folder exist for each test method and
     * are gone after it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Writes the remote set: one photo per title, its id made from the title. */
    private void photoset(String... titles) throws Exception {
        List<String> photos = new ArrayList<String>();
        for (String title : titles) {
            // Both image addresses come from the title, so title P1 gives the paths
            // /photos/P1_sq.png and /photos/P1_m.png, which later tests count requests for.
            String url = "https://api.flickr.com/photos/" + title;
            // Titles go into the JSON unescaped, so a title must not contain a quote or a
            // backslash.
            photos.add("{\"id\":\"" + title + "\",\"title\":\"" + title + "\",\"url_sq\":\"" + url + "_sq.png\","
                    + "\"width_sq\":75,\"height_sq\":75,\"url_m\":\"" + url + "_m.png\",\"width_m\":500,\"height_m\":375}");
        }
        // The folder starts empty for each test, hence mkdirs; a second call overwrites the whole
        // file, which the changed-set test relies on.
        File file = new File(server.getRoot(), "flickr/" + SET + ".json");
        file.getParentFile().mkdirs();
        // Encoded as UTF-8 explicitly so umlaut titles reach the app as the same characters the
        // test later compares.
        Files.write(file.toPath(), ("[" + String.join(",", photos) + "]").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One-based numbering: ("Photo", 3) gives Photo1, Photo2, Photo3, and a count of 0 gives an
     * empty array.
     */
    private static String[] photos(String prefix, int count) {
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = prefix + (i + 1);
        }
        return titles;
    }

    private static ExpandableListView categories(Activity activity) {
        return (ExpandableListView) activity.findViewById(R.id.picturelist_expandableListView);
    }

    /** Opens the first photo set's grid from the dashboard and loads its first page. */
    private static Activity openGrid() {
        Activity pictures = App.open(App.launch(), R.id.dashboard_button_pictures);
        // On a normal screen the tap starts a separate grid activity instead of filling this one,
        // so it is taken from the shadow and started by hand.
        App.tap(categories(pictures), 0);
        Activity grid = App.start(shadowOf(pictures).getNextStartedActivity());
        // Runs the fetch service so the first page is stored and shown before the grid is
        // returned.
        App.runServices();
        return grid;
    }

    private static List<String> storedTitles() {
        // Ordered by POSITION_IN_SET, so the list shows the stored set order, whatever order the
        // rows were written in.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, SET), null, null, null, "POSITION_IN_SET ASC");
        List<String> titles = new ArrayList<String>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex("TITLE")));
        }
        cursor.close();
        return titles;
    }

    @Test
    public void theListShowsTwelveGroupsAndTheChildrenOfWaffensystemeAndDienstgrade() {
        Activity pictures = App.open(App.launch(), R.id.dashboard_button_pictures);
        ExpandableListAdapter adapter = categories(pictures).getExpandableListAdapter();

        List<String> groups = new ArrayList<String>();
        List<String> children = new ArrayList<String>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // The adapter hands out string resource ids boxed as Integer, so each one is resolved
            // to its text.
            groups.add(pictures.getString((Integer) adapter.getGroup(group)));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                children.add(pictures.getString((Integer) adapter.getChild(group, child)));
            }
        }
        assertEquals(Arrays.asList("Lanrovel", "Ausbildung", "Einsätze", "Leitung BMVg", "Technik", "Soziales", "Events",
                "Clasix", "Verteidigungsminister", "Waffensysteme", "Dienstgrade", "Orden und Ehrenzeichen"), groups);
        // Children of all groups are collected into one list in group order, so this also proves
        // no other group has children.
        assertEquals(Arrays.asList("Heer", "Luftwaffe", "Marine", "Mannschaften", "Unteroffiziere", "Offiziere"), children);

        // With every group collapsed, flat position 9 is group index 9, the tenth name above.
        App.tap(categories(pictures), 9);
        assertTrue(categories(pictures).isGroupExpanded(9));
    }

    @Test
    public void theGridLoadsTheSetPageByPage() throws Exception {
        photoset(photos("Photo", 25));

        Activity grid = openGrid();

        assertEquals("Lanrovel", ((TextView) grid.findViewById(R.id.common_title_text)).getText().toString());
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        // 25 photos but 20 rows shows that the first page holds 20.
        assertEquals(20, gridView.getCount());
        // Asking for the view at position 18, near the end of the loaded page, is what triggers
        // the next page; the service run then brings the count to 25.
        gridView.getAdapter().getView(18, null, gridView);
        App.runServices();
        assertEquals(25, gridView.getCount());
        assertEquals(Arrays.asList(photos("Photo", 25)), storedTitles());
        // Thumbnails load in the background, so the request count is polled instead of checked
        // once.
        App.waitFor(() -> server.count("/photos/Photo1_sq.png") > 0);
    }

    @Test
    public void umlautsInTitlesSurviveTheReadsTheResponseArrivesIn() throws Exception {
        String[] titles = new String[20];
        for (int i = 0; i < titles.length; i++) {
            // Each title is "Grüße i " plus 40 copies of a seven-letter umlaut string, about 290
            // characters, most of them two bytes in UTF-8, so a decoding slip anywhere in the long
            // body changes a stored title.
            titles[i] = "Grüße " + i + " " + String.join("", Collections.nCopies(40, "ÄÖÜäöüß"));
        }
        photoset(titles);

        openGrid();

        assertEquals(Arrays.asList(titles), storedTitles());
    }

    @Test
    public void aChangedSetReplacesTheStoredRowsFromTheFirstMismatchOn() throws Exception {
        photoset("A", "B", "C", "D", "E");
        openGrid();

        // Shares A and B with the stored rows, then differs from the third photo on and is
        // shorter.
        photoset("A", "B", "X", "Y");
        Activity grid = openGrid();

        // C, D and E are gone, so stored rows past the new set's end are removed as well as the
        // differing ones.
        assertEquals(Arrays.asList("A", "B", "X", "Y"), storedTitles());
        assertEquals(4, ((GridView) grid.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void aPhotoThatCannotBeReadIsLeftOutAndThoseAfterItAreStored() throws Exception {
        photoset("A", "B", "C");
        File set = new File(server.getRoot(), "flickr/" + SET + ".json");
        String json = new String(Files.readAllBytes(set.toPath()), StandardCharsets.UTF_8);
        // The replaced text must match what photoset wrote, trailing comma included; without B's
        // medium image B cannot be read.
        Files.write(set.toPath(), json.replace("\"url_m\":\"https://api.flickr.com/photos/B_m.png\",", "").getBytes(StandardCharsets.UTF_8));

        openGrid();

        // A photo after the unreadable one is still stored, so reading goes on past a bad entry.
        assertEquals(Arrays.asList("A", "C"), storedTitles());
    }

    /** Flings across the picture shown, from one x position to the other. */
    private static void fling(Activity details, float fromX, float toX) {
        View image = details.findViewById(R.id.pictures_details_image);
        // The details screen switches between two image views; whichever is visible receives the
        // gesture.
        if (image.getVisibility() != View.VISIBLE) {
            image = details.findViewById(R.id.pictures_details_image_next);
        }
        // Down, move and up share one down time, 20 ms apart at y 100; from 300 to 20 is a
        // leftward fling, from 20 to 300 a rightward one.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static String title(Activity details) {
        return ((TextView) details.findViewById(R.id.pictures_details_title)).getText().toString();
    }

    @Test
    public void detailsShowTheTappedPictureAndFlingToItsNeighboursWithinTheSet() throws Exception {
        photoset("P1", "P2", "P3");
        Activity grid = openGrid();
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        // Grid position 1 is the second photo, P2.
        App.tap(gridView, 1);
        Activity details = App.start(shadowOf(grid).getNextStartedActivity());

        assertEquals("P2", title(details));
        // The web link is built from the photo id and the set id.
        Intent web = App.clickText(details, "Web");
        assertEquals("https://www.flickr.com/photos/bundeswehrfoto/P2/in/set-" + SET, web.getDataString());

        fling(details, 300, 20);
        assertEquals("P3", title(details));
        // A further leftward fling at the last photo stays on P3, so there is no wrap-around.
        fling(details, 300, 20);
        assertEquals("P3", title(details));
        // Two rightward flings go P3 to P2 to P1; the third stays on the first photo.
        fling(details, 20, 300);
        fling(details, 20, 300);
        assertEquals("P1", title(details));
        fling(details, 20, 300);
        assertEquals("P1", title(details));
        App.waitFor(() -> server.count("/photos/P1_m.png") > 0);
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenGroupsAndChildrenReplaceTheDetailsPaneAndStayHighlighted() throws Exception {
        photoset("P1", "P2");
        Activity pictures = App.open(App.launch(), R.id.dashboard_button_pictures);
        ExpandableListView list = categories(pictures);

        App.tap(list, 0);
        App.runServices();

        // No activity is started on a large screen; the grid fills this one.
        assertNull(shadowOf(pictures).getNextStartedActivity());
        assertEquals(2, ((GridView) pictures.findViewById(R.id.gridview)).getCount());
        assertEquals("Lanrovel", ((TextView) pictures.findViewById(R.id.common_title_text)).getText().toString());
        int selected = pictures.getResources().getColor(R.color.BW_listitem_selected);
        // The tapped group row takes the selected colour.
        assertEquals(selected, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());

        // Tapping group 9 expands it, so its child rows follow it in flat positions; position 10
        // is then its first child.
        App.tap(list, 9);
        App.tap(list, 10);
        assertNull(shadowOf(pictures).getNextStartedActivity());
        assertEquals("Waffensysteme", ((TextView) pictures.findViewById(R.id.common_title_text)).getText().toString());
        assertEquals(7, ((HorizontalPager) pictures.findViewById(R.id.horizontal_pager)).getChildCount());
        // getChildAt counts from the first visible row, so the flat position is shifted by
        // getFirstVisiblePosition.
        assertEquals(selected, ((ColorDrawable) list.getChildAt(10 - list.getFirstVisiblePosition()).getBackground()).getColor());

        // Only twelve groups exist, so flat position 14 counts the expanded group's child rows and
        // is not group index 14.
        App.tap(list, 14);
        assertNull(shadowOf(pictures).getNextStartedActivity());
        assertEquals(9, ((HorizontalPager) pictures.findViewById(R.id.horizontal_pager)).getChildCount());
        assertEquals(selected, ((ColorDrawable) list.getChildAt(14 - list.getFirstVisiblePosition()).getBackground()).getColor());
    }
}
