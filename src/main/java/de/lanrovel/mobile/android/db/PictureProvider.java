/*
 * Exposes a SQLite store of pictures and picture categories as a ContentProvider. A static
 * UriMatcher turns four URI shapes into codes. Delete, insert, update and query each switch on
 * that code to pick the table and build a where clause, then run it on the database opened in
 * onCreate. URIs that name a category carry its GUID, which getCategoryId turns into the row _id;
 * when the category is missing it is inserted first, so even reading an unknown category adds a
 * category row. Successful writes call notifyChange so that cursors registered in query are told
 * to reload.
 */
package de.lanrovel.mobile.android.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.lanrovel.mobile.android.util.Logger;

public class PictureProvider extends ContentProvider {

	/**
	 * The authority is the provider's fully qualified class name, so the content URIs and the
	 * matcher entries below share it.
	 */
	private static final String AUTHORITY = PictureProvider.class.getName();
	/**
	 * getType returns this for every URI, whether it matches or not.
	 */
	public static final String DATA_TYPE = "bw.android/picture";

	public static final Uri CONTENT_URI_PICTURES = Uri.parse("content://" + AUTHORITY + "/pictures");
	public static final Uri CONTENT_URI_CATEGORIES = Uri.parse("content://" + AUTHORITY + "/categories");

	private static final UriMatcher sUriMatcher;
	public static final int PICTURES = 1;
	public static final int PICTURE_GUID = 2;
	public static final int CATEGORIES = 3;
	public static final int PICTURES_IN_CATEGORY = 4;

