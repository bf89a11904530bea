/*
 * Owns the app's single Room database and the hand-written rebuild that upgrades old schemas.
 * getDatabase lazily builds one shared instance with buildDatabase. buildDatabase registers a
 * migration from each of versions 1 to 11 straight to 12, plus 12 to 13 and 13 to 14. The 1-to-11
 * migrations call performUpdate through the public callPerformUpdate bridge. performUpdate backs
 * up the file, copies five tables into temporary tables, drops and recreates them with the new
 * layout, then copies back only the columns both layouts share. The later steps call the backup
 * alone through callBackupBeforeUpdate.
 */
package com.velneria.accountbook.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.core.AppContextHolder;
import app.core.Logger;
import balance.dao.BalanceChangeNoteDao;
import balance.dao.BudgetHistoryDao;
import balance.dao.CategoryDao;
import dao.MoneyTypeDao;
import balance.dao.PayAccountDao;
import balance.dao.RecordDao;
import balance.dao.StatisticsDao;
import app.stats.SummaryDao;
import app.storage.FileProviderUtil;
import app.storage.StorageAccess;
import app.util.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract so that the subclass Room generates supplies the DAO accessors below; it is built
 * through Room in buildDatabase.
 */
public abstract class AccountBookDatabase extends RoomDatabase {

    public abstract BalanceChangeNoteDao getBalanceChangeNoteDao();
    public abstract BudgetHistoryDao getBudgetHistoryDao();
    public abstract CategoryDao getCategoryDao();
    public abstract MoneyTypeDao getMoneyTypeDao();
    public abstract PayAccountDao getPayAccountDao();
    public abstract RecordDao getRecordDao();
    public abstract StatisticsDao getStatisticsDao();
    public abstract SummaryDao getBudgetDao();

    /**
     * Volatile, so a thread that sees it non-null in getDatabase's unlocked first check also sees
     * the fully built object; it stays null until getDatabase or setInstance fills it.
     */
    private static volatile AccountBookDatabase instance;
    public static final AccountBookDatabase.Companion COMPANION = new AccountBookDatabase.Companion();

    /**
     * Returns null until the database has been built; callers that need a ready instance go
     * through COMPANION.getDatabase.
     */
    public static final AccountBookDatabase getInstance() {
        return instance;
    }

    /**
     * Overwrites the shared instance without locking; getDatabase calls it only while holding the
     * companion's lock.
     */
    public static final void setInstance(AccountBookDatabase database) {
        AccountBookDatabase.instance = database;
    }

    /**
     * Holds the building and caching of the database and the old-schema upgrade steps, which the
     * migration classes reach through the two public call methods.
     */
    public static final class Companion {

        private Companion() {
        }

        // Lets the migration classes run the private backup step.
        public static final void callBackupBeforeUpdate(@NonNull AccountBookDatabase.Companion companion, @NonNull SupportSQLiteDatabase db) {
            companion.backupBeforeUpdate(db);
        }

        // Lets the migration classes run the private upgrade of the old schema.
        public static final void callPerformUpdate(@NonNull AccountBookDatabase.Companion companion, @NonNull SupportSQLiteDatabase db) {
            companion.performUpdate(db);
        }

