/*
 * Room migration from schema 7 directly to 12; it runs performUpdate's rebuild, which at this
 * version also fills NULL pay-account serial numbers with 999.
 */
package com.velneria.accountbook.data;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration7To12 extends Migration {

    Migration7To12() {
        super(7, 12);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        AccountBookDatabase.Companion.callPerformUpdate(AccountBookDatabase.COMPANION, database);
    }
}
