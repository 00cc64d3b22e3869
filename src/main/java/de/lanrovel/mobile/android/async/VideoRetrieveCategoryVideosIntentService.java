/*
 * Replaces the stored videos of one category with a freshly fetched playlist, at most once per
 * threshold period. The category GUID comes from the intent. If no row exists for it, one is
 * created and an update is forced. Otherwise the stored LAST_UPDATE is checked against the
 * threshold. On an update, all videos of the category are deleted, the fetched ones are inserted,
 * and LAST_UPDATE is set to now. Start and completion broadcasts bracket the work, and errors are
 * only logged.
 */
package de.lanrovel.mobile.android.async;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import de.lanrovel.mobile.android.db.VideoCategoryColumns;
import de.lanrovel.mobile.android.db.VideoColumns;
import de.lanrovel.mobile.android.db.VideoProvider;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.video.VideoCategory;
import de.lanrovel.mobile.android.video.VideoInfo;
import de.lanrovel.mobile.android.video.youtube.YouTubeAPI;

import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests
 * in a service on a separate handler thread.
 */
public class VideoRetrieveCategoryVideosIntentService extends IntentService {
	private static final String TAG = "VideoRetrieveCategoryVideosIntentService";
	/**
	 * 5 * 60 * 1000 = 300000 ms, that is five minutes.
	 */
	private static final long PAST_THRESHOLD = 5 * 60 * 1000;
	private YouTubeAPI youtube;

	public VideoRetrieveCategoryVideosIntentService() {
		super(TAG);
		// Built once per service instance with the service as its argument, and reused for every
		// intent.
		youtube = new YouTubeAPI(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(getClass(), "onHandleIntent called!");
		// A null GUID skips all work, but both broadcasts are still sent.
		String videoCategoryGUID = intent.getStringExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT);

		sendBroadcast(new Intent(Constant.ACTION_UPADTE_IN_BACKGROUND_STARTED,
				Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, videoCategoryGUID)));

