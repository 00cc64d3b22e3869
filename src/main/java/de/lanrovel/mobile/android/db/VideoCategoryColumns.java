/*
 * Defines the video category table's columns. Each constant carries its SQL name, type,
 * nullability and uniqueness, plus any extra column keywords, and VideoTables hands all of them to
 * the database helper.
 */
package de.lanrovel.mobile.android.db;

import android.provider.BaseColumns;

public enum VideoCategoryColumns implements BaseColumns, ColumnDefinition {

	_ID("_id", "INTEGER", false, true, "PRIMARY KEY", "AUTOINCREMENT"), //
	GUID("GUID", "TEXT", false, true), //
	/**
	 * LAST_UPDATE is the only nullable column, so a row holding just a GUID, as
	 * VideoProvider.createCategoryRow inserts it, fits these definitions.
	 */
	LAST_UPDATE("LAST_UPDATE", "LONG", true, false);

	private String columnName;
	private String columnType;
	private boolean nullable;
	private boolean unique;
	/**
	 * Empty for columns declared without extra keywords, because the varargs parameter yields a
	 * zero-length array.
	 */
	private String[] additionalProperties;

	private VideoCategoryColumns(String columnName, String columnType, boolean nullable, boolean unique,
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