	/**
	 * Opened once in onCreate and shared by every method, so none of them may run before onCreate.
	 */
	private SQLiteDatabase db;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "pictures", PICTURES);
		// "*" matches one path segment of any text, so pictures/abc gives PICTURE_GUID while
		// pictures/a/b matches nothing and reaches each switch's default branch.
		sUriMatcher.addURI(AUTHORITY, "pictures/*", PICTURE_GUID);
		sUriMatcher.addURI(AUTHORITY, "categories", CATEGORIES);
		sUriMatcher.addURI(AUTHORITY, "categories/*", PICTURES_IN_CATEGORY);
	}

	public PictureProvider() {
	}

	@Override
	public boolean onCreate() {
		Logger.d(getClass(), "onCreate called");

		final Context context = getContext();
		final PictureDatabase dbHelper = new PictureDatabase(context);

		/**
		 * Create a write able database which will trigger its creation if it
		 * doesn't already exist.
		 */
		this.db = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int retVal;

		switch (sUriMatcher.match(uri)) {
		case PictureProvider.PICTURES:
			retVal = db.delete(PictureTables.PICTURE_TABLE.getTableName(), selection, selectionArgs);
			break;
		case PictureProvider.PICTURE_GUID:
			// sqlEscapeString quotes the GUID and doubles inner quotes, so a'b becomes 'a''b'. A
			// caller selection is ANDed in parentheses so an OR inside it cannot widen the match,
			// and its ? placeholders still bind to selectionArgs.
			final String pictureGUID = uri.getLastPathSegment();
			retVal = db.delete(PictureTables.PICTURE_TABLE.getTableName(), PictureColumns.GUID + "= "
					+ DatabaseUtils.sqlEscapeString(pictureGUID)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case PictureProvider.CATEGORIES:
			// Categories cannot be deleted through this provider, although update accepts the same
			// URI.
			throw new IllegalArgumentException("categories should not be deleted");
		case PictureProvider.PICTURES_IN_CATEGORY:
			// Segment 1 of categories/<guid> is the GUID. getCategoryId may insert that category,
			// so deleting from an unknown category creates an empty category and deletes 0 rows.
			final String categoryGUID = uri.getPathSegments().get(1);
			final String categoryId = getCategoryId(categoryGUID);
			retVal = db.delete(PictureTables.PICTURE_TABLE.getTableName(), PictureColumns.CATEGORY_ID + "= \""
					+ categoryId + "\"" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified with the request URI only, even when 0 rows were removed.
		getContext().getContentResolver().notifyChange(uri, null);

		return retVal;
	}

	@Override
	public String getType(Uri uri) {
		return DATA_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		final int uriMatch = sUriMatcher.match(uri);
		final long rowId;
		Uri insertedUri;

		switch (uriMatch) {
		case PictureProvider.PICTURES:
			rowId = db.insert(PictureTables.PICTURE_TABLE.getTableName(), null, values);
			// db.insert returns -1 on failure, so any id not above zero breaks out to the
			// SQLException thrown after the switch.
			if (rowId > 0) {
				final String picGUID = values.getAsString(PictureColumns.GUID.getColumnName());
				insertedUri = Uri.withAppendedPath(CONTENT_URI_PICTURES, picGUID);
				getContext().getContentResolver().notifyChange(insertedUri, null);
				// null means that every observer outbound
				getContext().getContentResolver().notifyChange(PictureProvider.CONTENT_URI_PICTURES, null);
				return insertedUri;
			}
			break;
		case PictureProvider.CATEGORIES:
			rowId = db.insert(PictureTables.CATEGORY_TABLE.getTableName(), null, values);
			if (rowId > 0) {
				final String categoryGUID = values.getAsString(PictureCategoryColumns.GUID.getColumnName());
				insertedUri = Uri.withAppendedPath(CONTENT_URI_CATEGORIES, categoryGUID);
				getContext().getContentResolver().notifyChange(insertedUri, null);
				// null means that every observer outbound
				getContext().getContentResolver().notifyChange(PictureProvider.CONTENT_URI_CATEGORIES, null);
				return insertedUri;
			}
			break;
		default:
			// PICTURE_GUID and PICTURES_IN_CATEGORY are not insert targets and throw here.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int retVal;

		switch (sUriMatcher.match(uri)) {
		case PictureProvider.PICTURES:
			retVal = db.update(PictureTables.PICTURE_TABLE.getTableName(), values, selection, selectionArgs);
			break;
		case PictureProvider.PICTURE_GUID:
			final String pictureGUID = uri.getLastPathSegment();
			retVal = db.update(PictureTables.PICTURE_TABLE.getTableName(), values, PictureColumns.GUID + "= "
					+ DatabaseUtils.sqlEscapeString(pictureGUID)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		case PictureProvider.CATEGORIES:
			retVal = db.update(PictureTables.CATEGORY_TABLE.getTableName(), values, selection, selectionArgs);
			break;
		case PictureProvider.PICTURES_IN_CATEGORY:
			final String categoryGUID = uri.getPathSegments().get(1);
			// As in delete, resolving the GUID can create the category before its pictures are
			// updated.
			final String categoryId = getCategoryId(categoryGUID);
			retVal = db.update(PictureTables.PICTURE_TABLE.getTableName(), values, PictureColumns.CATEGORY_ID + "= \""
					+ categoryId + "\"" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);

		return retVal;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Logger.d(getClass(), "query called, uri: ", uri.toString());
		// The builder ANDs any appendWhere restriction with the caller's selection when the query
		// runs.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
		case PictureProvider.PICTURES:
			qb.setTables(PictureTables.PICTURE_TABLE.getTableName());
			break;
		case PictureProvider.PICTURE_GUID:
			qb.setTables(PictureTables.PICTURE_TABLE.getTableName());
			// For pictures/<guid>, segment 1 is the same GUID that delete and update read as the
			// last segment.
			qb.appendWhere(PictureColumns.GUID + "= " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
			break;
		case PictureProvider.CATEGORIES:
			qb.setTables(PictureTables.CATEGORY_TABLE.getTableName());
			break;
		case PictureProvider.PICTURES_IN_CATEGORY:
			qb.setTables(PictureTables.PICTURE_TABLE.getTableName());
			final String categoryGUID = uri.getPathSegments().get(1);
			// Querying an unknown category inserts it, which notifies categories observers, and
			// then returns an empty cursor.
			final String categoryId = getCategoryId(categoryGUID);
			qb.appendWhere(PictureColumns.CATEGORY_ID + "= \"" + categoryId + "\"");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		final Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

		/**
		 * register to watch a content URI for changes
		 */
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	/**
	 * Returns the category's id from the database. If the category doesn't
	 * exist it will be created.
	 * 
	 * @param categoryGUID
	 *            the unique id of the category
	 * @return the category's database id
	 */
	private String getCategoryId(String categoryGUID) {
		// The GUID is bound as an argument, so no escaping is needed for this lookup.
		Cursor cur = db.query(PictureTables.CATEGORY_TABLE.getTableName(), null,
				PictureCategoryColumns.GUID.getColumnName() + " = ?", new String[] { categoryGUID }, null, null, null);
		if (cur == null || !cur.moveToFirst()) {

			if (cur != null) {
				cur.close();
			}
			/** category not yet existent, create record in category table **/
			final ContentValues values = new ContentValues();
			values.put(PictureCategoryColumns.GUID.getColumnName(), categoryGUID);
			// insert throws SQLException when the row is not stored, so reaching the second query
			// means the category now exists.
			insert(CONTENT_URI_CATEGORIES, values);

			cur = db.query(PictureTables.CATEGORY_TABLE.getTableName(), null,
					PictureCategoryColumns.GUID.getColumnName() + " = ?", new String[] { categoryGUID }, null, null,
					null);
			cur.moveToFirst();
		}

		// The _id is found by column name and returned as text, which the callers splice into a
		// CATEGORY_ID condition.
		final String result = cur.getString(cur.getColumnIndex(PictureCategoryColumns._ID.getColumnName()));
		cur.close();

		return result;
	}

}
