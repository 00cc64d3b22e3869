/*
 * Serves the news and status tables of NewsDatabase through one SQLiteDatabase handle, opened in
 * onCreate and used by every other method. The status and news URIs select the table; query
 * matches on substrings of the path. insert adds a news row or, when its GUID already exists with
 * a different PUBDATE, overwrites it. An update that sets the status to finished prunes news in
 * two phases: rows marked earlier are deleted, then the oldest surplus rows are marked. Reading
 * the news list can start NewsIntentService through forceReQuery, which consults the status row
 * first.
 */
package de.lanrovel.mobile.android.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import de.lanrovel.mobile.android.async.NewsIntentService;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

/**
 * This class defines a template for the accessing the database
 * containing all News objects for the entire App.
 * 
 * 
 *
 */
public class NewsProvider extends ContentProvider {

    /** authority */
    private static final String AUTHORITY = "de.lanrovel.mobile.android.db.NewsProvider";
    
    /** main URI */
    private static final Uri URI = Uri.parse("content://" + AUTHORITY);
    
    /** path to status URI */
    public static final Uri STATUS_URI = Uri.withAppendedPath(URI, "status");
    
    /** path to content URI */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(URI, "news");
    
    /** the database, where news are saved */
    private SQLiteDatabase db;

    /**
     * Creates a new database for News objects.
     * 
     * {@link ContentProvider#onCreate}
     */
    @Override
    public boolean onCreate() {
        Logger.d(getClass(), "onCreate called");
        final Context context = getContext();
        System.out.println("create new NEWS Database");
//create new News database
        final NewsDatabase helper = new NewsDatabase(context);
        // Opening the writable database is what runs NewsDatabase.onCreate or onUpgrade when
        // needed. The handle is kept for the provider's lifetime.
        db = helper.getWritableDatabase();
        return true;
    }

    /**
     * Stops the news service and deletes all news and status entries, the selection is ignored.
     * 
     * 
     * {@link ContentProvider#delete}
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Only the exact CONTENT_URI deletes anything; any other URI returns 0. The count covers
        // news rows only, not the status rows deleted alongside.
        int deleted = 0;
        if (uri.equals(CONTENT_URI)) {
            final Intent i = new Intent(getContext(), NewsIntentService.class);
            getContext().stopService(i);
            Logger.d(getClass(), "deleting entries");

            deleted = db.delete(NewsColumns.TABLE_NAME, null, null);
            // With Status empty, forceReQuery finds no row to read and starts no service until a
            // status row is written again.
            db.delete(StatusColumn.TABLE_NAME, null, null);
        }
        return deleted;
    }
    
    /**  
     *  not implemented, since not neccessary for this provider.
     *  
     * {@link ContentProvider#getType}
     */
    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * Adds a new News object to the database.
     * 
     * {@link ContentProvider#insert}
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        Uri result = null;
        // Any URI other than CONTENT_URI inserts nothing and returns null.
        if (uri.equals(CONTENT_URI)) {
            Logger.d(getClass(), "inserting news");
            
            // SQLiteDatabase.insert returns -1 on failure, for example when the GUID UNIQUE
            // constraint rejects a repeated GUID.
            long resultId = db.insert(NewsColumns.TABLE_NAME, null, values);
            if (resultId != -1)
            {
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
                // values must hold GUID as a String for this cast. The returned URI ends in the
                // GUID, not the row _id, so query treats it as an _id lookup only when the GUID is
                // all digits.
                final String entryId = (String) values.get(NewsColumns.GUID);
                result = Uri.withAppendedPath(uri, entryId);
            }
            else
            {
                // Insert failed because of unique constraint? Let's check, if we may need to update!!!
                final StringBuilder selectionBuilder = new StringBuilder(NewsColumns.GUID).append("=?");
                final String[] selectionArgs = new String[] {values.getAsString(NewsColumns.GUID) };
                // Looks up the stored row by the bound GUID to learn whether the failure came from
                // a duplicate.
                final Cursor c = db.query(NewsColumns.TABLE_NAME, null, selectionBuilder.toString(), selectionArgs, null, null, null);
                // No row means the insert failed for a reason other than a duplicate GUID.
                if(c.moveToFirst()) {                    
                    int indexDate = c.getColumnIndex(NewsColumns.PUBDATE);
                    String storedPubDate = c.getString(indexDate);
                    String newPubDate  = values.getAsString(NewsColumns.PUBDATE);
                    // values must carry PUBDATE, since the comparison is called on it. Texts that
                    // differ only in letter case count as equal and leave the row untouched.
                    if(!newPubDate.equalsIgnoreCase(storedPubDate)){
                        Logger.v(getClass(), "Dates are different let's update the article");    
                        // Sets every column supplied in values on the row with this GUID. Columns
                        // absent from values, such as IS_READ, keep their stored value.
                        resultId = db.update(NewsColumns.TABLE_NAME, values, selectionBuilder.toString(), selectionArgs);
                        if (resultId != -1)
                        {
                            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
                            final String entryId = (String) values.get(NewsColumns.GUID);
                            result = Uri.withAppendedPath(uri, entryId);
                        }
                    }else{
                        Logger.v(getClass(), "Dates are the same - do nothing");
                    }
                }else{
                    Logger.e(getClass(), "we could not move to the first item in the cursor, even we were not able to insert due to item already in the database");
                }
                if(c!=null){
                    c.close();    
                }    
            }
        // resultId now holds the new row id, -1, or the number of rows the update touched.
        Logger.d(getClass(), "finished inserting news", resultId);
        }
        return result;
    }
    
