/*
 * End-to-end Robolectric tests of the news feature against the server that ServerRule provides.
 * Each test writes an RSS file and images under the server root, opens the news list from the
 * dashboard and runs the fetch service synchronously. They cover list order and toasts, refreshing
 * with its six-second guard against repeated fetches, error dialogs, and the details screen with
 * paging and read marking. They also cover two-pane behaviour on large screens, the ImageLoader's
 * disk cache and pruning of old rows. Stored rows are checked directly with raw SQL through
 * NewsDatabase.
 */
package de.lanrovel.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.db.NewsDatabase;
import de.lanrovel.mobile.android.db.NewsProvider;
import de.lanrovel.stubs.StubServer;


import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Gives each test a server root to write files into, a per-path request count and custom
     * routes.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** An item of the feed, its images named after the title. */
    private static String item(String title, String pubDate) {
        // Thumbnail and high-resolution paths are built from the title, so each test can count
        // requests per item.
        return "<item><title>" + title + "</title><link>https://www.news-portal.example/" + title + ".html</link>"
                + "<description>About " + title + "</description><pubDate>" + pubDate + "</pubDate>"
                + "<imagethumbnail>/img/" + title + "-thumb.png</imagethumbnail>"
                + "<imagehighres>/img/" + title + ".png</imagehighres></item>";
    }

    private void feed(String... items) throws Exception {
        // Written to the same path each time, so a later call replaces the feed the app will fetch
        // next.
        File file = new File(server.getRoot(), "feed/rss.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>Feed</title><link>http://www.news-portal.example</link>" + String.join("", items)
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        File images = new File(server.getRoot(), "img");
        images.mkdirs();
        // Only thumbnails are placed, and only for these four titles. High-resolution images are
        // never placed, so their requests fail.
        for (String name : new String[] { "Alpha", "Beta", "Gamma", "Delta" }) {
            Files.copy(new File("stubs/data/images/news1-thumb.png").toPath(), new File(images, name + "-thumb.png").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static Activity openNews() {
        Activity news = App.open(App.launch(), R.id.dashboard_button_news);
        // The fetch has finished and its UI updates have run before the activity is returned.
        App.runServices();
        return news;
    }

    private static ListView list(Activity news) {
        return (ListView) news.findViewById(android.R.id.list);
    }

    @Test
    public void firstLoadShowsTheFeedNewestFirstWithThumbnails() throws Exception {
        feed(item("Alpha", "15 Dec 2026 12:00 +0100"), item("Beta", "12 Dec 2026 14:00 +0100"),
                item("Gamma", "10 Dec 2026 12:00 +0100"));

        Activity news = App.open(App.launch(), R.id.dashboard_button_news);
        // The progress bar shows while the fetch is queued and is hidden once the service has run.
        assertEquals(View.VISIBLE, news.findViewById(R.id.common_title_progressbar).getVisibility());
        App.runServices();

        // The list is ordered newest first by publication date, here the same as the feed order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), App.texts(list(news)));
        assertEquals("3 neue Nachrichten", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, news.findViewById(R.id.common_title_progressbar).getVisibility());
        // Thumbnails load on another thread, so the test waits for the last row's thumbnail to be
        // requested once.
        App.waitFor(() -> server.count("/img/Gamma-thumb.png") == 1);
    }

    @Test
    public void refreshAndReopeningFetchAgainUpdatingChangedItemsAndAddingNewOnes() throws Exception {
        feed(item("Alpha", "10 Dec 2026 12:00 +0100"), item("Beta", "12 Dec 2026 14:00 +0100"));
        Activity news = openNews();

        // New Gamma, unchanged Alpha and Beta with a later date. The toast counts 2, and the order
        // becomes Gamma, Beta, Alpha.
        feed(item("Gamma", "15 Dec 2026 12:00 +0100"), item("Alpha", "10 Dec 2026 12:00 +0100"),
                item("Beta", "13 Dec 2026 10:00 +0100"));
        App.clickText(news, "Aktualisieren");
        App.runServices();

        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), App.texts(list(news)));
        assertEquals("2 neue Nachrichten", ShadowToast.getTextOfLatestToast());
        // Beta is updated in place: one row with that title, now holding the new date.
        assertEquals(Arrays.asList("13 Dec 2026 10:00 +0100"), column("PUBDATE", "TITLE='Beta'"));

        App.open(App.launch(), R.id.dashboard_button_news);
        // Opening the list again starts the fetch service again.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void noSecondFetchWhileOneStartedUnderSixSecondsAgoIsPending() throws Exception {
        feed(item("Alpha", "10 Dec 2026 12:00 +0100"));
        Activity news = openNews();

        // 5000 ms ago is under six seconds, so the refresh starts no service; 7000 ms ago lets it
        // start one.
        setPendingSince(System.currentTimeMillis() - 5000);
        App.clickText(news, "Aktualisieren");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        setPendingSince(System.currentTimeMillis() - 7000);
        App.clickText(news, "Aktualisieren");
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static void setPendingSince(long timestamp) {
        ContentValues status = new ContentValues();
        status.put("STATUS", 1);
        status.put("TIMESTAMP", timestamp);
        // Writes the status row through the provider, the same path the app's own status reads go
        // through.
        RuntimeEnvironment.getApplication().getContentResolver().update(NewsProvider.STATUS_URI, status, null, null);
    }

    @Test
    public void failingServerOrUnreadableFeedShowsAnErrorDialog() throws Exception {
        // No feed file was written, so the fetch fails and the communication error is shown.
        openNews();
        assertEquals("Fehler in der Kommunikation mit dem Server.", errorMessage());

        // Truncated XML fails while parsing, which shows a different message than a failed
        // request.
        feed("<item><title>Broken");
        App.open(App.launch(), R.id.dashboard_button_news);
        App.runServices();
        assertEquals("Fehler beim Lesen des Ergebnisses", errorMessage());
    }

    private static String errorMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when the latest dialog is no longer showing.
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void detailsShowTheItemMarkItReadAndStepToItsNeighbours() throws Exception {
        // Beta's date is not in the feed's usual format and is expected to appear unchanged, while
        // the others appear as day.month.year.
        feed(item("Alpha", "15 Dec 2026 12:00 +0100"), item("Beta", "Montag, 12. Dezember"),
                item("Gamma", "10 Dec 2026 12:00 +0100"));
        Activity news = openNews();
        ListView list = list(news);
        // Waits until Beta's thumbnail is in its row before opening the details.
        App.waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.news_picture)).getDrawable() != null);
        App.tap(list, 1);
        Activity details = App.start(shadowOf(news).getNextStartedActivity());

        // Date, title, then the description followed by the " mehr..." link.
        assertEquals(Arrays.asList("Montag, 12. Dezember", "Beta", "About Beta mehr..."),
                App.texts(details.findViewById(R.id.newsdetails_fragment)));
        Spanned text = (Spanned) ((TextView) details.findViewById(R.id.newsdetails_text)).getText();
        ClickableSpan more = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(" mehr...", text.subSequence(text.getSpanStart(more), text.getSpanEnd(more)).toString());
        // Clicking the link opens the item's page in the browser.
        more.onClick(details.findViewById(R.id.newsdetails_text));
        assertEquals("https://www.news-portal.example/Beta.html", shadowOf(details).getNextStartedActivity().getDataString());
        App.waitFor(() -> server.count("/img/Beta.png") == 1);
        // The high-resolution image is missing on the server, so the thumbnail stays.
        NewsDetailsFragment.DownloadImagesTask image = imageTask(details);
        // Waits for the failed download to finish, so the check below sees its final effect on the
        // picture.
        App.waitFor(() -> image.getStatus() == AsyncTask.Status.FINISHED);
        assertNotNull(((BitmapDrawable) ((ImageView) details.findViewById(R.id.newsdetails_picture)).getDrawable()).getBitmap());

        ImageButton next = (ImageButton) details.findViewById(R.id.nextNews);
        ImageButton previous = (ImageButton) details.findViewById(R.id.previousNews);
        // Beta is the middle item of three, so both directions are enabled.
        assertTrue(next.isEnabled() && previous.isEnabled());
        next.performClick();
        assertEquals(Arrays.asList("10.12.2026", "Gamma", "About Gamma mehr..."),
                App.texts(details.findViewById(R.id.newsdetails_fragment)));
        assertFalse(next.isEnabled());
        // On the last item, next is disabled and greyed with a grey SRC_ATOP filter.
        assertEquals(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP), next.getColorFilter());
        previous.performClick();
        // Two steps back reach the first item, which disables previous and enables next.
        previous.performClick();
        assertEquals("15.12.2026", ((TextView) details.findViewById(R.id.newsdetails_date)).getText().toString());
        assertTrue(next.isEnabled());
        assertFalse(previous.isEnabled());

        details.onBackPressed();
        // The details screen returns an id in its result under resultOfNewsId.
        assertEquals(3L, shadowOf(details).getResultIntent().getLongExtra("resultOfNewsId", 0));
        shadowOf(Looper.getMainLooper()).idle();
        int read = news.getResources().getColor(R.color.BW_News_read);
        int unread = news.getResources().getColor(R.color.BW_News_unread);
        // Every item shown in the details was marked read, so all three rows use the read colour.
        assertEquals(Arrays.asList(read, read, read), headlineColors(list));

        feed(item("Delta", "16 Dec 2026 09:30 +0100"), item("Alpha", "15 Dec 2026 12:00 +0100"));
        App.clickText(news, "Aktualisieren");
        App.runServices();
        // Only Delta is new and unread. Beta and Gamma stay in the list with the others, all still
        // read.
        assertEquals(Arrays.asList(unread, read, read, read), headlineColors(list));
    }

    @Test
    public void recreatingTheListAfterATapDoesNotOpenTheDetailsAgain() throws Exception {
        feed(item("Alpha", "15 Dec 2026 12:00 +0100"));
        Intent open = App.click(App.launch(), R.id.dashboard_button_news);
        // Built through a controller so that the same list activity can be recreated below.
        ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class, open).setup();
        App.runServices();
        App.tap(list(controller.get()), 0);
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.recreate();
        // After recreation no activity is started again, so the earlier tap is not replayed.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void tappingThePictureOfAnItemNotStoredOpensNothing() {
        App.launch();
        // The database holds no items, so id 7 names nothing.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("news.id.extra.intent", 7L);
        Activity details = App.start(open);

        details.findViewById(R.id.newsdetails_picture).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** The high-resolution image download that the details pane of the activity started last. */
    private static NewsDetailsFragment.DownloadImagesTask imageTask(Activity activity) {
        // Reads the fragment's backgroundImageLoader field directly. Each new item shown replaces
        // it, so call this right after the load you want.
        return ((NewsDetailsFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.newsdetails_fragment)).backgroundImageLoader;
    }

    private static List<Integer> headlineColors(ListView list) {
        List<Integer> colors = new ArrayList<Integer>();
        // Only rows currently laid out are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            colors.add(((TextView) list.getChildAt(i).findViewById(R.id.news_headline)).getCurrentTextColor());
        }
        return colors;
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenATapShowsTheDetailsBesideTheHighlightedRow() throws Exception {
        feed(item("Alpha", "15 Dec 2026 12:00 +0100"), item("Beta", "12 Dec 2026 14:00 +0100"));
        Activity news = openNews();
        ListView list = list(news);

        App.tap(list, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // On a large screen the tap starts no activity and fills the details pane in the list
        // activity.
        assertNull(shadowOf(news).getNextStartedActivity());
        assertEquals("Beta", ((TextView) news.findViewById(R.id.newsdetails_headline)).getText().toString());
        // The tapped row gets the selected colour as its background.
        assertEquals(news.getResources().getColor(R.color.BW_listitem_selected),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheLastTappedItemKeepsItsPictureWhenAnEarlierImageArrivesLate() throws Exception {
        // Beta's high-resolution path becomes "#", so Beta has no image of its own to fetch.
        feed(item("Alpha", "15 Dec 2026 12:00 +0100"), item("Beta", "12 Dec 2026 14:00 +0100").replace("/img/Beta.png", "#"));
        final CountDownLatch release = new CountDownLatch(1);
        // Alpha's image answer is held back until the latch is released below.
        server.route("/img/Alpha.png", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            StubServer.respond(exchange, 200, Files.readAllBytes(new File("stubs/data/images/news1.png").toPath()));
        });
        Activity news = openNews();
        // The stand-in answers one request at a time, so Beta's thumbnail must be in before Alpha's image holds it up.
        App.waitFor(() -> ((ImageView) list(news).getChildAt(1).findViewById(R.id.news_picture)).getDrawable() != null);
        ImageView picture = (ImageView) news.findViewById(R.id.newsdetails_picture);
        App.tap(list(news), 0);
        // Alpha's request has arrived and is now blocked.
        App.waitFor(() -> server.count("/img/Alpha.png") == 1);
        // Taken before the next tap replaces the field with Beta's task.
        NewsDetailsFragment.DownloadImagesTask alphaImage = imageTask(news);

        App.tap(list(news), 1);
        // Waits for Beta's picture to appear in the details pane.
        App.waitFor(() -> picture.getDrawable() != null);
        Drawable betaPicture = picture.getDrawable();
        release.countDown();
        // Alpha's image now arrives late, after Beta has been shown.
        App.waitFor(() -> alphaImage.getStatus() == AsyncTask.Status.FINISHED);

        // The very same drawable object is still shown, so the late Alpha image replaced nothing.
        assertSame(betaPicture, picture.getDrawable());
    }

    @Test
    public void aFailedIconFetchLeavesNoTemporaryFileInTheDiskCache() throws Exception {
        final List<Throwable> errors = new ArrayList<Throwable>();
        // The image is not on the server, so the request fails and the error callback runs once.
        ImageLoader.get(RuntimeEnvironment.getApplication()).bind(new ImageView(RuntimeEnvironment.getApplication()),
                "https://www.news-portal.example/img/missing.png", new ImageLoader.Callback() {
                    @Override
                    public void onImageLoaded(ImageView view, String url) {
                    }

                    @Override
                    public void onImageError(ImageView view, String url, Throwable error) {
                        errors.add(error);
                    }
                });
        App.waitFor(() -> errors.size() == 1);

        String[] cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "newsicons").list();
        // list() is null if the folder was never made; either way it must hold no file, temporary
        // or cached.
        assertEquals(0, cached == null ? 0 : cached.length);
    }

    @Test
    public void rowsBeyondTheLimitAreMarkedAndDeletedOnTheNextFetch() throws Exception {
        String[] first = new String[15];
        for (int i = 0; i < first.length; i++) {
            // Fifteen items with one date, followed by ten later ones, make 25 rows in all.
            first[i] = item("Old" + i, "10 Dec 2026 12:00 +0100");
        }
        feed(first);
        Activity news = openNews();
        String[] second = new String[10];
        for (int i = 0; i < second.length; i++) {
            second[i] = item("New" + i, "12 Dec 2026 08:15 +0100");
        }
        feed(second);
        App.clickText(news, "Aktualisieren");
        App.runServices();

        // The five rows beyond twenty are marked for deletion, listed in the _id order column
        // returns.
        assertEquals(Arrays.asList("Old14", "Old13", "Old12", "Old11", "Old10"), column("TITLE", "MARK_DELETE=1"));
        // Marked rows are still stored after the first fetch.
        assertEquals(25, column("TITLE", "1").size());

        App.clickText(news, "Aktualisieren");
        App.runServices();
        // The next fetch deletes the five marked rows and leaves twenty unmarked.
        assertEquals(20, column("TITLE", "MARK_DELETE=0").size());
        assertEquals(20, column("TITLE", "1").size());
    }

    /** A column of the stored news rows that match the condition, oldest row first. */
    private static List<String> column(String column, String where) {
        NewsDatabase database = new NewsDatabase(RuntimeEnvironment.getApplication());
        // column and where are pasted into the SQL as given; a where of "1" selects every row.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT " + column + " FROM News WHERE " + where + " ORDER BY _id", null);
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        return values;
    }

    @Test
    public void anIconFetchedOnceIsServedFromTheDiskCacheAfterMemoryIsReclaimed() throws Exception {
        feed(item("Alpha", "15 Dec 2026 12:00 +0100"));
        String url = "https://www.news-portal.example/img/Alpha-thumb.png";
        ImageLoader loader = ImageLoader.get(RuntimeEnvironment.getApplication());
        final List<String> loaded = new ArrayList<String>();
        ImageLoader.Callback callback = new ImageLoader.Callback() {
            @Override
            public void onImageLoaded(ImageView view, String url) {
                loaded.add(url);
            }

            @Override
            public void onImageError(ImageView view, String url, Throwable error) {
                throw new AssertionError(error);
            }
        };

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The first bind is LOADING because nothing is in memory; after the load, a bind is served
        // from memory and returns OK.
        assertEquals(ImageLoader.BindResult.LOADING, loader.bind(view, url, callback));
        App.waitFor(() -> loaded.size() == 1);
        assertEquals(ImageLoader.BindResult.OK, loader.bind(view, url, callback));

        RuntimeEnvironment.getApplication().onLowMemory();
        // After onLowMemory the bind reports LOADING again, yet the count below stays 1, so the
        // second load came from the disk cache.
        assertEquals(ImageLoader.BindResult.LOADING, loader.bind(view, url, callback));
        App.waitFor(() -> loaded.size() == 2);
        assertNotNull(view.getDrawable());
        assertEquals(1, server.count("/img/Alpha-thumb.png"));
    }
}
