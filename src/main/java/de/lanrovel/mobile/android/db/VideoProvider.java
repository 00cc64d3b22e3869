/*
 * Serves the video database through content URIs by comparing each URI with fixed constants
 * instead of a matcher. The videos and categories collections match exactly, and query also treats
 * any URI containing the categories path as one category's videos. That category's GUID is
 * resolved to its _id, inserting the category first when missing, and videos are then filtered by
 * that id. Unrecognised URIs give 0 or null rather than exceptions; only deleting categories
 * throws.
 */
package de.lanrovel.mobile.android.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import de.lanrovel.mobile.android.async.VideoRetrieveCategoryVideosIntentService;
import de.lanrovel.mobile.android.util.Logger;

public class VideoProvider extends ContentProvider {

	private static final String AUTHORITY = VideoProvider.class.getName();
	/**
	 * Videos and Categories build their URIs by appending a path to this base.
	 */
	private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

	public static final String DATA_TYPE = "bw.android/video";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		Logger.d(getClass(), "onCreate called");
		final Context context = getContext();
		final VideoDatabase dbHelper = new VideoDatabase(context);
		db = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int retVal = 0;

		// Only the exact collection URI deletes. A URI such as videos/<guid> falls through and
		// returns 0.
		if (uri.equals(Videos.CONTENT_URI)) {
			/** 1. Stop load process **/
			final Intent intent = new Intent(getContext(), VideoRetrieveCategoryVideosIntentService.class);
			// stopService ends the category-videos retrieval service if it is running and has no
			// effect otherwise.
			getContext().stopService(intent);

			/**
			 * 2. Delete video entries from database table
			 */

			Logger.d(getClass(), "deleting entries");
			retVal = db.delete(VideoTables.VIDEO_TABLE.getTableName(), selection, selectionArgs);
		} else if (uri.equals(Categories.CONTENT_URI)) {
			throw new IllegalArgumentException("categories should not be deleted");
		}

