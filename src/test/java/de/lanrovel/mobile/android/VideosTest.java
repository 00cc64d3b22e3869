/*
 * Robolectric tests for the video screens. They cover the category list and a browse screen that
 * fetches its playlist from the per-test server, including the five-minute refetch limit kept in
 * LAST_UPDATE. They also cover unreadable playlist entries, the completion broadcast, offline
 * behaviour and the large-screen layout. Before each test a default playlist for PLaktuelles is
 * written, with two public videos and one private one. Tests that need other data overwrite that
 * file or add others.
 */
package de.lanrovel.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.lanrovel.mobile.android.activities.VideoBrowseCategoryVideosActivity;
import de.lanrovel.mobile.android.activities.VideoCategoriesActivity;
import de.lanrovel.mobile.android.activities.VideosActivity;
import de.lanrovel.mobile.android.db.VideoProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * The request count on this path shows how many playlist fetches the app made.
     */
    private static final String PLAYLIST_REQUEST = "/youtube/v3/playlistItems";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void writePlaylist() throws Exception {
        playlist("PLaktuelles", video("a1", "Erstes Video", "public"), video("a2", "Zweites Video", "public"),
                video("a3", "Privates Video", "private"));
    }

    private static String video(String id, String title, String privacy) {
        // Both thumbnail sizes point at the same address, so either one being read leads to the
        // same request path.
        String thumbnail = "https://www.googleapis.com/youtube/thumbs/" + id + ".png";
        // The description is "Über " plus the title, which the detail and large-screen tests
        // compare against.
        return "{\"snippet\":{\"title\":\"" + title + "\",\"description\":\"Über " + title + "\","
                + "\"thumbnails\":{\"standard\":{\"url\":\"" + thumbnail + "\"},\"high\":{\"url\":\"" + thumbnail + "\"}},"
                + "\"resourceId\":{\"videoId\":\"" + id + "\"}},\"status\":{\"privacyStatus\":\"" + privacy + "\"}}";
    }

    private void playlist(String id, String... videos) throws Exception {
        // One file per playlist id; writing the same id again replaces the earlier content.
        File file = new File(server.getRoot(), "youtube/" + id + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[" + String.join(",", videos) + "]").getBytes(StandardCharsets.UTF_8));
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static Activity openCategory(int position) {
        Activity videos = App.open(App.launch(), R.id.dashboard_button_video);
        // A tap on a normal screen starts the browse activity, which is started by hand; services
        // are not run, so each caller decides when the fetch completes.
        App.tap(list(videos), position);
        return App.start(shadowOf(videos).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesShowTitlesAndPictures() {
        Activity videos = App.open(App.launch(), R.id.dashboard_button_video);
        ListView list = list(videos);

        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are string resource ids boxed as Integer, resolved to their text.
            titles.add(videos.getString((Integer) list.getAdapter().getItem(i)));
        }
        assertEquals(Arrays.asList("Aktuelles", "Karriere", "Einsätze", "Ausbildung", "Familie und Dienst", "Lanrovel",
                "Technik", "Reportagen", "Classix"), titles);
        // Child 2 is the third row, since the list is shown from the top.
        ImageView picture = (ImageView) list.getChildAt(2).findViewById(R.id.picturelist_picture);
        assertEquals(R.drawable.video_einsaetze_180, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCategoryShowsItsPublicVideosFetchedOnceInFiveMinutes() throws Exception {
        Activity category = openCategory(0);
        assertEquals("Aktuelles", text(category, R.id.video_browse_category_title));
        View progress = category.findViewById(R.id.video_title_progressbar);
        // Visible before the services run, as the fetch has not happened yet.
        assertEquals(View.VISIBLE, progress.getVisibility());

        App.runServices();

        Gallery gallery = (Gallery) category.findViewById(R.id.video_gallery);
        // Two of the three videos: the private one is left out.
        assertEquals(2, gallery.getCount());
        assertEquals("Erstes Video", text(category, R.id.video_title_text));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(1, server.count(PLAYLIST_REQUEST));
        App.waitFor(() -> server.count("/youtube/thumbs/a2.png") > 0);

        // Clicking the selected first item opens a view intent for a1's embed address.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        Intent play = shadowOf(category).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/embed/a1", play.getDataString());

        Activity details = App.open(category, R.id.video_details_button);
        assertEquals("Erstes Video", text(details, R.id.video_detail_title_text));
        assertEquals("Über Erstes Video", text(details, R.id.video_detail_description_text));

        // Opening the same category again within five minutes makes no second request, so the
        // count stays at 1.
        openCategory(0);
        App.runServices();
        assertEquals(1, server.count(PLAYLIST_REQUEST));
    }

    @Test
    public void aFailingRefetchAfterFiveMinutesKeepsTheStoredVideos() throws Exception {
        openCategory(0);
        App.runServices();
        ContentValues sixMinutesAgo = new ContentValues();
        // Moving LAST_UPDATE six minutes back puts the category past the five-minute limit.
        sixMinutesAgo.put("LAST_UPDATE", System.currentTimeMillis() - 6 * 60 * 1000);
        RuntimeEnvironment.getApplication().getContentResolver().update(VideoProvider.Categories.CONTENT_URI,
                sixMinutesAgo, "GUID = ?", new String[] { "PLaktuelles" });
        // With the file gone the refetch fails.
        new File(server.getRoot(), "youtube/PLaktuelles.json").delete();

        openCategory(0);
        App.runServices();
        // The second request proves a refetch was attempted.
        assertEquals(2, server.count(PLAYLIST_REQUEST));

        Activity category = openCategory(0);
        // The failed refetch left both stored videos in place.
        assertEquals(2, ((Gallery) category.findViewById(R.id.video_gallery)).getCount());
    }

    @Test
    public void aCategoryKeepsTheReadableVideosAfterAnUnreadableOneAndOnlyItsOwn() throws Exception {
        playlist("PLaktuelles", video("a1", "Erstes Video", "public"),
                video("a2", "Zweites Video", "public").replaceFirst("\"standard\":\\{[^}]*\\},", ""),
                video("a4", "Viertes Video", "public"));
        playlist("PLkarriere", video("k1", "Karriere Video", "public"));
        Activity category = openCategory(0);
        App.runServices();
        openCategory(1);
        App.runServices();

        // a1 and a4 remain: the entry after the unreadable one is kept.
        assertEquals(2, ((Gallery) category.findViewById(R.id.video_gallery)).getCount());
        Cursor videos = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, "PLaktuelles"), null, "TITLE = ? OR TITLE = ?",
                new String[] { "Viertes Video", "Karriere Video" }, null);
        // One match among the two titles under PLaktuelles: the fourth video is there, and the
        // other category's video is not filed under this one.
        assertEquals(1, videos.getCount());
        videos.close();
    }

    @Test
    public void onlyTheCompletedBroadcastOfTheShownCategoryHidesTheProgress() {
        Activity category = openCategory(0);
        View progress = category.findViewById(R.id.video_title_progressbar);

        Uri other = Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, "PLkarriere");
        // A completion broadcast for another category; idling the main looper delivers it, and the
        // progress must stay visible.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.update.in.background.completed", other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());

        Uri shown = Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, "PLaktuelles");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.update.in.background.completed", shown));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void offlineShowsTheMissingConnectionOrAToastWhenVideosAreStored() {
        openCategory(0);
        App.runServices();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity stored = openCategory(0);
        // Stored videos exist for category 0, so the missing-connection text stays hidden and a
        // toast is shown instead.
        assertEquals(View.INVISIBLE, stored.findViewById(R.id.video_connection_missing_text).getVisibility());
        assertEquals("Keine Internetverbindung", ShadowToast.getTextOfLatestToast());

        Activity empty = openCategory(1);
        // Category 1 has nothing stored, so the missing-connection text is shown and no fetch
        // service is started.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.video_connection_missing_text).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenATapShowsTheCategoryInPlace() {
        Activity videos = App.open(App.launch(), R.id.dashboard_button_video);
        App.runServices();

        App.tap(list(videos), 0);
        App.runServices();

        // No activity is started on a large screen; the category fills a pane of this one.
        assertNull(shadowOf(videos).getNextStartedActivity());
        assertEquals(2, ((Gallery) videos.findViewById(R.id.video_gallery)).getCount());
        assertEquals("Erstes Video", text(videos, R.id.video_title_text));
        assertEquals("Über Erstes Video", text(videos, R.id.video_description));
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenAnotherCategoryReleasesTheShownOneAndHidesTheProgressWhenLoaded() {
        App.launch();
        Intent withCategory = new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class)
                .putExtra("video.category.id.extra.intent", "PLaktuelles");
        Activity videos = App.start(withCategory);
        App.runServices();
        Fragment browse = ((FragmentActivity) videos).getSupportFragmentManager().findFragmentById(R.id.videos_browse_category_fragment);
        // The browse fragment's cursor is read through reflection so the test can see it closed
        // after the switch.
        Cursor shown = ReflectionHelpers.getField(browse, "cur");

        App.tap(list(videos), 1);
        App.runServices();

        // Showing another category closes the earlier cursor, and the progress is hidden once the
        // new one has loaded.
        assertTrue(shown.isClosed());
        assertEquals(View.GONE, videos.findViewById(R.id.common_title_progressbar).getVisibility());
    }

    @Test
    public void theCategoryListScreenOpensTheBrowseScreenWithGuidAndTitle() {
        App.launch();
        // Built directly instead of from the dashboard, to test this screen's own intent.
        Activity categories = Robolectric.buildActivity(VideoCategoriesActivity.class).setup().get();
        assertEquals("Videos", text(categories, R.id.common_title_text));

        App.tap(list(categories), 2);

        Intent browse = shadowOf(categories).getNextStartedActivity();
        assertEquals(VideoBrowseCategoryVideosActivity.class.getName(), browse.getComponent().getClassName());
        // Row 2 maps to the PLeinsaetze id and the title Einsätze, both passed as extras.
        assertEquals("PLeinsaetze", browse.getStringExtra("video.category.id.extra.intent"));
        assertEquals("Einsätze", browse.getStringExtra("video.category.title.extra.intent"));
    }
}
