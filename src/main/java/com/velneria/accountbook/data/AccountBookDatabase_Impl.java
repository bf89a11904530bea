/*
 * Serves as the app's Room database: it builds one implementation per DAO interface on first
 * request, wipes the six tables on demand, and creates the SQLite open helper that creates,
 * validates and opens the schema. Each DAO getter builds its object at most once, under a lock on
 * this database, and then returns the cached instance. When the file is opened, the helper's
 * delegate runs createAllTables for a new file, dropAllTables for a destructive migration, and
 * onValidateSchema to compare the tables on disk with the expected columns. Only then does onOpen
 * record the database and start the invalidation tracker. The CREATE statements, the DROP and
 * DELETE lists and the tracker's table list all name the same six tables, so observation and
 * wiping cover all of them.
 */
package com.velneria.accountbook.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import balance.dao.BalanceChangeNoteDao;
import balance.dao.BalanceChangeNoteDao2;
import balance.dao.BudgetHistoryDao;
import balance.dao.BudgetHistoryDaoImpl;
import balance.dao.CategoryDao;
import balance.dao.CategoryDaoImpl;
import balance.dao.PayAccountDao;
import balance.dao.PayAccountDaoImpl;
import balance.dao.PayAccountDaoImpl2;
import balance.dao.RecordDao;
import balance.dao.RecordDaoImpl;
import balance.dao.StatisticsDao;

