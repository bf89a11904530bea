package app.sqlite;

/**
 * A pre-compiled statement against a {@link SupportSQLiteDatabase}.
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    /**
     * Executes this SQL statement as an insert.
     *
     * @return the row ID of the inserted row
     */
    long executeInsert();

    /**
     * Executes this SQL statement as an update or delete.
     *
     * @return the number of affected rows
     */
    int executeUpdateDelete();
}
