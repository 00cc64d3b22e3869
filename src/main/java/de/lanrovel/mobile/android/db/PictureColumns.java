/*
 * Describes the picture table's columns. Each constant supplies a name, an SQLite type, nullable
 * and unique flags, and extra property words, which DatabaseHelper joins into one CREATE TABLE
 * clause per column. Every column here is NOT NULL, and only _ID is unique.
 */
package de.lanrovel.mobile.android.db;

import android.provider.BaseColumns;

/**
 * 
 * A class for defining the columns of the
 * picture table in the SQLite database of 
 * app's instance.
 * 
 *
 */
public enum PictureColumns implements BaseColumns, ColumnDefinition {
	
	/**
	 * This clause is rendered as "_id INTEGER UNIQUE NOT NULL PRIMARY KEY AUTOINCREMENT".
	 */
	_ID("_id", "INTEGER", false, true, "PRIMARY KEY", "AUTOINCREMENT"), 
	/**
	 * GUID is not unique here, so the same GUID may appear in several rows.
	 */
	GUID("GUID", "TEXT", false, false),
	CATEGORY_ID("CATEGORY_ID", "INTEGER", false, false),
	TITLE("TITLE", "TEXT", false, false), 
	POSITION_IN_SET("POSITION_IN_SET", "INTEGER", false, false),
	THUMBNAIL_URL("THUMBNAIL_URL", "TEXT", false, false),
	THUMBNAIL_WIDTH("THUMBNAIL_WIDTH", "INTEGER", false, false),
	THUMBNAIL_HEIGHT("THUMBNAIL_HEIGHT", "INTEGER", false, false),
	FULL_IMAGE_URL("FULL_IMAGE_URL", "TEXT", false, false), 
	FULL_IMAGE_WIDTH("FULL_IMAGE_WIDTH", "INTEGER", false, false), 
	FULL_IMAGE_HEIGHT("FULL_IMAGE_HEIGHT", "INTEGER", false, false);
	
	private String columnName;
	
	private String columnType;
	
	private boolean nullable;
	
	private boolean unique;
	
	private String[] additionalProperties;

	/**
	 * Constants without extra words get an empty array; DatabaseHelper then appends nothing and
	 * trims one trailing space, giving for example "GUID TEXT NOT NULL".
	 */
	PictureColumns(final String columnName, final String columnType, final boolean nullable, final boolean unique, final String... additionalProperties) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.nullable = nullable;
		this.unique = unique;
		this.additionalProperties = additionalProperties;
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public String getColumnType() {
		return columnType;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public boolean isUnique() {
		return unique;
	}

	@Override
	public String[] getAdditionalProperties() {
		return additionalProperties;
	}
	
}
