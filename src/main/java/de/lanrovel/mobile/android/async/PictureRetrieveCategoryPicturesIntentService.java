/*
 * Refreshes the stored pictures of one category from a single page of a remote photoset. The
 * category GUID and a picture count come from the intent. The category's row id is looked up, and
 * the page number is derived from the count. The fetched page is then compared with the stored
 * rows, sorted by POSITION_IN_SET. Depending on the result, the page is inserted, appended, or
 * replaces stored rows from the first position whose GUID differs. Errors are only logged. A start
 * broadcast and a completion broadcast bracket the work for the category URI.
 */
package de.lanrovel.mobile.android.async;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import de.lanrovel.mobile.android.db.PictureCategoryColumns;
import de.lanrovel.mobile.android.db.PictureColumns;
import de.lanrovel.mobile.android.db.PictureProvider;
import de.lanrovel.mobile.android.pictures.ImageInfo;
import de.lanrovel.mobile.android.pictures.PictureCategory;
import de.lanrovel.mobile.android.pictures.PictureInfo;
import de.lanrovel.mobile.android.pictures.flickr.FlickrAPI;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests
 * in a service on a separate handler thread.
 */
public class PictureRetrieveCategoryPicturesIntentService extends IntentService {
	private static final String TAG = "PictureRetrieveCategoryPicturesIntentService";
	/**
	 * Created once in the constructor and reused for every intent this service instance handles.
	 */
	private FlickrAPI flickr;

