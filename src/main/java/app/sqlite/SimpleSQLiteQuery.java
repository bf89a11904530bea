package app.sqlite;

/**
 * Simple wrapper for SupportSQLLiteQuery that has arguments directly.
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    /**
     * Returned unchanged by getSql; its placeholders are filled by bindTo.
     */
    private final String sql;
    private final Object[] bindArgs;

    /**
     * Creates a simple query with the given query string.
     *
     * @param query The query string
     */
    public SimpleSQLiteQuery(String query) {
        this(query, null);
    }

    /**
     * Creates a simple query with the given query string and arguments.
     * <p>
     * This constructor uses the arguments array as is and does not make a copy of it.
     *
     * @param query    The query string.
     * @param bindArgs The array of arguments for binding.
     */
    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    /**
     * Booleans bind as 1 or 0, Float widens to double, and integral boxed types bind as long. Any
     * other type throws IllegalArgumentException.
     */
    private static void bind(SupportSQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            program.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            program.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            Boolean bool = (Boolean) arg;
            program.bindLong(index, bool ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    /**
     * A null array binds nothing. Array slot i goes to placeholder i + 1 because binding indices
     * start at 1; {"a", 5} binds "a" at 1 and 5L at 2.
     */
    public static void bindAll(SupportSQLiteProgram program, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        for (int i = 0, size = bindArgs.length; i < size; i++) {
            Object arg = bindArgs[i];
            bind(program, i + 1, arg);
        }
    }

    /**
     * Binds the array given to the constructor, so later changes to that array show up here.
     */
    @Override
    public void bindTo(SupportSQLiteProgram program) {
        bindAll(program, bindArgs);
    }

    @Override
    public String getSql() {
        return sql;
    }
}