    /**
     * updates the database entries
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String where, final String[] whereArgs) {
        
        // URIs other than the two known ones update nothing and return 0.
        int returnValue = 0;
        
        if (uri.equals(STATUS_URI))
        {
        
            Logger.d(getClass(), "updating the status");
            // The caller's where clause and arguments are passed through unchanged to the status
            // table.
            returnValue = db.update(StatusColumn.TABLE_NAME, values, where, whereArgs);
            Logger.i(getClass(), "finished updating the status: " + returnValue);
            
            // values must include STATUS as an Integer, or the cast or unboxing throws.
            final int newStatus = (Integer)values.get(StatusColumn.STATUS);
            //its was finished, we mark stuff for delete now :-)
            if (StatusColumn.STATUS_FINISHED == newStatus) 
            {
                // Counts all news rows, including those already marked for deletion.
                long newsCount = DatabaseUtils.queryNumEntries(db, NewsColumns.TABLE_NAME);
                Logger.d(getClass(), "!!!!!!!!!!!!!!!!!!!!!!!!!newsCount!!!!!!!!!!!!!!!!!!!!!!!!!!!", newsCount);
                int deletedNewsCount = 0;
                
                // The threshold is the preference value, raised to at least
                // Constant.MAX_NUMBER_OF_NEWS by getMaxNewsNumber.
                if (newsCount > getMaxNewsNumber()) 
                {
                    Logger.d(getClass(), "deleting old articles");    
                    StringBuilder deleteSelectionBuilder = new StringBuilder(NewsColumns.MARK_DELETE).append("=?");
                    final String[] deleteSelectionArgs = new String[] {"1" };
                    // Removes only rows marked in an earlier finished round. Rows marked below
                    // stay visible to nothing but survive until the next finished status.
                    deletedNewsCount = db.delete(NewsColumns.TABLE_NAME, deleteSelectionBuilder.toString(), deleteSelectionArgs);
                    Logger.d(getClass(), "deleted news", deletedNewsCount);
                    
                    if (deletedNewsCount > 0)
                    {
                        // Recounts so the LIMIT below works from the count after deletion.
                        newsCount = DatabaseUtils.queryNumEntries(db, NewsColumns.TABLE_NAME);
                        Logger.d(getClass(), "!!!!!!!!!!!!!!!!!!!!!!!!! new  newsCount!!!!!!!!!!!!!!!!!!!!!!!!!!!", newsCount);
                    }
                    
                    // Selects the rows whose TIMESTAMP is among the oldest N. Rows sharing a
                    // timestamp with one of those also match IN, so more than N rows can be
                    // marked.
                    deleteSelectionBuilder = 	new StringBuilder(NewsColumns.TIMESTAMP)
                                                    .append(" IN (SELECT ")
                                                    .append(NewsColumns.TIMESTAMP)
                                                    .append(" FROM ")
                                                    .append(NewsColumns.TABLE_NAME)
                                                    .append(" ORDER BY ")
                                                    .append(NewsColumns.TIMESTAMP)
                                                    .append(" ASC LIMIT ?)");
                    // N is the count minus Constant.MAX_NUMBER_OF_NEWS, not minus the preference
                    // value. With 35 rows and a constant of 20, N is 15, leaving 20 rows unmarked.
                    final String[] deleteSelectionArgs1 = new String[] {String.valueOf(newsCount - Constant.MAX_NUMBER_OF_NEWS) };
                    ContentValues markDeleteCV = new ContentValues();
                    markDeleteCV.put(NewsColumns.MARK_DELETE, 1);
                    // deletedNewsCount is reused here and now holds the number of rows marked.
                    deletedNewsCount = db.update(NewsColumns.TABLE_NAME, markDeleteCV, deleteSelectionBuilder.toString(), deleteSelectionArgs1);
                    Logger.d(getClass(), "news marked for delete", deletedNewsCount);
                    
                } 
                else 
                {
                    Logger.d(getClass(), "no old articles to delete");
                } 
            } 
            // Observers of STATUS_URI are notified after every status update, finished or not.
            getContext().getContentResolver().notifyChange(STATUS_URI, null);
        } 
        else if (uri.equals(CONTENT_URI)) 
        {
            Logger.d(getClass(), "updating the news");
            // The caller's where clause applies directly to the news table.
            returnValue = db.update(NewsColumns.TABLE_NAME, values, where, whereArgs);
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }

        return returnValue;
    }
    
    /**
     * {@link ContentProvider#query}
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        
        Logger.d(getClass(), "query called, uri: ", uri.toString());
        
        if (Log.isLoggable(Constant.LOG_TAG, Log.VERBOSE)) 
        {
            detailedLog(uri, selection, selectionArgs);
        }
        
        // Matches "status" anywhere in the path, and this check runs before the news check, so a
        // path containing both words is served as status.
        final int pathIndex = uri.getPath().indexOf("status");
        
        Cursor returnCursor = null;
        
        if (pathIndex > -1) 
        {
            Logger.d(getClass(), "query for status");
            // Returns every status row; the caller's projection and selection are ignored, only
            // sortOrder is used.
            returnCursor = db.query(StatusColumn.TABLE_NAME, null, null, null, null, null, sortOrder);
        } 
        else if (uri.getPath().indexOf("news") > -1) 
        {
            Logger.d(getClass(), "query for content");
            // For CONTENT_URI the last segment is "news".
            final String entryId = uri.getLastPathSegment();
            
            // Long.parseLong decides: "42" and "-5" select by _id, while "news" or a non-numeric
            // GUID falls through.
            if (isNumeric(entryId)) 
            {
                final String[] entrySelectionArgs = new String[] {entryId };
                final StringBuilder entrySelectionBuilder = new StringBuilder(NewsColumns._ID).append("=?");
                
                returnCursor = db.query(NewsColumns.TABLE_NAME, null, entrySelectionBuilder.toString(), entrySelectionArgs, null, null, sortOrder);
                // Registering CONTENT_URI means notifyChange from insert, update or delete
                // refreshes this cursor.
                returnCursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
            } 
            else 
            {
            	// "force" anywhere in the path re-reads the unmarked news and asks for a service
            	// start regardless of how many rows came back.
            	if (uri.getPath().indexOf("force") != -1) 
            	{
            		Logger.d(getClass(), "Requery forced");
            		final StringBuilder selectionBuilder = new StringBuilder(NewsColumns.MARK_DELETE).append("=?");
            		// MARK_DELETE = '0' matches neither marked rows nor rows whose MARK_DELETE is
            		// NULL.
            		final String[] forcedSelectionArgs = new String[] {"0" };
            		returnCursor = db.query(NewsColumns.TABLE_NAME, null, selectionBuilder.toString(), forcedSelectionArgs, null, null, sortOrder);
            		returnCursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
            		forceReQuery();
            	}
            	else if (entryId.indexOf("news") > -1) 
            	{
            		final StringBuilder selectionBuilder = new StringBuilder(NewsColumns.MARK_DELETE).append("=?");
            		final String[] wSelectionArgs = new String[] {"0" };
            		returnCursor = db.query(NewsColumns.TABLE_NAME, null, selectionBuilder.toString(), wSelectionArgs, null, null, sortOrder);
                    returnCursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
                    
                    // An empty visible list requests a service start so news gets loaded.
                    if (returnCursor.getCount() < 1) 
                    {
                        Logger.d(getClass(), "NewsCursor <1, starting service");
                        forceReQuery();
                    }
                } 
                else 
                {
                    // Unmatched news paths return a null cursor.
                    Logger.e(getClass(), "Unsupported content uri", uri);
                }
            }
        } 
        else 
        {
            Logger.e(getClass(), "Neither a query for status nor for content");
        }
        return returnCursor;
    }

	/**
	 * Starts the news service unless a pending status is younger than six seconds.
	 */
	private void forceReQuery() {
		// Only STATUS and TIMESTAMP are needed to decide whether to start the service.
		final String[] statusColumns = { StatusColumn.STATUS, StatusColumn.TIMESTAMP };

		final Cursor statusCursor = db.query(StatusColumn.TABLE_NAME, statusColumns, null, null, null, null, null);
		
		// Acts only on zero or one status row. With zero rows moveToFirst fails, so nothing
		// starts; with two or more, nothing starts either.
		if (statusCursor != null && statusCursor.getCount() < 2) 
		{
			if (statusCursor.moveToFirst()) 
			{
				final int statusIndex = statusCursor.getColumnIndex(StatusColumn.STATUS);
				final int status = statusCursor.getInt(statusIndex);
				
				switch (status) 
				{
					case StatusColumn.STATUS_PENDING:
						final int timestampIndex = statusCursor.getColumnIndex(StatusColumn.TIMESTAMP);
						final long timestamp = statusCursor.getLong(timestampIndex);
						// A pending status younger than Constant.WAITING_TIME blocks a start. A
						// status stamped at T, checked at T plus half the waiting time, gives T
						// minus half the waiting time, which is less than T, so it waits.
						if (System.currentTimeMillis() - Constant.WAITING_TIME < timestamp) 
						{
							Logger.i(getClass(), "status is pending, waiting a little bit");
						} 
						else 
						{
							// An older pending status stops any running service instance before a
							// new start is requested.
							final Intent i = new Intent(getContext(), NewsIntentService.class);
							getContext().stopService(i);
							Logger.d(getClass(), "let's start the service");
							initiateService();
						}
						break;
					// Any status other than pending starts the service straight away.
					default:
						Logger.d(getClass(), "let's start the service");
						initiateService();
						break;
				}
			}
		}
		// Closed on every path, including when no row was read.
		statusCursor.close();
	}