	public PictureRetrieveCategoryPicturesIntentService() {
		super(TAG);
		flickr = new FlickrAPI();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(getClass(), "onHandleIntent called!");
		String pictureCategoryGUID = intent.getStringExtra(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT);
		// A missing extra gives 1, which selects page 1 whenever PICTURES_PER_PAGE is above 1.
		int count = intent.getIntExtra(Constant.PICTURE_UPDATE_QUANTITY_EXTRA_INTENT, 1);
		Logger.d(getClass(), "service started for category and count", pictureCategoryGUID, count);
		// The finally block at 276 sends the matching completion broadcast even when the work
		// below fails, so listeners get a completion for this start.
		sendBroadcast(new Intent(Constant.ACTION_UPADTE_IN_BACKGROUND_STARTED,
				Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID)));
		try {
			ContentResolver cr = getContentResolver();

			if(pictureCategoryGUID != null) {
				ensureCategoryIsInDB(cr, pictureCategoryGUID);
				Cursor cur = cr.query(PictureProvider.CONTENT_URI_CATEGORIES,
					null, PictureCategoryColumns.GUID.getColumnName() + " = ?",
					new String[] { pictureCategoryGUID }, null);
				// A GUID without a category row throws. The catch at 273 logs it, nothing is
				// fetched or stored, and the completion broadcast is still sent.
				if (cur == null || !cur.moveToFirst()) {
					if (cur != null) cur.close();
					throw new IllegalStateException("cannot add or remove pictures for a category that is not stored in the db");
				}
				int categoryId = cur.getInt(cur.getColumnIndex(PictureCategoryColumns._ID.getColumnName()));
				cur.close();
				
				// pages hold 20 pictures each
				int page = (count / Constant.PICTURES_PER_PAGE) + 1;
				// Worked example with 20 per page: count 45 gives 45 / 20 = 2, so page 3; count 20
				// gives page 2; count 19 gives page 1.
				Logger.d(getClass(), "trying to retrieve page", page);
				PictureCategory category = flickr.getPhotoset(pictureCategoryGUID, Constant.PICTURES_PER_PAGE, page);

				if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
					for (PictureInfo pi : category.getPictures()) {
						Logger.d(getClass(), pi.toString());
					}
				}

				Uri categoryURI = Uri.withAppendedPath(
						PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID);
				// Rows come sorted by position ascending, so moveToLast yields the highest stored
				// position. The loop below reads row position - 1 for each position, which only
				// lines up when stored positions start at 1 with no gaps.
				Cursor cursor = cr.query(categoryURI, null, null, null, PictureColumns.POSITION_IN_SET.getColumnName() + " ASC");

				// With nothing stored, the whole page is inserted and observers of the category
				// URI are notified.
				if (cursor == null || cursor.getCount() <= 0) {
					insertPictures(cr, categoryId, category, pictureCategoryGUID);
				} else if(cursor != null){
					cursor.moveToLast();
					int lastPositionDB = cursor.getInt(cursor.getColumnIndex(PictureColumns.POSITION_IN_SET.getColumnName()));

					// Example: with positions 1 to 20 stored and a page starting at 21, the page
					// lies wholly past the stored rows and is appended.
					if (category.getFirstPosition() > lastPositionDB) {
						insertPictures(cr, categoryId, category, pictureCategoryGUID);
					} else {
						// on the first mismatch all stored pictures from that position on are deleted and the rest is inserted
						for (PictureInfo picture : category.getPictures()) {
							// A position beyond the stored rows is inserted. A stored row whose
							// GUID equals the picture id, ignoring case, is left as it is.
							int position = picture.getPosition();

							if (cursor.isClosed() || !cursor.moveToPosition(position - 1)) {
								insertPicture(cr, picture, categoryId);
								continue;
							}

							String storedGUID = cursor.getString(cursor.getColumnIndex(PictureColumns.GUID.getColumnName()));
							if (!storedGUID.equalsIgnoreCase(picture.getId())) {
								// Closing the cursor sends every later picture of the page to the
								// insert branch at 256. These inserts go through insertPicture
								// directly, so no notifyChange is issued for them.
								cursor.close();
								Uri deleteUri = Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID);
								cr.delete(deleteUri, PictureColumns.POSITION_IN_SET.getColumnName() + " >=?", new String[] { String.valueOf(position) });
								insertPicture(cr, picture, categoryId);
							}
						}
					}
				}
				if (cursor != null) cursor.close();
			}
		} catch (Exception e) {
			Logger.d(getClass(), "Problem during flickr access", e);
		} finally {
			sendBroadcast(new Intent(Constant.ACTION_UPADTE_IN_BACKGROUND_COMPLETED,
					Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID)));
		}
	}

	// Queries the category by its URI
	private static void ensureCategoryIsInDB(ContentResolver cr, String pictureCategoryGUID) {
		Uri queryUri = Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID);
		// The cursor's rows are not read. Only the query on the category URI itself runs before
		// the lookup at 218.
		Cursor cur = cr.query(queryUri, null, null, null, null);
		cur.close();
	}

	private void insertPictures(ContentResolver cr, int categoryId, PictureCategory category, String pictureCategoryGUID) {
		int result = 0;
		// Each call adds 1 or 0. The category URI is notified only when at least one row was
		// added.
		for (PictureInfo pi : category.getPictures()) {
			result += insertPicture(cr, pi, categoryId);
		}

		if(result > 0) {
			Uri notifiyingCategoryUri = Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID);
			cr.notifyChange(notifiyingCategoryUri, null);
		}
		Logger.d(getClass(), "new pictures ", result);
	}

	/**
	 * Returns 1 when the provider returns a URI for the new row, else 0. The picture needs both a
	 * thumbnail and a full image info.
	 */
	private int insertPicture(ContentResolver cr, PictureInfo picture, int categoryId) {
		int result = 0;
		ImageInfo thumbnailInfo = picture.getThumbnailInfo();
		ImageInfo fullImageInfo = picture.getFullImageInfo();
		ContentValues values = new ContentValues();
		values.put(PictureColumns.GUID.getColumnName(), picture.getId());
		values.put(PictureColumns.CATEGORY_ID.getColumnName(), categoryId);
		values.put(PictureColumns.TITLE.getColumnName(), picture.getTitle());
		values.put(PictureColumns.POSITION_IN_SET.getColumnName(), picture.getPosition());
		values.put(PictureColumns.THUMBNAIL_URL.getColumnName(), thumbnailInfo.getURL());
		values.put(PictureColumns.THUMBNAIL_WIDTH.getColumnName(), thumbnailInfo.getWidth());
		values.put(PictureColumns.THUMBNAIL_HEIGHT.getColumnName(), thumbnailInfo.getHeight());
		values.put(PictureColumns.FULL_IMAGE_URL.getColumnName(), fullImageInfo.getURL());
		values.put(PictureColumns.FULL_IMAGE_WIDTH.getColumnName(), fullImageInfo.getWidth());
		values.put(PictureColumns.FULL_IMAGE_HEIGHT.getColumnName(), fullImageInfo.getHeight());

		Uri uri = cr.insert(PictureProvider.CONTENT_URI_PICTURES, values);
		if (uri != null) {
			Logger.d(getClass(), "newly added picture");
			result++;
		}
		return result;
	}
}
