package de.lanrovel.mobile.android.db;

/**
 * A interface for setting up the 
 * columns for a given table in the SQLite database.
 * 
 * Each ENUM identifying a table should hold a satisfying number of 
 * {@link ColumnDefinition}s representing the entities put in relation
 * to the ENUM it represents.
 * 
 */
public interface ColumnDefinition {
	
	/**
	 * 
	 * @return The name of the column, such as name in SQL
	 */
	String getColumnName();
	
    /**
     * 
     * @return The type of the column as required by SQLite
     */
	String getColumnType();
	
	/**
	 * 
	 * @return {@code true} if this column should allow saving {@code null}
	 * 			otherwise {@code false} 
	 */
	boolean isNullable();
	
	/**
	 * 
	 * @return whether this column must be unique in the table it residues in.
	 */
	boolean isUnique();
	
    /**
     * Allows to set additional properties like 'PRIMARY KEY' for a column.
     *
     * @return An array of additional column properties.
     */
    String[] getAdditionalProperties();
}