    /**
     * Logs the details of a query.
     * 
     * @param uri       the uri of the query
     * @param select    the select condition
     * @param selArgs   arguments for the selection
     */
    private void detailedLog(final Uri uri, final String select, final String[] selArgs) 
    {
        Logger.v(getClass(), "query called with: " + select + ", and: " + selArgs);
        Logger.v(getClass(), "uri.authority: ", uri.getAuthority());
        Logger.v(getClass(), "uri.path: ", uri.getPath());
        Logger.v(getClass(), "uri.fragment: ", uri.getFragment());
        Logger.v(getClass(), "uri.lastpathsegment: ", uri.getLastPathSegment());
        Logger.v(getClass(), "uri.query: ", uri.getQuery());
        Logger.v(getClass(), "uri.path size: ", uri.getPathSegments().size());
        
        // Guards get(0), which would throw on a URI with no path segments.
        if (!uri.getPathSegments().isEmpty()) 
        {
            Logger.v(getClass(), "uri.firstpath: ", uri.getPathSegments().get(0));
        }
        
        Logger.v(getClass(), "uri path contains force: " + uri.getPath().indexOf("force"));
    }
    
    /**
     * 
     * @param string
     * 
     * @return {@code true} if {@link String} is a number, else {@code false}
     */
    private boolean isNumeric(final String string) 
    {
        boolean isnumeric = false;
        
        try
        { 
            // Any value Long accepts counts, including negatives; null and blank strings throw
            // NumberFormatException and count as not numeric.
            Long.parseLong(string);
            isnumeric = true;
        } 
        catch (final NumberFormatException ex) 
        {
            isnumeric = false;
        }
        return isnumeric;
    }
    
    /**
     * initiates the service
     * 
     * {@link Context#startService(Intent)}
     */
    private void initiateService()
    {
        // The intent names NewsIntentService explicitly, matching the one stopped in delete and
        // forceReQuery.
        final Intent i = new Intent(getContext(), NewsIntentService.class);
        getContext().startService(i);
    }
    
    /**
     * query the preferences and returns the max number of news
     * 
     * @return the value of the preference {@code news.preference.numOfNews}, at least 20
     */
    private int getMaxNewsNumber()
    {
        // The preference file is private to the app; a missing entry yields
        // Constant.MAX_NUMBER_OF_NEWS.
        final SharedPreferences myPrefs = getContext().getSharedPreferences(Constant.PREFERENCE_NAME, Context.MODE_PRIVATE);
        int result = myPrefs.getInt(Constant.PREF_NUMBER_OF_NEWS, Constant.MAX_NUMBER_OF_NEWS);
        
        // Floors the stored value, so a setting below the constant is raised to it and a larger
        // setting is kept.
        if (result < Constant.MAX_NUMBER_OF_NEWS)
        {
            result = Constant.MAX_NUMBER_OF_NEWS;
        }
        
        return result; 
    }
}
