/*
 * Lists the video store's two tables as TableDefinition values. Each constant pairs a table name
 * with its column enum's values and the column tuples declared unique.
 */
package de.lanrovel.mobile.android.db;

public enum VideoTables implements TableDefinition {

	CATEGORY_TABLE("Categories", VideoCategoryColumns.values()), //
	/**
	 * Videos declares (CATEGORY_ID, GUID) as a unique tuple. Categories passes none, so its
	 * varargs field is an empty array.
	 */
	VIDEO_TABLE("Videos", VideoColumns.values(), new ColumnDefinitionTuple(VideoColumns.CATEGORY_ID, VideoColumns.GUID));

	private String tableName;
	private ColumnDefinition[] columns;
	private ColumnDefinitionTuple[] uniqueConstraintTuples;

	private VideoTables(String tableName, ColumnDefinition[] columns, ColumnDefinitionTuple... uniqueConstraintTuples) {
		this.tableName = tableName;
		this.columns = columns;
		this.uniqueConstraintTuples = uniqueConstraintTuples;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public ColumnDefinition[] getColumnDefinitions() {
		return columns;
	}

	@Override
	public ColumnDefinitionTuple[] getUniqueConstraintTuples() {
		return uniqueConstraintTuples;
	}

}
