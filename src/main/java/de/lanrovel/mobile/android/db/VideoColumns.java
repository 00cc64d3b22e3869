/*
 * Defines the video table's columns, each with its SQL name, type, nullability, uniqueness and
 * extra keywords, read through the ColumnDefinition getters. Every column except _ID is marked
 * non-nullable.
 */
package de.lanrovel.mobile.android.db;

import android.provider.BaseColumns;

public enum VideoColumns implements BaseColumns, ColumnDefinition {

	_ID("_id", "INTEGER", false, true, "PRIMARY KEY", "AUTOINCREMENT"), //
	/**
	 * GUID is not unique on its own. VideoTables declares the pair (CATEGORY_ID, GUID) unique, so
	 * the same GUID may appear under different categories.
	 */
	GUID("GUID", "TEXT", false, false), //
	/**
	 * Holds a Categories _id; VideoProvider.query filters videos for a category URI by matching
	 * this column against that id.
	 */
	CATEGORY_ID("CATEGORY_ID", "INTEGER", false, false), //
	TITLE("TITLE", "TEXT", false, false), //
	DESCRIPTION("DESCRIPTION", "TEXT", false, false), //
	SMALL_PREVIEW_IMAGE_URL("SMALL_PREVIEW_IMAGE_URL", "TEXT", false, false), //
	LARGE_PREVIEW_IMAGE_URL("LARGE_PREVIEW_IMAGE_URL", "TEXT", false, false); //

	private String columnName;
	private String columnType;
	private boolean nullable;
	private boolean unique;
	private String[] additionalProperties;

	private VideoColumns(String columnName, String columnType, boolean nullable, boolean unique,
			String... additionalProperties) {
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
