package de.lanrovel.mobile.android.db;

import android.provider.BaseColumns;

/**
 * The columns and types for the picture category table. This table will 
 * be utilized to save the category guids of picture sets, so that
 * later a view of picture categories can be accessed.
 *
 */
public enum PictureCategoryColumns implements BaseColumns, ColumnDefinition {

	/**
	 * Arguments are name, SQLite type, nullable, unique, then extra properties in order. _id
	 * expands to "_id INTEGER UNIQUE NOT NULL PRIMARY KEY AUTOINCREMENT".
	 */
	_ID("_id", "INTEGER", false, true, "PRIMARY KEY", "AUTOINCREMENT"), 
	/**
	 * GUID is UNIQUE and NOT NULL, so each category GUID can be stored once only.
	 */
	GUID("GUID", "TEXT", false, true);
	
	private String columnName;
	private String columnType;
	private boolean nullable;
	private boolean unique;
	private String[] additionalProperties;
	
	PictureCategoryColumns(final String columnName, final String columnType, final boolean nullable, final boolean unique, final String... additionalProperties) {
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
