package de.lanrovel.mobile.android.db;

import android.content.Context;

/**
 * A helper class for the creation of a database
 * for all picture data like categories, sets, etc.
 * 
 *
 */
public class PictureDatabase extends DatabaseHelper {
	
	/**
	 * Name of this db.
	 */
    private static final String DATABASE_NAME = "picture.db";
    
    /**
     * Version of this db.
     */
    private static final int DATABASE_VERSION = 4;

	public PictureDatabase(final Context context) {
		// Every PictureTables constant becomes one table; raising DATABASE_VERSION drops and
		// recreates them all empty.
		super(context, DATABASE_NAME, DATABASE_VERSION, PictureTables.values());
	}
	
}