		return retVal;
	}

	@Override
	public String getType(Uri uri) {
		// A case-insensitive containment test: any URI whose text contains the base URI gets
		// DATA_TYPE, and all others get null.
		return uri.toString().toLowerCase().contains(BASE_URI.toString().toLowerCase()) ? DATA_TYPE : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = -1;
		Uri resultUri = null;
		if (uri.equals(Videos.CONTENT_URI)) {
			Logger.d(getClass(), "inserting video");
			rowId = db.insert(VideoTables.VIDEO_TABLE.getTableName(), null, values);
			// db.insert returns -1 on failure. The cast below requires that GUID was put into
			// values as a String.
			if (rowId != -1) {
				getContext().getContentResolver().notifyChange(Videos.CONTENT_URI, null);
				final String id = (String) values.get(VideoColumns.GUID.getColumnName());
				resultUri = Uri.withAppendedPath(uri, id);
			}
			Logger.d(getClass(), "finished inserting video", rowId);
		} else if (uri.equals(Categories.CONTENT_URI)) {
			Logger.d(getClass(), "inserting category");
			rowId = db.insert(VideoTables.CATEGORY_TABLE.getTableName(), null, values);
			if (rowId != -1) {
				getContext().getContentResolver().notifyChange(Categories.CONTENT_URI, null);
				final String id = (String) values.get(VideoCategoryColumns.GUID.getColumnName());
				resultUri = Uri.withAppendedPath(uri, id);
			}
		}

		// Null when the URI matched neither collection or the insert failed.
		return resultUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int returnValue = 0;

		if (uri.equals(Videos.CONTENT_URI)) {
			Logger.d(getClass(), "updating the videos");
			returnValue = db.update(VideoTables.VIDEO_TABLE.getTableName(), values, selection, selectionArgs);
		} else if (uri.equals(Categories.CONTENT_URI)) {
			Logger.d(getClass(), "updating the category");
			returnValue = db.update(VideoTables.CATEGORY_TABLE.getTableName(), values, selection, selectionArgs);
			// Notification is sent only when values carry LAST_UPDATE. The URI is built from the
			// GUID in values, so with GUID news it is categories/news/lastUpdate.
			if (values.getAsLong(VideoCategoryColumns.LAST_UPDATE.getColumnName()) != null) {
				/**
				 * in case of category update the last update time has been set
				 * */
				getContext().getContentResolver().notifyChange(
						Categories.CONTENT_FULL_UPDATE_URI(values.getAsString(VideoCategoryColumns.GUID.getColumnName())), null);
			}
		}

		return returnValue;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Logger.d(getClass(), "query called, uri: ", uri.toString());

		Cursor result = null;

		if (uri.equals(Videos.CONTENT_URI)) {
			Logger.d(getClass(), "query for videos");
			result = db.query(VideoTables.VIDEO_TABLE.getTableName(), projection, selection, selectionArgs, null, null,
					sortOrder);
		} else if (uri.equals(Categories.CONTENT_URI)) {
			Logger.d(getClass(), "query for categories");
			result = db.query(VideoTables.CATEGORY_TABLE.getTableName(), projection, selection, selectionArgs, null, null,
					sortOrder);
		} else if (uri.toString().contains(Categories.CONTENT_URI.toString())) {
			final String categoryGUID = uri.getLastPathSegment();
			Cursor cur = db.query(VideoTables.CATEGORY_TABLE.getTableName(), null,
					VideoCategoryColumns.GUID.getColumnName() + " = ?", new String[] { categoryGUID }, null, null, sortOrder);
			if (cur == null || !cur.moveToFirst()) {

				if (cur != null) {
					cur.close();
				}
				// create the category in case it doesn't exist
				createCategoryRow(categoryGUID);
				cur = db.query(VideoTables.CATEGORY_TABLE.getTableName(), null,
						VideoCategoryColumns.GUID.getColumnName() + " = ?", new String[] { categoryGUID }, null, null,
						sortOrder);
				cur.moveToFirst();
			}
			final int categoryId = cur.getInt(cur.getColumnIndex(VideoCategoryColumns._ID.getColumnName()));
			cur.close();
			// The category id is put first to match the "?" in the CATEGORY_ID condition. With id
			// 5 and selectionArgs ["a"], newSelArgs becomes ["5", "a"].
			final int newSelArgsLen = selectionArgs == null ? 1 : selectionArgs.length + 1;
			final String[] newSelArgs = new String[newSelArgsLen];
			newSelArgs[0] = String.valueOf(categoryId);
			for (int i = 0; i < newSelArgsLen - 1; i++) {
				newSelArgs[i + 1] = selectionArgs[i];
			}

			// For example, selection "TITLE = ?" gives "CATEGORY_ID = ? AND (TITLE = ?)".
			final String s = selection == null ? " = ?" : " = ? AND (" + selection + ")";
			result = db.query(VideoTables.VIDEO_TABLE.getTableName(), projection, VideoColumns.CATEGORY_ID.getColumnName() + s,
					newSelArgs, null, null, sortOrder);
		}

		return result;
	}

	/**
	 * Inserts a category row that holds only the GUID; _ID and LAST_UPDATE are not set here.
	 */
	private void createCategoryRow(String categoryGUID) {
		final ContentValues row = new ContentValues();
		row.put(VideoCategoryColumns.GUID.getColumnName(), categoryGUID);
		insert(Categories.CONTENT_URI, row);
	}

	/**
	 * Abstract with a private constructor, so it only serves as a holder for the URI constant.
	 */
	public static abstract class Videos {

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "videos");

		private Videos() {
		}
	}

	public static abstract class Categories {

		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "categories");

		private static final String LAST_UPDATE_PATH_PART = "lastUpdate";

		/**
		 * For GUID news this gives categories/news/lastUpdate under the base URI, the URI that
		 * update notifies.
		 */
		public static final Uri CONTENT_FULL_UPDATE_URI(final String categoryGUID) {
			final String path = categoryGUID + '/' + LAST_UPDATE_PATH_PART;
			return Uri.withAppendedPath(CONTENT_URI, path);
		}

		private Categories() {
		}
	}
}
