package de.lanrovel.mobile.android.db;

import android.provider.BaseColumns;

/**
 * This file defines the columns of the database, which 
 * are used to store all the values of the News
 * objects of the entire app
 * 
 * 
 */
public class NewsColumns implements BaseColumns {
    
    /** table name for news */
    public static final String TABLE_NAME = "News";
    
    /** news guid */
    public static final String GUID = "GUID";
    
    /** news title */
    public static final String TITLE = "TITLE";
    
    /** article url */
    public static final String ARTICLE_URL = "ARTICLE_URL";
    
    /** normal sized picture */
    public static final String THUMBAIL_URL = "THUMBNAIL_URL";
    
    /** high resolution picture */
    public static final String IMAGEHQ_URL = "IMAGEHQ_URL";
    
    /** publication date */
    public static final String PUBDATE = "PUBDATE";
    
    /** news content */
    public static final String DESCRIPTION = "DESCRIPTION";
    
    /** date of creation in memory */
    public static final String TIMESTAMP = "TIMESTAMP";
    
    /** flag if item is deleted from memory in next refresh */
    public static final String MARK_DELETE = "MARK_DELETE";
    
    /** flag if item is readed by user */
    public static final String IS_READ = "IS_READ";

}