import app.stats.SummaryDao;
import dao.MoneyTypeDao;
import app.stats.SummaryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses the unchecked and deprecation warnings raised by the raw Room helper calls below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountBookDatabase_Impl extends AccountBookDatabase {
  // Each DAO field starts null and is filled once by its getter; volatile lets a thread that reads
  // it without the lock see a fully built object.
  private volatile RecordDao _recordDao;

  private volatile CategoryDao _categoryDao;

  private volatile PayAccountDao _payAccountDao;

  private volatile BalanceChangeNoteDao _balanceChangeNoteDao;

  private volatile StatisticsDao _statisticsDao;

  private volatile BudgetHistoryDao _budgetHistoryDao;

  private volatile SummaryDao _summaryDao;

  private volatile MoneyTypeDao _moneyTypeDao;

  // Double-checked locking: the unlocked read serves every call after the first, and the lock
  // keeps two racing first calls from each building a BalanceChangeNoteDao2.
  @Override
  public BalanceChangeNoteDao getBalanceChangeNoteDao() {
    if (_balanceChangeNoteDao != null) {
      return _balanceChangeNoteDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock because another thread may have filled the field between
        // the unlocked test and acquiring the lock.
        if(_balanceChangeNoteDao == null) {
          _balanceChangeNoteDao = new BalanceChangeNoteDao2(this);
        }
        // Returns from inside the synchronized block, so the caller gets the value written under
        // the same lock.
        return _balanceChangeNoteDao;
      }
    }
  }

  // Same lazy pattern, backed by BudgetHistoryDaoImpl and cached in _budgetHistoryDao.
  @Override
  public BudgetHistoryDao getBudgetHistoryDao() {
    if (_budgetHistoryDao != null) {
      return _budgetHistoryDao;
    } else {
      synchronized(this) {
        if(_budgetHistoryDao == null) {
          _budgetHistoryDao = new BudgetHistoryDaoImpl(this);
        }
        return _budgetHistoryDao;
      }
    }
  }

  // Same lazy pattern, backed by CategoryDaoImpl.
  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  // Serves StatisticsDao with a PayAccountDaoImpl; getRequiredTypeConverters pairs StatisticsDao
  // with that same class, so the two must change together.
  @Override
  public StatisticsDao getStatisticsDao() {
    if (_statisticsDao != null) {
      return _statisticsDao;
    } else {
      synchronized(this) {
        if(_statisticsDao == null) {
          _statisticsDao = new PayAccountDaoImpl(this);
        }
        return _statisticsDao;
      }
    }
  }

  // Serves PayAccountDao with PayAccountDaoImpl2, a different class from the one behind
  // getStatisticsDao, so the two getters cache separate objects.
  @Override
  public PayAccountDao getPayAccountDao() {
    if (_payAccountDao != null) {
      return _payAccountDao;
    } else {
      synchronized(this) {
        if(_payAccountDao == null) {
          _payAccountDao = new PayAccountDaoImpl2(this);
        }
        return _payAccountDao;
      }
    }
  }

  // Same lazy pattern, backed by RecordDaoImpl.
  @Override
  public RecordDao getRecordDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }

  // Returns the SummaryDao, backed by SummaryDaoImpl and cached in _summaryDao, under the name
  // getBudgetDao.
  @Override
  public SummaryDao getBudgetDao() {
    if (_summaryDao != null) {
      return _summaryDao;
    } else {
      synchronized(this) {
        if(_summaryDao == null) {
          _summaryDao = new SummaryDaoImpl(this);
        }
        return _summaryDao;
      }
    }
  }

  // Backs MoneyTypeDao with an anonymous class that declares no members of its own, still created
  // once and cached like the other DAOs.
  @Override
  public MoneyTypeDao getMoneyTypeDao() {
    if (_moneyTypeDao != null) {
      return _moneyTypeDao;
    } else {
      synchronized(this) {
        if(_moneyTypeDao == null) {
          _moneyTypeDao = new MoneyTypeDao() {
          };
        }
        return _moneyTypeDao;
      }
    }
  }

  // Deletes every row from all six tables in one transaction, then checkpoints the write-ahead log
  // and, when possible, vacuums the file to shrink it.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the six deletes all-or-nothing: if, say, the RECORD delete throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the earlier four deletes
      // too.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BALANCE_CHANGE_NOTE`");
      _db.execSQL("DELETE FROM `CATEGORY`");
      _db.execSQL("DELETE FROM `MONEY_TYPE`");
      _db.execSQL("DELETE FROM `PAY_ACCOUNT`");
      _db.execSQL("DELETE FROM `RECORD`");
      _db.execSQL("DELETE FROM `BUDGET_HISTORY`");
      // Reached only after all six deletes succeed; without it endTransaction would discard them.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and failure alike, so the transaction is never left open on this thread.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file so the following
      // VACUUM sees the deleted state; the cursor is closed at once because only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer transaction
      // begun by the caller is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells the invalidation tracker which tables to watch, so writes to any of them notify
  // observers.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no database views to map onto base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must match the CREATE statements; a table left out here would never
    // trigger observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BALANCE_CHANGE_NOTE","CATEGORY","MONEY_TYPE","PAY_ACCOUNT","RECORD","BUDGET_HISTORY");
  }

  // Builds the open helper whose callback creates, migrates, validates and opens the schema for
  // the file named in the configuration.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 14; RoomOpenHelper compares the identity hash stored in
    // room_master_table with the first hash passed after the delegate to detect a schema that
    // differs from this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // An INTEGER PRIMARY KEY without NOT NULL aliases SQLite's rowid, so inserting a null _id
        // makes SQLite assign the next free id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BALANCE_CHANGE_NOTE` (`_id` INTEGER, `PAY_ACCOUNT_ID` INTEGER NOT NULL, `DIFFERENCE` REAL NOT NULL, `BALANCE` REAL NOT NULL, `CREATE_AT` INTEGER NOT NULL, `CHANGE_AT` INTEGER NOT NULL, `RECORD_ID` INTEGER, `OTHER_BALANCE_CHANGE_NOTE_ID` INTEGER, `OTHER_PAY_ACCOUNT_ID` INTEGER, `REMARK` TEXT, `FROM` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CATEGORY` (`_id` INTEGER, `CATEGORY_NAME` TEXT NOT NULL, `CATEGORY_ICON_RID` TEXT NOT NULL, `CATEGORY_COLOR` INTEGER NOT NULL, `IS_ACTIVATE` INTEGER NOT NULL, `SERIAL_NUMBER` INTEGER NOT NULL, `USER_OBJECT_ID` TEXT, `OBJECT_ID` TEXT, `SYNCED` INTEGER, `REMARK` TEXT, `FROM` TEXT, `DEF_PAY_TYPE` INTEGER, `DEF_PAY_ACCOUNT_ID` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MONEY_TYPE` (`_id` INTEGER, `NAME` TEXT, `REMARK` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PAY_ACCOUNT` (`_id` INTEGER, `NAME` TEXT, `COLOR` INTEGER NOT NULL, `TYPE` INTEGER NOT NULL, `ICON_PATH` TEXT, `FROM` TEXT, `REMARK` TEXT, `SERIAL_NUMBER` INTEGER, `MONEY_TYPE_ID` INTEGER, `HIDDEN` INTEGER, `INCLUSIVE` INTEGER, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RECORD` (`_id` INTEGER, `MONEY` REAL NOT NULL, `CREATE_DATE` TEXT NOT NULL, `CREATE_TIME` TEXT NOT NULL, `OUT_OR_IN` INTEGER NOT NULL, `CATEGORY_ID` INTEGER NOT NULL, `USER_OBJECT_ID` TEXT, `OBJECT_ID` TEXT, `CATEGORY_OBJECT_ID` TEXT, `SYNCED` INTEGER, `PAY_ACCOUNT_ID` INTEGER, `BALANCE_CHANGE_NOTE_ID` INTEGER, `REMARK` TEXT, `FROM` TEXT, `EXCEPT_BUDGET` INTEGER, PRIMARY KEY(`_id`))");
        // Unlike the other tables, BUDGET_HISTORY uses AUTOINCREMENT, so ids of deleted rows are
        // never handed out again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BUDGET_HISTORY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MONTH` TEXT NOT NULL, `BUDGET` REAL NOT NULL, `CREATE_AT` INTEGER NOT NULL, `UPDATE_AT` INTEGER NOT NULL, `REMARK` TEXT)");
        // room_master_table holds one row, id 42, whose identity_hash is checked on later opens to
        // confirm the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29363b1e6ad39576122c5917568491a2')");
      }

      // Drops all six tables during destructive migration; afterwards RoomOpenHelper recreates
      // them through createAllTables, so every row is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BALANCE_CHANGE_NOTE`");
        _db.execSQL("DROP TABLE IF EXISTS `CATEGORY`");
        _db.execSQL("DROP TABLE IF EXISTS `MONEY_TYPE`");
        _db.execSQL("DROP TABLE IF EXISTS `PAY_ACCOUNT`");
        _db.execSQL("DROP TABLE IF EXISTS `RECORD`");
        _db.execSQL("DROP TABLE IF EXISTS `BUDGET_HISTORY`");
        // mCallbacks is null when no callbacks were registered; otherwise each one is told about
        // the destructive migration after the drops.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, when a new file is created, after createAllTables, letting registered callbacks
      // seed data.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the open database before starting the invalidation tracker and calling callbacks,
      // so any callback that queries or observes finds both ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs doing before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // Removes FTS sync triggers after migrations; triggers for FTS tables are set up again when
      // the tracker starts on open.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected TableInfo for each table in turn, reads the real one with
      // TableInfo.read, and returns on the first mismatch, so later tables are not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBALANCECHANGENOTE = new HashMap<String, TableInfo.Column>(11);
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key (1
        // for the only key column, 0 otherwise), default value, and a code for where the column
        // definition came from.
        _columnsBALANCECHANGENOTE.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsBALANCECHANGENOTE.put("PAY_ACCOUNT_ID", new TableInfo.Column("PAY_ACCOUNT_ID", "INTEGER", true, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("DIFFERENCE", new TableInfo.Column("DIFFERENCE", "REAL", true, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("BALANCE", new TableInfo.Column("BALANCE", "REAL", true, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("CREATE_AT", new TableInfo.Column("CREATE_AT", "INTEGER", true, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("CHANGE_AT", new TableInfo.Column("CHANGE_AT", "INTEGER", true, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("RECORD_ID", new TableInfo.Column("RECORD_ID", "INTEGER", false, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("OTHER_BALANCE_CHANGE_NOTE_ID", new TableInfo.Column("OTHER_BALANCE_CHANGE_NOTE_ID", "INTEGER", false, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("OTHER_PAY_ACCOUNT_ID", new TableInfo.Column("OTHER_PAY_ACCOUNT_ID", "INTEGER", false, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("REMARK", new TableInfo.Column("REMARK", "TEXT", false, 0, null, 1));
        _columnsBALANCECHANGENOTE.put("FROM", new TableInfo.Column("FROM", "TEXT", false, 0, null, 1));
        // The expected table declares no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBALANCECHANGENOTE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBALANCECHANGENOTE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBALANCECHANGENOTE = new TableInfo("BALANCE_CHANGE_NOTE", _columnsBALANCECHANGENOTE, _foreignKeysBALANCECHANGENOTE, _indicesBALANCECHANGENOTE);
        final TableInfo _existingBALANCECHANGENOTE = TableInfo.read(_db, "BALANCE_CHANGE_NOTE");
        // TableInfo equality compares the table name, the columns and the foreign keys, so a
        // column missing on disk, such as REMARK, makes this fail.
        if (! _infoBALANCECHANGENOTE.equals(_existingBALANCECHANGENOTE)) {
          // The message names the table and its entity class and prints both layouts, which is
          // what a developer sees when the schema check fails.
          return new RoomOpenHelper.ValidationResult(false, "BALANCE_CHANGE_NOTE(com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote).\n"
                  + " Expected:\n" + _infoBALANCECHANGENOTE + "\n"
                  + " Found:\n" + _existingBALANCECHANGENOTE);
        }
        // CATEGORY expects 13 columns, matching the map's initial capacity; as in CREATE TABLE,
        // the first five after _id are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCATEGORY = new HashMap<String, TableInfo.Column>(13);
        _columnsCATEGORY.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsCATEGORY.put("CATEGORY_NAME", new TableInfo.Column("CATEGORY_NAME", "TEXT", true, 0, null, 1));
        _columnsCATEGORY.put("CATEGORY_ICON_RID", new TableInfo.Column("CATEGORY_ICON_RID", "TEXT", true, 0, null, 1));
        _columnsCATEGORY.put("CATEGORY_COLOR", new TableInfo.Column("CATEGORY_COLOR", "INTEGER", true, 0, null, 1));
        _columnsCATEGORY.put("IS_ACTIVATE", new TableInfo.Column("IS_ACTIVATE", "INTEGER", true, 0, null, 1));
        _columnsCATEGORY.put("SERIAL_NUMBER", new TableInfo.Column("SERIAL_NUMBER", "INTEGER", true, 0, null, 1));
        _columnsCATEGORY.put("USER_OBJECT_ID", new TableInfo.Column("USER_OBJECT_ID", "TEXT", false, 0, null, 1));
        _columnsCATEGORY.put("OBJECT_ID", new TableInfo.Column("OBJECT_ID", "TEXT", false, 0, null, 1));
        _columnsCATEGORY.put("SYNCED", new TableInfo.Column("SYNCED", "INTEGER", false, 0, null, 1));
        _columnsCATEGORY.put("REMARK", new TableInfo.Column("REMARK", "TEXT", false, 0, null, 1));
        _columnsCATEGORY.put("FROM", new TableInfo.Column("FROM", "TEXT", false, 0, null, 1));
        _columnsCATEGORY.put("DEF_PAY_TYPE", new TableInfo.Column("DEF_PAY_TYPE", "INTEGER", false, 0, null, 1));
        _columnsCATEGORY.put("DEF_PAY_ACCOUNT_ID", new TableInfo.Column("DEF_PAY_ACCOUNT_ID", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCATEGORY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCATEGORY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCATEGORY = new TableInfo("CATEGORY", _columnsCATEGORY, _foreignKeysCATEGORY, _indicesCATEGORY);
        final TableInfo _existingCATEGORY = TableInfo.read(_db, "CATEGORY");
        if (! _infoCATEGORY.equals(_existingCATEGORY)) {
          return new RoomOpenHelper.ValidationResult(false, "CATEGORY(com.velneria.accountbook.model.DatabaseEntity.Category).\n"
                  + " Expected:\n" + _infoCATEGORY + "\n"
                  + " Found:\n" + _existingCATEGORY);
        }
        // MONEY_TYPE has only nullable columns apart from the key, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMONEYTYPE = new HashMap<String, TableInfo.Column>(3);
        _columnsMONEYTYPE.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsMONEYTYPE.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, 1));
        _columnsMONEYTYPE.put("REMARK", new TableInfo.Column("REMARK", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMONEYTYPE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMONEYTYPE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMONEYTYPE = new TableInfo("MONEY_TYPE", _columnsMONEYTYPE, _foreignKeysMONEYTYPE, _indicesMONEYTYPE);
        final TableInfo _existingMONEYTYPE = TableInfo.read(_db, "MONEY_TYPE");
        if (! _infoMONEYTYPE.equals(_existingMONEYTYPE)) {
          return new RoomOpenHelper.ValidationResult(false, "MONEY_TYPE(com.velneria.accountbook.model.DatabaseEntity.MoneyType).\n"
                  + " Expected:\n" + _infoMONEYTYPE + "\n"
                  + " Found:\n" + _existingMONEYTYPE);
        }
        // PAY_ACCOUNT requires only COLOR and TYPE to be non-null; the remaining columns are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsPAYACCOUNT = new HashMap<String, TableInfo.Column>(11);
        _columnsPAYACCOUNT.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsPAYACCOUNT.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, 1));
        _columnsPAYACCOUNT.put("COLOR", new TableInfo.Column("COLOR", "INTEGER", true, 0, null, 1));
        _columnsPAYACCOUNT.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, 1));
        _columnsPAYACCOUNT.put("ICON_PATH", new TableInfo.Column("ICON_PATH", "TEXT", false, 0, null, 1));
        _columnsPAYACCOUNT.put("FROM", new TableInfo.Column("FROM", "TEXT", false, 0, null, 1));
        _columnsPAYACCOUNT.put("REMARK", new TableInfo.Column("REMARK", "TEXT", false, 0, null, 1));
        _columnsPAYACCOUNT.put("SERIAL_NUMBER", new TableInfo.Column("SERIAL_NUMBER", "INTEGER", false, 0, null, 1));
        _columnsPAYACCOUNT.put("MONEY_TYPE_ID", new TableInfo.Column("MONEY_TYPE_ID", "INTEGER", false, 0, null, 1));
        _columnsPAYACCOUNT.put("HIDDEN", new TableInfo.Column("HIDDEN", "INTEGER", false, 0, null, 1));
        _columnsPAYACCOUNT.put("INCLUSIVE", new TableInfo.Column("INCLUSIVE", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPAYACCOUNT = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPAYACCOUNT = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPAYACCOUNT = new TableInfo("PAY_ACCOUNT", _columnsPAYACCOUNT, _foreignKeysPAYACCOUNT, _indicesPAYACCOUNT);
        final TableInfo _existingPAYACCOUNT = TableInfo.read(_db, "PAY_ACCOUNT");
        if (! _infoPAYACCOUNT.equals(_existingPAYACCOUNT)) {
          return new RoomOpenHelper.ValidationResult(false, "PAY_ACCOUNT(com.velneria.accountbook.model.DatabaseEntity.PayAccount).\n"
                  + " Expected:\n" + _infoPAYACCOUNT + "\n"
                  + " Found:\n" + _existingPAYACCOUNT);
        }
        // RECORD expects 15 columns; the five after _id (MONEY through CATEGORY_ID) are NOT NULL,
        // matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRECORD = new HashMap<String, TableInfo.Column>(15);
        _columnsRECORD.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsRECORD.put("MONEY", new TableInfo.Column("MONEY", "REAL", true, 0, null, 1));
        _columnsRECORD.put("CREATE_DATE", new TableInfo.Column("CREATE_DATE", "TEXT", true, 0, null, 1));
        _columnsRECORD.put("CREATE_TIME", new TableInfo.Column("CREATE_TIME", "TEXT", true, 0, null, 1));
        _columnsRECORD.put("OUT_OR_IN", new TableInfo.Column("OUT_OR_IN", "INTEGER", true, 0, null, 1));
        _columnsRECORD.put("CATEGORY_ID", new TableInfo.Column("CATEGORY_ID", "INTEGER", true, 0, null, 1));
        _columnsRECORD.put("USER_OBJECT_ID", new TableInfo.Column("USER_OBJECT_ID", "TEXT", false, 0, null, 1));
        _columnsRECORD.put("OBJECT_ID", new TableInfo.Column("OBJECT_ID", "TEXT", false, 0, null, 1));
        _columnsRECORD.put("CATEGORY_OBJECT_ID", new TableInfo.Column("CATEGORY_OBJECT_ID", "TEXT", false, 0, null, 1));
        _columnsRECORD.put("SYNCED", new TableInfo.Column("SYNCED", "INTEGER", false, 0, null, 1));
        _columnsRECORD.put("PAY_ACCOUNT_ID", new TableInfo.Column("PAY_ACCOUNT_ID", "INTEGER", false, 0, null, 1));
        _columnsRECORD.put("BALANCE_CHANGE_NOTE_ID", new TableInfo.Column("BALANCE_CHANGE_NOTE_ID", "INTEGER", false, 0, null, 1));
        _columnsRECORD.put("REMARK", new TableInfo.Column("REMARK", "TEXT", false, 0, null, 1));
        _columnsRECORD.put("FROM", new TableInfo.Column("FROM", "TEXT", false, 0, null, 1));
        _columnsRECORD.put("EXCEPT_BUDGET", new TableInfo.Column("EXCEPT_BUDGET", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRECORD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRECORD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRECORD = new TableInfo("RECORD", _columnsRECORD, _foreignKeysRECORD, _indicesRECORD);
        final TableInfo _existingRECORD = TableInfo.read(_db, "RECORD");
        if (! _infoRECORD.equals(_existingRECORD)) {
          return new RoomOpenHelper.ValidationResult(false, "RECORD(com.velneria.accountbook.model.DatabaseEntity.Record).\n"
                  + " Expected:\n" + _infoRECORD + "\n"
                  + " Found:\n" + _existingRECORD);
        }
        final HashMap<String, TableInfo.Column> _columnsBUDGETHISTORY = new HashMap<String, TableInfo.Column>(6);
        // Unlike the other tables' _id, this one is NOT NULL, matching the AUTOINCREMENT
        // definition; a mismatch in this flag alone would fail validation.
        _columnsBUDGETHISTORY.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsBUDGETHISTORY.put("MONTH", new TableInfo.Column("MONTH", "TEXT", true, 0, null, 1));
        _columnsBUDGETHISTORY.put("BUDGET", new TableInfo.Column("BUDGET", "REAL", true, 0, null, 1));
        _columnsBUDGETHISTORY.put("CREATE_AT", new TableInfo.Column("CREATE_AT", "INTEGER", true, 0, null, 1));
        _columnsBUDGETHISTORY.put("UPDATE_AT", new TableInfo.Column("UPDATE_AT", "INTEGER", true, 0, null, 1));
        _columnsBUDGETHISTORY.put("REMARK", new TableInfo.Column("REMARK", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBUDGETHISTORY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBUDGETHISTORY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBUDGETHISTORY = new TableInfo("BUDGET_HISTORY", _columnsBUDGETHISTORY, _foreignKeysBUDGETHISTORY, _indicesBUDGETHISTORY);
        final TableInfo _existingBUDGETHISTORY = TableInfo.read(_db, "BUDGET_HISTORY");
        if (! _infoBUDGETHISTORY.equals(_existingBUDGETHISTORY)) {
          return new RoomOpenHelper.ValidationResult(false, "BUDGET_HISTORY(com.velneria.accountbook.model.DatabaseEntity.BudgetHistory).\n"
                  + " Expected:\n" + _infoBUDGETHISTORY + "\n"
                  + " Found:\n" + _existingBUDGETHISTORY);
        }
        // Every table matched, so the open continues and onOpen runs.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "29363b1e6ad39576122c5917568491a2", "7acb90dc885ca7f222c7c68f3f3eb5b4");
    // The helper configuration carries the context, the database file name from the Room
    // configuration, and the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The configured factory decides which SQLite helper backs this database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No automatic migrations are declared, so any schema upgrade depends on migrations supplied
  // through the configuration or on destructive migration.
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList(new Migration[0]);
  }

  // Returns an empty, mutable set because no automatic migration needs a spec class.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converters needed by the class its getter builds; Room uses
  // this to check that required type converters were supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PayAccountDao.class, PayAccountDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(BalanceChangeNoteDao.class, BalanceChangeNoteDao2.getRequiredConverters());
    _typeConvertersMap.put(StatisticsDao.class, PayAccountDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BudgetHistoryDao.class, BudgetHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SummaryDao.class, SummaryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
