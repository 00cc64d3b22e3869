/*
 * Holds column names and status codes for a Status table; through BaseColumns it also inherits _ID
 * and _COUNT.
 */
package de.lanrovel.mobile.android.db;

import android.provider.BaseColumns;

public class StatusColumn implements BaseColumns {
	public static final String TABLE_NAME = "Status";
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String STATUS = "STATUS";
	public static final String STATUS_TEXT = "STATUSTEXT";
	public static final String STATUS_VALUE = "STATUSVALUE";

	/**
	 * The codes run upward from 0 to 2, and the error code is negative, outside that sequence.
	 */
	public static final int STATUS_INITIAL = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_FINISHED = 2;
	public static final int STATUS_ERROR = -1;

}
