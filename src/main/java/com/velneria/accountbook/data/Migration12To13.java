/*
 * Moves schema 12 to 13: it backs up the file, then drops the two OBJECT_ID indexes that
 * createNewTables makes. DROP INDEX has no IF EXISTS, so both indexes must exist here.
 */
package com.velneria.accountbook.data;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration12To13 extends Migration {
    Migration12To13() {
        super(12, 13);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        AccountBookDatabase.Companion.callBackupBeforeUpdate(AccountBookDatabase.COMPANION, database);
        database.execSQL("DROP INDEX IDX_CATEGORY_OBJECT_ID;");
        database.execSQL("DROP INDEX IDX_RECORD_OBJECT_ID;");
    }
}
