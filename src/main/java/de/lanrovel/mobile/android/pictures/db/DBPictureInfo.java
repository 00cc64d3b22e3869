/*
 * Builds a picture from the row a database cursor currently points to. Each column is found by the
 * name PictureColumns gives it, and the values go to the shared base constructor. The GUID, title
 * and position come from their own columns, and URL, width and height columns make the thumbnail
 * and full image infos. The category id is passed through only to form the web URL.
 */
package de.lanrovel.mobile.android.pictures.db;

import android.database.Cursor;

import de.lanrovel.mobile.android.db.PictureColumns;
import de.lanrovel.mobile.android.pictures.ImageInfoImpl;
import de.lanrovel.mobile.android.pictures.PictureInfoImpl;

/**
 * 
 * This class provides information about a single picture from database
 * 
 */
public class DBPictureInfo extends PictureInfoImpl {
   
   /**
    * The cursor is only read, not moved or closed, so the caller must position it on a row first
    * and keep ownership of it.
    */
   public DBPictureInfo(Cursor cur, String categoryID) {
      super(cur.getString(cur.getColumnIndex(PictureColumns.GUID.getColumnName())),
            cur.getString(cur.getColumnIndex(PictureColumns.TITLE.getColumnName())),
            cur.getInt(cur.getColumnIndex(PictureColumns.POSITION_IN_SET.getColumnName())),
            new ImageInfoImpl(
                  cur.getString(cur.getColumnIndex(PictureColumns.THUMBNAIL_URL.getColumnName())),
                  cur.getInt(cur.getColumnIndex(PictureColumns.THUMBNAIL_WIDTH.getColumnName())),
                  cur.getInt(cur.getColumnIndex(PictureColumns.THUMBNAIL_HEIGHT.getColumnName()))),
            new ImageInfoImpl(
                  cur.getString(cur.getColumnIndex(PictureColumns.FULL_IMAGE_URL.getColumnName())),
                  cur.getInt(cur.getColumnIndex(PictureColumns.FULL_IMAGE_WIDTH.getColumnName())),
                  cur.getInt(cur.getColumnIndex(PictureColumns.FULL_IMAGE_HEIGHT.getColumnName()))),
            categoryID);
   }
   
}
