/*
 * Room callback registered by buildDatabase; it only logs the schema version when the database is
 * first created and each time it is opened, after running the base behavior.
 */
package com.velneria.accountbook.data;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.core.Logger;

public final class DatabaseCallback extends RoomDatabase.Callback {

    DatabaseCallback() {
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        super.onCreate(db);
        Logger.info("AccountBookDatabase onCreate ,version" + db.getVersion());
    }

    @Override
    public void onOpen(@NonNull SupportSQLiteDatabase db) {
        super.onOpen(db);
        Logger.info("AccountBookDatabase onOpen ,version" + db.getVersion());
    }
}