        /**
         * Copies the raw database file before a schema change, naming the copy after the version
         * read from db, so version 5 gives a name ending in _5.cdb. With storage authorization the
         * copy goes into a document directory; without it, into the app's external files folder
         * cdb_backup. Every exception is caught and only printed, so a failed backup does not stop
         * the migration.
         */
        private final void backupBeforeUpdate(@NonNull SupportSQLiteDatabase db) {
            Logger.info("backupBeforeUpdate start");
            try {
                Context applicationContext = AppContextHolder.getContext();
                File oldFile = applicationContext.getDatabasePath("AccountBook.db");
                // With no database file on disk there is nothing to copy, and the method only
                // logs.
                if (oldFile.isFile() && oldFile.exists()) {
                    String fileName = "纯记账数据库版本升级前备份_" + db.getVersion() + ".cdb";
                    Uri backupUri = null;
                    if (StorageAccess.hasAuthorization(applicationContext)) {
                        DocumentFile rootDir = StorageAccess.INSTANCE.getOrCreateDirectory(applicationContext, "数据库升级前的备份");
                        DocumentFile backupFileDocumentFile = rootDir != null ? rootDir.findFile(fileName) : null;
                        // An existing document with the same name is reused, so a repeated upgrade
                        // from the same version does not create a second one.
                        if (backupFileDocumentFile == null) {
                            backupFileDocumentFile = rootDir != null ? rootDir.createFile( "application/octet-stream", fileName) : null;
                        }
                        backupUri = backupFileDocumentFile != null ? backupFileDocumentFile.getUri() : null;

                    } else {
                        File backupFile = new File(applicationContext.getExternalFilesDir("cdb_backup"), fileName);
                        // createNewFile leaves an existing file in place and just returns false,
                        // so a rerun writes to the same path.
                        backupFile.createNewFile();
                        backupUri = FileProviderUtil.getUriForFile(applicationContext, backupFile);
                    }

                    boolean write = FileCopier.copyToUri(applicationContext, new FileInputStream(oldFile), backupUri);
                    Logger.info("backupBeforeUpdate file:" + backupUri + " , success:" + write);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Logger.info("backupBeforeUpdate end");
        }

        /**
         * 查询所有表，存放临时表
         */
        private final void generateTempTables(@NonNull SupportSQLiteDatabase db) {
            // sqlite_master also lists indexes; only the exact table names are checked below.
            List<String> tableNames = new ArrayList<>();
            Cursor cursorAllTable = db.query("SELECT name FROM sqlite_master");
            while (cursorAllTable.moveToNext()) {
                String tableName = cursorAllTable.getString(0);
                tableNames.add(tableName);
            }
            cursorAllTable.close();
            // A leftover copy is dropped first so CREATE ... AS SELECT cannot hit an existing
            // name. A copy is made only when the source table exists, and restoreAllData decides
            // what to restore from which copies are present.
            db.execSQL("DROP TABLE IF EXISTS " + "CATEGORY_TEMP");
            if (tableNames.contains("CATEGORY")) {
                Logger.debug("old db update:generateTempTable CATEGORY_TEMP");
                // A TEMPORARY table lives in the temp schema of this connection, which is why
                // restoreAllData looks in sqlite_temp_master. CREATE ... AS SELECT copies rows and
                // column names but no keys, constraints or indexes.
                db.execSQL("CREATE TEMPORARY TABLE " + "CATEGORY_TEMP AS SELECT * FROM CATEGORY");
            }

            db.execSQL("DROP TABLE IF EXISTS " + "BALANCE_CHANGE_NOTE_TEMP");
            if (tableNames.contains("BALANCE_CHANGE_NOTE")) {
                Logger.debug("old db update:generateTempTable " + "BALANCE_CHANGE_NOTE_TEMP");
                db.execSQL("CREATE TEMPORARY TABLE " + "BALANCE_CHANGE_NOTE_TEMP AS SELECT * FROM BALANCE_CHANGE_NOTE");
            }

            db.execSQL("DROP TABLE IF EXISTS " + "MONEY_TYPE_TEMP");
            if (tableNames.contains("MONEY_TYPE")) {
                Logger.debug("old db update:generateTempTable " + "MONEY_TYPE_TEMP");
                db.execSQL("CREATE TEMPORARY TABLE " + "MONEY_TYPE_TEMP AS SELECT * FROM MONEY_TYPE");
            }

            db.execSQL("DROP TABLE IF EXISTS " + "PAY_ACCOUNT_TEMP");
            if (tableNames.contains("PAY_ACCOUNT")) {
                Logger.debug("old db update:generateTempTable " + "PAY_ACCOUNT_TEMP");
                db.execSQL("CREATE TEMPORARY TABLE " + "PAY_ACCOUNT_TEMP AS SELECT * FROM PAY_ACCOUNT");
            }

            db.execSQL("DROP TABLE IF EXISTS " + "RECORD_TEMP");
            if (tableNames.contains("RECORD")) {
                Logger.debug("old db update:generateTempTable " + "RECORD_TEMP");
                db.execSQL("CREATE TEMPORARY TABLE " + "RECORD_TEMP AS SELECT * FROM RECORD");
            }
        }

        /**
         * Must run after generateTempTables has copied the rows. Dropping a table also drops its
         * indexes, which lets createNewTables recreate them under the same names. IF EXISTS lets a
         * database lacking one of these tables pass.
         */
        private final void dropOldTables(@NonNull SupportSQLiteDatabase db) {
            Logger.debug("old db update:DROP TABLE CATEGORY");
            db.execSQL("DROP TABLE IF EXISTS CATEGORY");
            Logger.debug("old db update:DROP TABLE BALANCE_CHANGE_NOTE");
            db.execSQL("DROP TABLE IF EXISTS BALANCE_CHANGE_NOTE");
            Logger.debug("old db update:DROP TABLE MONEY_TYPE");
            db.execSQL("DROP TABLE IF EXISTS MONEY_TYPE");
            Logger.debug("old db update:DROP TABLE PAY_ACCOUNT");
            db.execSQL("DROP TABLE IF EXISTS PAY_ACCOUNT");
            Logger.debug("old db update:DROP TABLE RECORD");
            db.execSQL("DROP TABLE IF EXISTS RECORD");
        }

        /**
         * Defines the target layout of the five tables. BALANCE_CHANGE_NOTE and PAY_ACCOUNT use
         * INTEGER PRIMARY KEY without AUTOINCREMENT. Because restoreTable also copies _id,
         * existing ids survive in every table. FROM is quoted because it is an SQL keyword.
         */
        private final void createNewTables(@NonNull SupportSQLiteDatabase db) {
            Logger.debug("old db update:CREATE TABLE CATEGORY");
            db.execSQL("CREATE TABLE \"CATEGORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CATEGORY_NAME\" TEXT NOT NULL ,\"CATEGORY_ICON_RID\" TEXT NOT NULL ,\"CATEGORY_COLOR\" INTEGER NOT NULL ,\"IS_ACTIVATE\" INTEGER NOT NULL ,\"SERIAL_NUMBER\" INTEGER NOT NULL ,\"USER_OBJECT_ID\" TEXT,\"OBJECT_ID\" TEXT,\"SYNCED\" INTEGER,\"REMARK\" TEXT,\"FROM\" TEXT,\"DEF_PAY_TYPE\" INTEGER,\"DEF_PAY_ACCOUNT_ID\" INTEGER)");
            db.execSQL("CREATE INDEX IDX_CATEGORY_OBJECT_ID ON CATEGORY (\"OBJECT_ID\" ASC)");

            Logger.debug("old db update:CREATE TABLE BALANCE_CHANGE_NOTE");
            db.execSQL("CREATE TABLE \"BALANCE_CHANGE_NOTE\" (\"_id\" INTEGER PRIMARY KEY ,\"PAY_ACCOUNT_ID\" INTEGER NOT NULL ,\"DIFFERENCE\" REAL NOT NULL ,\"BALANCE\" REAL NOT NULL ,\"CREATE_AT\" INTEGER NOT NULL ,\"CHANGE_AT\" INTEGER NOT NULL ,\"RECORD_ID\" INTEGER,\"OTHER_BALANCE_CHANGE_NOTE_ID\" INTEGER,\"OTHER_PAY_ACCOUNT_ID\" INTEGER,\"REMARK\" TEXT,\"FROM\" TEXT)");

            Logger.debug("old db update:CREATE TABLE MONEY_TYPE");
            db.execSQL("CREATE TABLE \"MONEY_TYPE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"REMARK\" TEXT)");

            Logger.debug("old db update:CREATE TABLE PAY_ACCOUNT");
            db.execSQL("CREATE TABLE \"PAY_ACCOUNT\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"COLOR\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"ICON_PATH\" TEXT,\"FROM\" TEXT,\"REMARK\" TEXT,\"SERIAL_NUMBER\" INTEGER,\"MONEY_TYPE_ID\" INTEGER,\"HIDDEN\" INTEGER,\"INCLUSIVE\" INTEGER)");

            Logger.debug("old db update:CREATE TABLE RECORD");
            db.execSQL("CREATE TABLE \"RECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MONEY\" REAL NOT NULL ,\"CREATE_DATE\" TEXT NOT NULL ,\"CREATE_TIME\" TEXT NOT NULL ,\"OUT_OR_IN\" INTEGER NOT NULL ,\"CATEGORY_ID\" INTEGER NOT NULL ,\"USER_OBJECT_ID\" TEXT,\"OBJECT_ID\" TEXT,\"CATEGORY_OBJECT_ID\" TEXT,\"SYNCED\" INTEGER,\"PAY_ACCOUNT_ID\" INTEGER,\"BALANCE_CHANGE_NOTE_ID\" INTEGER,\"REMARK\" TEXT,\"FROM\" TEXT,\"EXCEPT_BUDGET\" INTEGER)");
            db.execSQL("CREATE INDEX IDX_RECORD_OBJECT_ID ON \"RECORD\" (\"OBJECT_ID\" ASC)");

        }

        /**
         * Copies one table back from its _TEMP copy, then drops that copy. Only columns named in
         * both layouts are copied, so nullable new columns absent from the copy come back as NULL.
         * With no shared column the insert is skipped, but the copy is still dropped.
         */
        private final void restoreTable(@NonNull SupportSQLiteDatabase db, @NonNull String tableName) {
            Logger.debug("old db update:restoreTable " + tableName + " start");
            String oldTable = tableName + "_TEMP";

            String commonColumns = getCommonColumns(db, tableName);
            if (commonColumns.length() > 0) {
                Logger.debug("old db update:restore " + tableName + " " + commonColumns);
                db.execSQL("INSERT INTO " + tableName + " (" + commonColumns + ") SELECT " + commonColumns + " FROM " + oldTable);
            }

            Logger.debug("old db update:DROP " + oldTable);
            db.execSQL("DROP TABLE " + oldTable);
            Logger.debug("old db update:restoreTable " + tableName + " end");

        }

        /**
         * 恢复数据
         */
        private final void restoreAllData(@NonNull SupportSQLiteDatabase db) {
            // Reads which temporary copies actually exist, so a table the old database never had
            // stays empty after createNewTables.
            List<String> tableNames = new ArrayList<>();
            Cursor cursor = db.query("SELECT name FROM sqlite_temp_master");
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                tableNames.add(tableName);
            }
            cursor.close();

            // The recreated tables declare no foreign keys, so this restore order carries no
            // dependency between tables.
            if (tableNames.contains("CATEGORY_TEMP")) {
                restoreTable(db, "CATEGORY");
            }

            if (tableNames.contains("BALANCE_CHANGE_NOTE_TEMP")) {
                restoreTable(db, "BALANCE_CHANGE_NOTE");
            }

            if (tableNames.contains("PAY_ACCOUNT_TEMP")) {
                restoreTable(db, "PAY_ACCOUNT");
            }

            if (tableNames.contains("RECORD_TEMP")) {
                restoreTable(db, "RECORD");
            }

            if (tableNames.contains("MONEY_TYPE_TEMP")) {
                restoreTable(db, "MONEY_TYPE");
            }
        }

        /**
         * 获取每个表的相同列
         */
        private final String getCommonColumns(@NonNull SupportSQLiteDatabase db, @NonNull String tableName) {
            // Uses limit 0 to read column names without fetching rows: the first query reads the
            // freshly created table, the second its _TEMP copy. The result keeps the new table's
            // column order, backtick-quoted and comma-joined. If the CATEGORY copy lacks
            // DEF_PAY_TYPE, that column is left out and the string starts `_id`,`CATEGORY_NAME`.
            Cursor oldCursor = db.query("SELECT * FROM " + tableName + " limit 0");
            Iterable oldColumns =
                (Iterable) (oldCursor != null && oldCursor.getColumnCount() > 0 ? Arrays.asList(Arrays.copyOf(oldCursor.getColumnNames(), oldCursor.getColumnNames().length)) : null);
            Cursor tempCursor = db.query("SELECT * FROM " + tableName + "_TEMP limit 0");
            List newColumns =
                oldCursor != null && oldCursor.getColumnCount() > 0 ? Arrays.asList(Arrays.copyOf(tempCursor.getColumnNames(), tempCursor.getColumnNames().length)) : null;
            if (oldCursor != null) oldCursor.close();
            tempCursor.close();

            // The size is only a capacity hint; if no name is shared the list stays empty and the
            // joined result is an empty string.
            List<String> properties = new ArrayList<>(newColumns.size());
            if (oldColumns != null) {
                for (Object oldColumn : oldColumns) {
                    String columnOld = (String) oldColumn;
                    if (newColumns.contains(columnOld)) {
                        properties.add("`" + columnOld + "`");
                    }
                }
            }

            String commonColumns = TextUtils.join(",", properties);
            return commonColumns;
        }

        /**
         * Runs the rebuild in a fixed order: backup, temporary copies, drops, new tables, restore.
         * Copying must precede dropping or the rows are lost, and restoring must follow creation
         * so the inserts have a target. It opens no transaction of its own; the logs only report
         * whether one is active.
         */
        private final void performUpdate(@NonNull SupportSQLiteDatabase db) {
            backupBeforeUpdate(db);
            Logger.debug("old db update:database update start ,version:" + db.getVersion());
            Logger.debug("old db update:database beginTransaction,inTransaction：" + db.inTransaction());
            Logger.debug("old db update:generateTempTables start");
            generateTempTables(db);
            Logger.debug("old db update:generateTempTables end");

            Logger.debug("old db update:dropAllOldTables start");
            dropOldTables(db);
            Logger.debug("old db update:dropAllOldTables end");

            Logger.debug("old db update:createNewTables start");
            createNewTables(db);
            Logger.debug("old db update:createNewTables end");

            Logger.debug("old db update:restoreData start");
            restoreAllData(db);
            Logger.debug("old db update:restoreData end");

            // Only when the version read from db is 6 or more, pay accounts whose SERIAL_NUMBER
            // came back NULL, for instance because the old copy lacked the column, get 999; for
            // lower versions those NULLs stay.
            if (db.getVersion() >= 6) {
                db.execSQL("UPDATE PAY_ACCOUNT SET SERIAL_NUMBER = 999 WHERE SERIAL_NUMBER ISNULL");
            }

            Logger.debug("old db update:database endTransaction,inTransaction：" + db.inTransaction());
            Logger.debug("old db update:database update end ,version:" + db.getVersion());
        }

        /**
         * Double-checked lazy creation: the unlocked read skips locking once the database is
         * built, and the second read inside the lock stops two racing callers from building twice.
         * Only the first caller's context is used.
         */
        public final AccountBookDatabase getDatabase(@NonNull Context context) {
            AccountBookDatabase instance = AccountBookDatabase.getInstance();
            AccountBookDatabase h2 = instance;
            if (instance == null) {
                synchronized(this) {
                    h2 = AccountBookDatabase.getInstance();
                    if (h2 == null) {
                        h2 = AccountBookDatabase.COMPANION.buildDatabase(context, "AccountBook.db");
                        AccountBookDatabase.setInstance(h2);
                    }

                }
            }
            return h2;
        }

        /**
         * Builds a new database on the application context on every call without caching;
         * getDatabase wraps it for the shared instance. Only one migration starts at each version,
         * so a version-5 file runs 5→12, then 12→13 and 13→14. Queries are allowed on the main
         * thread.
         */
        @NonNull
        public final AccountBookDatabase buildDatabase(@NonNull Context context, @NonNull String dbName) {
            return
                ((AccountBookDatabase) Room.databaseBuilder(context.getApplicationContext(),
                    AccountBookDatabase.class, dbName)
                    .allowMainThreadQueries().addMigrations(new Migration[]{
                        (Migration) (new Migration1To12(context)),
                        (Migration) (new Migration2To12()),
                        (Migration) (new Migration3To12()),
                        (Migration) (new Migration4To12()),
                        (Migration) (new Migration5To12()),
                        (Migration) (new Migration6To12()),
                        (Migration) (new Migration7To12()),
                        (Migration) (new Migration8To12()),
                        (Migration) (new Migration9To12()),
                        (Migration) (new Migration10To12()),
                        (Migration) (new Migration11To12()),
                    })
                    .addMigrations(new Migration[]{(Migration) (new Migration12To13())})
                    .addMigrations(new Migration[]{(Migration) (new Migration13To14())})
                    .addCallback((RoomDatabase.Callback) (new DatabaseCallback()))
                    .build());
        }
    }
}
