/*
 * Builds a video entry from the current row of a database cursor, reading each column by name. The
 * GUID column becomes the id, so the playback URL is built from it.
 */
package de.lanrovel.mobile.android.video.db;

import android.database.Cursor;

import de.lanrovel.mobile.android.db.VideoColumns;
import de.lanrovel.mobile.android.video.VideoInfoImpl;

/**
 * Implementation of class {@link VideoInfo} for database
 */
public class DBVideoInfo extends VideoInfoImpl {

	public DBVideoInfo(Cursor cur) {
		// The cursor must already be on a row, and all five columns must be in the query's
		// projection.
		super(cur.getString(cur.getColumnIndex(VideoColumns.GUID.getColumnName())), cur.getString(cur
				.getColumnIndex(VideoColumns.TITLE.getColumnName())), cur.getString(cur
				.getColumnIndex(VideoColumns.DESCRIPTION.getColumnName())), cur.getString(cur
				.getColumnIndex(VideoColumns.SMALL_PREVIEW_IMAGE_URL.getColumnName())), cur.getString(cur
				.getColumnIndex(VideoColumns.LARGE_PREVIEW_IMAGE_URL.getColumnName())));
	}

}
