/*
 * Passes the video database file name, version and VideoTables definitions to DatabaseHelper for
 * VideoProvider.onCreate.
 */
package de.lanrovel.mobile.android.db;

import android.content.Context;

public class VideoDatabase extends DatabaseHelper {
	private static final String DATABASE_NAME = "video.db";
	private static final int DATABASE_VERSION = 42;

	public VideoDatabase(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION, VideoTables.values());
	}

}
