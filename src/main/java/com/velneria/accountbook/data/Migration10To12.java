/*
 * Room migration from schema 10 directly to 12; all it does is run performUpdate's backup and
 * rebuild of the five core tables, keeping shared columns.
 */
package com.velneria.accountbook.data;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration10To12 extends Migration {

    Migration10To12() {
        super(10, 12);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        AccountBookDatabase.Companion.callPerformUpdate(AccountBookDatabase.COMPANION, database);
    }
}
