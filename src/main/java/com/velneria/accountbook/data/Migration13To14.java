/*
 * Moves schema 13 to 14: it backs up the file, then creates BUDGET_HISTORY from scratch. Any
 * existing table of that name is dropped together with its rows, so the new table starts empty,
 * with a NOT NULL auto-increment key.
 */
package com.velneria.accountbook.data;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration13To14 extends Migration {
    Migration13To14() {
        super(13, 14);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        AccountBookDatabase.Companion.callBackupBeforeUpdate(AccountBookDatabase.COMPANION, database);
        database.execSQL("DROP TABLE IF EXISTS BUDGET_HISTORY");
        database.execSQL("CREATE TABLE \"BUDGET_HISTORY\" (\"_id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"MONTH\" TEXT NOT NULL,\"BUDGET\" REAL NOT NULL,\"CREATE_AT\" INTEGER NOT NULL,\"UPDATE_AT\" INTEGER NOT NULL,\"REMARK\" TEXT)");
    }
}
