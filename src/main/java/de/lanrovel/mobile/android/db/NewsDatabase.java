/*
 * Opens news.db through SQLiteOpenHelper, which compares the stored schema version with 28 to
 * decide whether onCreate or onUpgrade runs. onCreate builds a Status table and a News table whose
 * column names come from NewsColumns, then seeds one Status row. onUpgrade drops both tables and
 * reruns onCreate, so any version change discards all stored news and status. The Status columns
 * are written as literals here, while the seed insert uses StatusColumn constants, so the two must
 * name the same columns.
 */
package de.lanrovel.mobile.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.lanrovel.mobile.android.util.Logger;

/**
 * Sets up all necessary tables and colums.
 * 
 * 
 */
public class NewsDatabase extends SQLiteOpenHelper {

    /** db name */
    private static final String DATABASE_NAME = "news.db";
    
    /** db version*/
    private static final int DATABASE_VERSION = 28;
    
    
    /**
     * 
     * @param context - The Context to use to open or create the database.
     */
    public NewsDatabase(final Context context) {
        // The null cursor factory makes queries return the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * sets up all necessary tables and colums.
     * 
     * {@link SQLiteOpenHelper#onCreate(SQLiteDatabase)}
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        Logger.d(getClass(), "DB is open: ", db.isOpen());
        System.out.println(" *** ICH BIN HIER ************************************************************************************************ ");
        // STATUS and TIMESTAMP are NOT NULL, so every insert into Status, including the seed row
        // below, must set both. STATUSTEXT and STATUSVALUE may stay empty.
        db.execSQL("CREATE TABLE Status ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "STATUS INTEGER NOT NULL,"
                + "STATUSTEXT TEXT,"
                + "STATUSVALUE INTEGER, "
                + "TIMESTAMP TEXT NOT NULL)");
        // GUID is NOT NULL UNIQUE. A second insert with the same GUID therefore fails, and
        // NewsProvider.insert uses that failure to switch to its update path. MARK_DELETE and
        // IS_READ are nullable and have no default.
        db.execSQL("CREATE TABLE " + NewsColumns.TABLE_NAME + " ("
                + NewsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + NewsColumns.GUID + " TEXT NOT NULL UNIQUE,"
                + NewsColumns.TITLE + " TEXT NOT NULL,"
                + NewsColumns.ARTICLE_URL + " TEXT NOT NULL,"
                + NewsColumns.THUMBAIL_URL + " TEXT NOT NULL,"
                + NewsColumns.IMAGEHQ_URL + " TEXT NOT NULL,"
                + NewsColumns.PUBDATE + " TEXT NOT NULL,"
                + NewsColumns.DESCRIPTION + " TEXT NOT NULL,"
                + NewsColumns.TIMESTAMP + " INTEGER NOT NULL,"
                + NewsColumns.MARK_DELETE + " INTEGER, " 
                + NewsColumns.IS_READ + " INTEGER)");
        
        // now fill the status with default values
        final ContentValues cv = new ContentValues();
        // Exactly one Status row exists after creation. NewsProvider.forceReQuery only acts when
        // the table holds fewer than two rows.
        cv.put(StatusColumn.STATUS, StatusColumn.STATUS_INITIAL);
        cv.put(StatusColumn.TIMESTAMP, System.currentTimeMillis());
        db.insert(StatusColumn.TABLE_NAME, null, cv);
    }

    /**
     * {@link SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)}
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.d(getClass(), "onUpgrade() from " + oldVersion + " to " + newVersion);
        // IF EXISTS lets the drop succeed even when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS " + NewsColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS Status");
        // Rebuilds both tables and reseeds the single Status row.
        onCreate(db);
    }

    

}
