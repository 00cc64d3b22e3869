package de.lanrovel.mobile.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.lanrovel.mobile.android.util.Logger;

/**
 * Creates and upgrades the tables described by the given {@link TableDefinition}s.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Constant containing the string for creating a new SQLite table as required by the SQLite specs.
     */
    private static final String CREATE_TABLE = "CREATE TABLE ";
    /**
     * Constant representing a 'space'.
     */
    private static final String SPACE = " ";
    /**
     * Constant representing a ')'.
     */
    private static final String PAREN_RIGHT = ")";
    /**
     * Constant representing a ' ('.
     */
    private static final String PAREN_LEFT = " (";
    
    /**
     * Constant representing a ','.
     */
    private static final String COMMA = ", ";
    
    /**
     * Constant denoting a 'unique' column in the SQLite table.
     */
    private static final String UNIQUE = "UNIQUE";
    
    /**
     * Constant denoting a 'unique' column in the SQLite table.
     * Includes the 'space' character at the end for readability in the resulting SQL statement.
     */
    private static final String UNIQUE_SPACE = UNIQUE + SPACE;
    
    /**
     * Constant denoting a 'not null' column in the SQLite table.
     * Includes the 'space' character at the end for readability in the resulting SQL statement.
     */
    private static final String NOT_NULL = "NOT NULL ";
    
    /**
     * Constant representing an empty string.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Constant denoting a simple SQLie 'drop table' statement without table name.
     */
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    
    /**
     * Holds the {@link TableDefinition}s to set up a new DB.
     */
    private TableDefinition[] tableDefinitions;

    /**
     * Tables are created in the order given, and every one of them is dropped on any version
     * change. No cursor factory is used.
     */
    public DatabaseHelper(final Context context, final String databaseName, final int databaseVersion, final TableDefinition ... tableDefinitions) {
        super(context, databaseName, null, databaseVersion);
        this.tableDefinitions = tableDefinitions;
    }

    /**
     * Called once when this database is created for the first time.
     * 
     * {@link SQLiteOpenHelper#onCreate(SQLiteDatabase)}
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        Logger.d(getClass(), "DB is open: ", db.isOpen());
        createTablesFromTableDefinitions(db);
    }

    /**
     * Creates one table for each {@link TableDefinition}.
     * 
     * @param db the database to create the tables in
     */
    private void createTablesFromTableDefinitions(final SQLiteDatabase db) {
        for (final TableDefinition td : tableDefinitions) {
            db.execSQL(getDDLFromTableDefinition(td));
        }
        
    }
    
    /**
     * Builds the 'CREATE TABLE' statement for the given table.
     * 
     * @param td the table definition
     * @return the DDL statement
     */
    private String getDDLFromTableDefinition(final TableDefinition td) {
        // For table T with column a INTEGER (unique, not nullable), column b TEXT (nullable) and
        // tuple (a, b), this yields "CREATE TABLE T (a INTEGER UNIQUE NOT NULL, b TEXT, UNIQUE (a,
        // b))".
        final StringBuilder sb = new StringBuilder();
        sb.append(CREATE_TABLE);
        sb.append(td.getTableName());
        sb.append(PAREN_LEFT);
        
        for (final ColumnDefinition cd : td.getColumnDefinitions()) {
        
            sb.append(cd.getColumnName());
            sb.append(SPACE);
            sb.append(cd.getColumnType());
            sb.append(SPACE);
            sb.append(uniqueToString(cd.isUnique()));
            sb.append(nullableToString(cd.isNullable()));
            
            
            // Properties are appended in array order, e.g. "PRIMARY KEY" then "AUTOINCREMENT".
            for (final String s : cd.getAdditionalProperties()) {
                sb.append(s);
                sb.append(SPACE);
            }
            // Every column part ends in exactly one space, whether after the type, a constraint or
            // the last property, so cutting one character leaves the bare definition.
            sb.delete(sb.length() - SPACE.length(), sb.length());
            sb.append(COMMA);

        }
        
        for (final ColumnDefinitionTuple cdt : td.getUniqueConstraintTuples()) {
            
            sb.append(UNIQUE);
            sb.append(PAREN_LEFT);
            
            for (final ColumnDefinition cd : cdt.getColumns()) {
                sb.append(cd.getColumnName());
                sb.append(COMMA);
            }
            
            // Removes the separator after the last column of the tuple.
            sb.delete(sb.length() - (COMMA.length()), sb.length());
            sb.append(PAREN_RIGHT);
            sb.append(COMMA);
        }
        
        // Removes the separator after the last column or tuple. The definition must hold at least
        // one column or tuple for this cut to land on a separator.
        sb.delete(sb.length() - (COMMA.length()), sb.length());
        
        sb.append(PAREN_RIGHT);
        
        return sb.toString();
    }
    
    /**
     * Returns the String that represents a 'UNIQUE' requirement for a given column as required by SQLite specs, an empty String otherwise.
     * @param unique
     * @return
     */
    private static final String uniqueToString(final boolean unique) {
        return unique ? UNIQUE_SPACE : EMPTY_STRING;
    }
    
    /**
     * Returns the String that represents a 'NOT NULL' constraint as required by SQLite, an empty String otherwise.
     * @param nullable
     * @return
     */
    private static final String nullableToString(final boolean nullable) {
        return nullable ? EMPTY_STRING : NOT_NULL;
    }
    

    /**
     * {@link SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)}
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.d(getClass(), "onUpgrade() from " + oldVersion + " to " + newVersion);
        // Any version change discards all stored rows, with no migration. Dropping must come
        // first, since CREATE TABLE fails on a table that still exists.
        dropTablesFromTableDefinitions(db);
        createTablesFromTableDefinitions(db);
    }

    /**
     * Drops the table of each {@link TableDefinition}, if it exists.
     * 
     * @param db the database to drop the tables from
     */
    private void dropTablesFromTableDefinitions(final SQLiteDatabase db) {
        for (final TableDefinition td : tableDefinitions) {
            db.execSQL(DROP_TABLE + td.getTableName());
        }
    }
}
