package de.lanrovel.mobile.android.db;

/**
 * Interface for representing the definition of a table and its columns
 */
public interface TableDefinition {
	public abstract String getTableName();

	public abstract ColumnDefinition[] getColumnDefinitions();

	/**
	 * Each tuple is a set of columns that must be unique together. An empty array means there are
	 * none.
	 */
	public abstract ColumnDefinitionTuple[] getUniqueConstraintTuples();
}
