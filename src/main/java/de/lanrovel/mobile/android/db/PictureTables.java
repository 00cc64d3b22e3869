/*
 * Lists the picture store's two tables as TableDefinition values. Each constant pairs a table name
 * with its column enum's values and any column tuples declared unique.
 */
package de.lanrovel.mobile.android.db;

public enum PictureTables implements TableDefinition {

	CATEGORY_TABLE("Categories", PictureCategoryColumns.values()), //
	/**
	 * Pictures declares (CATEGORY_ID, GUID) as a unique tuple. Categories passes none, so its
	 * varargs field is an empty array.
	 */
	PICTURE_TABLE("Pictures", PictureColumns.values(), new ColumnDefinitionTuple(PictureColumns.CATEGORY_ID,
			PictureColumns.GUID));

	private String tableName;
	private ColumnDefinition[] columns;
	private ColumnDefinitionTuple[] uniqueConstraintTuples;

	private PictureTables(String tableName, ColumnDefinition[] columns, ColumnDefinitionTuple... uniqueConstraintTuples) {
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