		try {
			ContentResolver cr = getContentResolver();

			// shouldUpdateCategory inserts a missing category row, so the lookup below can find
			// it. When it returns false, nothing is changed.
			if (videoCategoryGUID != null && shouldUpdateCategory(cr, videoCategoryGUID)) {
				Cursor cur = cr.query(VideoProvider.Categories.CONTENT_URI,
						null, VideoCategoryColumns.GUID.getColumnName() + " = ?",
						new String[] { videoCategoryGUID }, null);
				if (cur == null || !cur.moveToFirst()) {
					if (cur != null) cur.close();
					throw new IllegalStateException("cannot add or remove videos for a category that is not stored in the db");
				}
				int categoryId = cur.getInt(cur.getColumnIndex(VideoCategoryColumns._ID.getColumnName()));
				cur.close();

				// The playlist and its videos are read before any stored video is deleted, so a failing
				// request keeps the old videos.
				VideoCategory playlist = youtube.getPlaylist(videoCategoryGUID);
				List<VideoInfo> videos = playlist.getVideos();

				if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
					for (VideoInfo vi : playlist.getVideos()) {
						Logger.d(getClass(), vi.toString());
					}
				}

				// Every stored video of the category is deleted before the fetched list is
				// inserted, so the stored set mirrors the latest playlist. An empty playlist
				// leaves no videos.
				removeVideos(cr, categoryId);
				int num = insertVideos(cr, categoryId, videos);
				Logger.d(getClass(), "new videos ", num);

				// Only reached when nothing above threw, so a failed refresh keeps the old
				// LAST_UPDATE and the next intent tries again.
				updateCategoryLastUpdateTimestamp(cr, categoryId, videoCategoryGUID);
			}
		} catch (Exception e) {
			Logger.d(getClass(), "Problem during youtube access", e);
		} finally {
			sendBroadcast(new Intent(Constant.ACTION_UPADTE_IN_BACKGROUND_COMPLETED,
					Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, videoCategoryGUID)));
		}
	}

	// Checks whether the last update of the category is older than the threshold; a missing category is added to the db
	private static boolean shouldUpdateCategory(ContentResolver cr, String videoCategoryGUID) {
		boolean shouldUpdate;

		Cursor cur = cr.query(VideoProvider.Categories.CONTENT_URI,
				null, VideoCategoryColumns.GUID.getColumnName() + " = ?",
				new String[] { videoCategoryGUID }, null);
		// An existing row decides by its LAST_UPDATE. Any exception while reading it closes the
		// cursor and forces an update.
		if (cur != null && cur.moveToFirst()) {
			try {

				long lastUpdate = cur.getLong(cur.getColumnIndex(VideoCategoryColumns.LAST_UPDATE.getColumnName()));
				cur.close();
				shouldUpdate = isMoreThanThresholdTimeInPast(lastUpdate);
			} catch (Exception e) {
				cur.close();
				shouldUpdate = true;
			}
		} else {
			// With no row, a row holding only the GUID is inserted, and an update is forced
			// whether or not the insert returned a URI.
			if (cur != null) cur.close();
			ContentValues row = new ContentValues();
			row.put(VideoCategoryColumns.GUID.getColumnName(), videoCategoryGUID);


			Uri uri = cr.insert(VideoProvider.Categories.CONTENT_URI, row);
			if (uri != null) {
				Logger.d(VideoRetrieveCategoryVideosIntentService.class, "newly added video category");
			}
			shouldUpdate = true;
		}
		return shouldUpdate;
	}

	/**
	 * Negative times give false. Example: now - past = 400000 > 300000 gives true, while 200000 or
	 * exactly 300000 gives false.
	 */
	private static boolean isMoreThanThresholdTimeInPast(long pastTime) {
		boolean result = false;
		if (pastTime >= 0) {
			if (System.currentTimeMillis() - pastTime > PAST_THRESHOLD) {
				result = true;
			}
		}
		return result;
	}

	private void removeVideos(ContentResolver cr, int categoryId) {
		// Removes all videos linked to the category's row id, whatever their GUIDs.
		cr.delete(VideoProvider.Videos.CONTENT_URI,
				VideoColumns.CATEGORY_ID.getColumnName() + " = ?",
				new String[] { Integer.valueOf(categoryId).toString() });
	}

	/**
	 * Inserts in list order and counts only inserts for which the provider returned a URI.
	 */
	private int insertVideos(ContentResolver cr, int categoryId, List<VideoInfo> videos) {
		int result = 0;
		for (VideoInfo vi : videos) {

			ContentValues row = new ContentValues();
			row.put(VideoColumns.GUID.getColumnName(), vi.getId());
			row.put(VideoColumns.CATEGORY_ID.getColumnName(), categoryId);
			row.put(VideoColumns.TITLE.getColumnName(), vi.getTitle());
			row.put(VideoColumns.DESCRIPTION.getColumnName(), vi.getDescription());
			row.put(VideoColumns.SMALL_PREVIEW_IMAGE_URL.getColumnName(), vi.getSmallPreviewImageURL());
			row.put(VideoColumns.LARGE_PREVIEW_IMAGE_URL.getColumnName(), vi.getLargePreviewImageURL());

			Uri uri = cr.insert(VideoProvider.Videos.CONTENT_URI, row);
			if (uri != null) {
				Logger.d(getClass(), "newly added video");
				result++;
			}
		}
		return result;
	}

	private void updateCategoryLastUpdateTimestamp(ContentResolver cr, int categoryId, String videoCategoryGUID) {
		ContentValues row = new ContentValues();
		row.put(VideoCategoryColumns.LAST_UPDATE.getColumnName(), System.currentTimeMillis());
		row.put(VideoCategoryColumns.GUID.getColumnName(), videoCategoryGUID);

		// Matches the row by _ID. GUID is written with the value it already has, next to the new
		// LAST_UPDATE.
		cr.update(VideoProvider.Categories.CONTENT_URI, row,
				VideoCategoryColumns._ID.getColumnName() + " = ?",
				new String[] { Integer.valueOf(categoryId).toString() });
	}

}
