package de.lanrovel.mobile.android.db;

/**
 * This class can be used to define a grouping of
 * different {@link ColumnDefinition}s which must be 
 * unique as a whole.
 * 
 *
 */
public class ColumnDefinitionTuple {
	
	private ColumnDefinition[] columns;
	
	/**
	 * 
	 * @param columns single {@link ColumnDefinition}s which must be unique.
	 */
	public ColumnDefinitionTuple(ColumnDefinition... columns) {
		// The array is stored as given, not copied, so later changes to it show up here.
		this.columns = columns;
	}
	
	public ColumnDefinition[] getColumns() {
		return columns;
	}
}
