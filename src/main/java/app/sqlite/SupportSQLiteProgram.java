package app.sqlite;

import java.io.Closeable;

/**
 * A base program that can be executed on a {@link SupportSQLiteDatabase}.
 */
public interface SupportSQLiteProgram extends Closeable {
    /**
     * Indices start at 1; SimpleSQLiteQuery.bindAll passes i + 1 for array slot i.
     */
    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);

    void bindString(int index, String value);

    void bindNull(int index);

    void bindDouble(int index, double value);
}
