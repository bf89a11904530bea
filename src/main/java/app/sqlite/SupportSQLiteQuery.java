package app.sqlite;

/**
 * Contract for a query that can be sent to {@link SupportSQLiteDatabase}.
 */
public interface SupportSQLiteQuery {
    /**
     * The SQL query. This query can have placeholders(?) for arguments, which will be
     * bound by the {@link #bindTo(SupportSQLiteProgram)} method.
     *
     * @return The SQL query to prepare.
     */
    String getSql();

    /**
     * Callback to bind the query parameters to the compiled statement.
     *
     * @param statement The compiled statement
     */
    void bindTo(SupportSQLiteProgram statement);
}
