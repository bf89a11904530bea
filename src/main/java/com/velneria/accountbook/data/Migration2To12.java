/*
 * Room migration from schema 2 directly to 12; all it does is run performUpdate's backup and
 * rebuild of the five core tables, keeping shared columns.
 */
package com.velneria.accountbook.data;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration2To12 extends Migration {

    Migration2To12() {
        super(2, 12);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        AccountBookDatabase.Companion.callPerformUpdate(AccountBookDatabase.COMPANION, database);
    }
}
