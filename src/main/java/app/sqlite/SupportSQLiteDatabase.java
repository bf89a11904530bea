/*
 * Declares a closable database handle with transaction control (begin, non-exclusive begin, mark
 * successful, end), raw SQL execution and queries, SupportSQLiteQuery-based queries with an
 * optional CancellationSignal, statement compilation, and metadata such as path, version and
 * attached databases.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/**
 * Interface for SQLite database access.
 */
public interface SupportSQLiteDatabase extends Closeable {

    boolean isDbLockedByCurrentThread();

    void beginTransaction();

    void beginTransactionNonExclusive();

    Cursor rawQuery(String sql);

    void endTransaction();

    void setTransactionSuccessful();

    String getPath();

    int getVersion();

    List<Pair<String, String>> getAttachedDbs();

    void execSQL(String sql) throws SQLException;

    boolean isOpen();

    Cursor queryWithSignal(SupportSQLiteQuery query, CancellationSignal signal);

    Cursor query(SupportSQLiteQuery query);

    SupportSQLiteStatement compileStatement(String sql);

    boolean inTransaction();
}
