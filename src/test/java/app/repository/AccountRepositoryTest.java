/*
 * Exercises AccountRepository and SummaryRepository on a Robolectric application, each test
 * starting from a fresh database because setUp and tearDown both call forgetDatabase. The static
 * helpers accountWithBalance and saveExpense write accounts, balance change notes and records the
 * way the screens do. forgetDatabase is also called by the WebDAV backup test. Balances are
 * checked through the notes: an opening note dated yesterday, and one note per expense or per side
 * of a transfer. The last test builds a version 11 SQLite file by hand and lets the repository
 * open it, migrate it and back it up.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velneria.accountbook.data.AccountBookDatabase;
import com.velneria.accountbook.model.LocalSearchFilterBean;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import app.core.AppContextHolder;
import app.stats.MonthlySummary;
import app.stats.SummaryRepository;
import app.storage.AppPreferences;

/**
 * The data layer as the screens use it (jobs J8-J12, J21, J22, J26, J42): AccountRepository over the
 * Room database in AccountBook.db.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {

    /**
     * An ISO date (yyyy-MM-dd), the same format the records' createDate and the month bounds below
     * use.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * One second before today's local midnight, 23:59:59 yesterday, so opening balances come
     * before any note saved today at 08:30 or later.
     */
    private static final long END_OF_YESTERDAY =
            LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1000;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Default categories and accounts stay off, so every test starts on empty tables; only the
        // seeding test turns them back on.
        AppPreferences.setNeedInitCategory(false);
        AppPreferences.setNeedInitPayAccount(false);
        forgetDatabase();
    }

    @After
    public void tearDown() throws Exception {
        forgetDatabase();
    }

    /** Closes the open database and forgets it: the next test starts on a database of its own. */
    public static void forgetDatabase() throws Exception {
        AccountBookDatabase database = AccountBookDatabase.getInstance();
        if (database != null) {
            database.close();
        }
        // With the instances nulled, the next getInstance builds new ones that open the file
        // again.
        AccountBookDatabase.setInstance(null);
        SummaryRepository.setInstance(null);
        // sharedInstance is private and has no setter here, so reflection clears it; otherwise
        // getInstance would keep returning the old repository.
        Field field = AccountRepository.class.getDeclaredField("sharedInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static AccountRepository repository() {
        return AccountRepository.getInstance();
    }

    /** An account with an opening balance set yesterday, as the add-account screen saves it. */
    public static long accountWithBalance(long id, String name, double balance) {
        // The serial number is the id, so these accounts sort in the order of their ids.
        PayAccount account = new PayAccount(id, name, 0xff2196f3, PayAccount.TYPE_CASH, "", "", (int) id);
        long accountId = repository().insertPayAccount(account);
        // A zero balance writes no note, so such an account starts with no notes at all.
        if (balance != 0) {
            BalanceChangeNote note = new BalanceChangeNote();
            // Note ids are id * 1000, e.g. 1000 for account 1, apart from the small ids that
            // saveExpense uses (saveExpense(10, ...) takes 10 and 11).
            note.setId(id * 1000);
            note.setPayAccountId(accountId);
            note.setBalance(balance);
            // The difference equals the balance because the account starts from zero.
            note.setDifference(balance);
            note.setOtherPayAccountId(-1L);
            note.setCreateAt(END_OF_YESTERDAY);
            note.setChangeAt(END_OF_YESTERDAY);
            repository().insertBalanceChangeNote(note);
        }
        return accountId;
    }

    /** Saves an expense of today with its balance change note, the way the add-record screen does. */
    public static Record saveExpense(long id, long accountId, long categoryId, double money) {
        AccountRepository repository = repository();
        Record record = new Record();
        record.setId(id);
        record.setMoney(money);
        record.setCreateDate(TODAY);
        record.setCreateTime("08:30:00");
        record.setOutOrIn(Record.OUT);
        record.setCategoryId(categoryId);
        record.setPayAccountId(accountId);
        BalanceChangeNote note = new BalanceChangeNote();
        // The note takes the id after the record's, e.g. record 10 gets note 11, which the first
        // test looks up.
        note.setId(id + 1);
        note.setRecordId(id);
        note.setCreateAt(System.currentTimeMillis());
        // as the add-record screen does, the note changes the balance at the record's own time
        note.setChangeAt(LocalDate.now().atTime(8, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        note.setDifference(-money);
        note.setPayAccountId(accountId);
        // The balance after this expense is read before saving: 100 - 25.5 = 74.5 in the first
        // test.
        note.setBalance(repository.getPayAccountBalance(accountId) - money);
        // The note is saved first because its returned id goes into the record; the transaction
        // keeps the two rows from being saved apart.
        repository.runTransaction(() -> {
            record.setBalanceChangeNoteId(repository.saveBalanceChangeNote(note));
            repository.saveRecord(record);
        });
        return record;
    }

    @Test
    public void savedRecordIsListedInItsMonthAndCountsInSumsAndBalance() {
        long account = accountWithBalance(1, "Cash", 100);
        repository().insertCategory(new Category(2L, "Food", "", 0xff00ff00, true, 2));

        Record record = saveExpense(10, account, 2, 25.5);

        // The bounds cover the whole current month, from its first day to its last, as ISO date
        // strings like the records' own dates.
        String monthStart = LocalDate.now().withDayOfMonth(1).toString();
        String monthEnd = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()).toString();
        List<Object> month = repository().listRecordDetailsBetween(1, 10, monthStart, monthEnd);
        assertTrue(month.contains(record));
        // Only the expense counts: 25.5 out and nothing in.
        assertEquals(25.5, repository().sumMoney(monthStart, monthEnd, Record.OUT, 1), 0.001);
        assertEquals(0.0, repository().sumMoney(monthStart, monthEnd, Record.IN, 1), 0.001);
        assertEquals(25.5, repository().getMoneySum(monthStart, monthEnd, Record.OUT, 1, true, 2L), 0.001);
        // The opening 100 minus 25.5 leaves 74.5.
        assertEquals(74.5, repository().getPayAccountBalance(account), 0.001);
        // The link runs both ways: note 11 names record 10 and record 10 names note 11.
        assertEquals(Long.valueOf(10), repository().getBalanceChangeNote(11L).getRecordId());
        assertEquals(Long.valueOf(11), repository().getRecord(10).getBalanceChangeNoteId());
    }

    @Test
    public void transferSavesTwoLinkedNotesAndMovesBothBalances() {
        long from = accountWithBalance(1, "Cash", 100);
        long to = accountWithBalance(2, "Card", 0);
        AccountRepository repository = repository();

        // Ids are fixed before saving so that each side can name the other through
        // otherBalanceChangeNoteId before either row exists.
        BalanceChangeNote out = new BalanceChangeNote();
        out.setId(501L);
        out.setPayAccountId(from);
        out.setDifference(-30.0);
        // The from side goes from 100 to 70 and the to side from 0 to 30; each note names the
        // other account.
        out.setBalance(repository.getBalance(from) - 30);
        out.setCreateAt(System.currentTimeMillis());
        out.setChangeAt(System.currentTimeMillis());
        out.setOtherPayAccountId(to);
        BalanceChangeNote in = new BalanceChangeNote();
        in.setId(502L);
        in.setPayAccountId(to);
        in.setDifference(30.0);
        in.setBalance(repository.getBalance(to) + 30);
        in.setCreateAt(System.currentTimeMillis());
        in.setChangeAt(System.currentTimeMillis());
        in.setOtherPayAccountId(from);
        out.setOtherBalanceChangeNoteId(in.getId());
        in.setOtherBalanceChangeNoteId(out.getId());
        repository.saveBalanceChangeNotes(in, out);

        assertEquals(70.0, repository.getBalance(from), 0.001);
        assertEquals(30.0, repository.getBalance(to), 0.001);
        assertEquals(Long.valueOf(502), repository.getBalanceChangeNote(501L).getOtherBalanceChangeNoteId());
        assertEquals(Long.valueOf(501), repository.getBalanceChangeNote(502L).getOtherBalanceChangeNoteId());
        // A transfer only moves money between accounts, so the total stays at the opening 100.
        assertEquals(100.0, repository.getTotalBalance(), 0.001);
    }

    @Test
    public void deletingRecordRemovesItsNotesAndRestoresTheBalance() {
        long account = accountWithBalance(1, "Cash", 100);
        Record record = saveExpense(10, account, 1, 40);
        AccountRepository repository = repository();

        // The notes go first, then the record, in one transaction; with the -40 note gone the
        // balance returns from 60 to 100.
        repository.runTransaction(() -> {
            repository.deleteBalanceChangeNotesByRecordId(record.getId());
            repository.removeRecordsById(record.getId());
        });

        assertNull(repository.getRecord(10));
        assertNull(repository.getBalanceChangeNote(11L));
        assertEquals(100.0, repository.getBalance(account), 0.001);
    }

    @Test
    public void budgetIsSavedForItsMonthAndHoldsForLaterMonths() {
        AccountRepository repository = repository();
        // Budgets are kept per month in yyyy-MM form.
        repository.saveBudget("2024-03", 2000, false);
        repository.saveBudget("2024-05", 3500, false);

        assertEquals(2000, repository.getBudget("2024-03"), 0.001);
        // A month without its own budget takes the latest earlier one: April gets March's 2000 and
        // July gets May's 3500.
        assertEquals(2000, repository.getBudget("2024-04"), 0.001);
        assertEquals(3500, repository.getBudget("2024-07"), 0.001);
        // a month before the first budget takes the earliest one after it
        assertEquals(2000, repository.getBudget("2024-02"), 0.001);

        // Saving March again replaces its value, so there are still two history rows, not three.
        repository.saveBudget("2024-03", 2500, false);
        assertEquals(2500, repository.getBudget("2024-03"), 0.001);
        assertEquals(2, repository.getBudgetHistories().size());
    }

    private static void saveRecord(long id, String date, int type, long categoryId, double money) {
        // Written straight into the table, with no pay account and no notes, for the summary and
        // search tests.
        Record record = new Record(id, money, date, "12:00:00", type, categoryId, null, null, null, null);
        repository().insertRecord(record);
    }

    @Test
    public void yearSummaryCountsOnlyThatYearAndFindsItsTopCategoryAndExtremes() {
        repository().insertCategory(new Category(1L, "Food", "", 0, true, 1));
        repository().insertCategory(new Category(2L, "Rent", "", 0, true, 2));
        // 2023 holds expenses of 10 (Food), 50 (Rent) and 5 (Food) and an income of 100 (Food);
        // the 999 expense of 2022 lies outside the year.
        saveRecord(1, "2023-01-05", Record.OUT, 1, 10);
        saveRecord(2, "2023-02-01", Record.OUT, 2, 50);
        saveRecord(3, "2023-03-09", Record.OUT, 1, 5);
        saveRecord(4, "2023-03-10", Record.IN, 1, 100);
        saveRecord(5, "2022-12-31", Record.OUT, 2, 999);

        MonthlySummary summary = SummaryRepository.getInstance().getSummary("2023");

        // 4 records in the year, 3 of them expenses totalling 10 + 50 + 5 = 65, and an income of
        // 100.
        assertEquals(4, summary.stats.totalCount);
        assertEquals(3, summary.stats.expenseCount);
        assertEquals(100, summary.stats.totalIncome, 0.001);
        assertEquals(65, summary.stats.totalExpense, 0.001);
        // Rent leads with 50 against Food's 15 of expenses; Food's income of 100 does not count
        // toward it.
        assertEquals("Rent", summary.topCategory.name);
        // The extremes come from the year's expenses: the largest is record 2 (50) and the
        // smallest record 3 (5); neither the income of 100 nor the 999 of 2022 is picked.
        assertEquals(Long.valueOf(2), summary.maxRecord.getId());
        assertEquals(Long.valueOf(3), summary.minRecord.getId());
    }

    @Test
    public void searchFindsARemarkHoldingPercentUnderscoreAndSlash() {
        repository().insertCategory(new Category(1L, "Food", "", 0, true, 1));
        // The remark holds % and _, the wildcards of SQL LIKE, and a slash; record 2 has no
        // remark.
        repository().insertRecord(new Record(1L, 9.0, "2023-05-01", "12:00:00", Record.OUT, 1L, null, null, null, "50%_off 1/2"));
        saveRecord(2, "2023-05-01", Record.OUT, 1, 5);

        // Exactly one record matches the text.
        assertEquals(1, repository().searchRecords(new LocalSearchFilterBean("50%_off 1/2", null, null, 0), 1, 10)
                .blockingFirst().getSumOfRecord());
    }

    @Test
    public void newDatabaseGetsTheDefaultCategoriesAndAccountsOnce() throws Exception {
        // Turns seeding back on for this test only; setUp turns it off again for the next.
        AppPreferences.setNeedInitCategory(true);
        AppPreferences.setNeedInitPayAccount(true);

        // The first read of the new database seeds 16 categories and three accounts.
        List<Category> categories = repository().getCategories();
        assertEquals(16, categories.size());
        assertEquals("其他", categories.get(0).getCategoryName());
        assertEquals(Integer.valueOf(0), repository().getCategory(12L).getDefPayType());
        assertEquals(List.of("现金", "微信", "支付宝"), accountNames(repository().getPayAccounts(true, true)));

        // After one category is deleted and the database is reopened from scratch, 15 remain: the
        // deletion stuck and seeding did not run again.
        repository().deleteCategoryById(1L);
        AccountBookDatabase.getInstance().close();
        forgetDatabase();
        assertEquals(15, repository().getCategories().size());
    }

    @Test
    public void categoriesAndAccountsKeepTheirOrderAndDeactivatedOnesGoLast() {
        AccountRepository repository = repository();
        // Serial numbers, not ids, set the order: Rent 1, Food 2, Salary 3.
        repository.insertCategory(new Category(1L, "Food", "", 0, true, 2));
        repository.insertCategory(new Category(2L, "Rent", "", 0, true, 1));
        repository.insertCategory(new Category(3L, "Salary", "", 0, true, 3));
        assertEquals(List.of("Rent", "Food", "Salary"), categoryNames(repository.getCategories()));
        assertEquals(3, repository.getCategoryCount());

        Category rent = repository.getCategory(2L);
        // A deactivated category moves behind the active ones and keeps its row with the flag
        // cleared.
        rent.setIsActivate(false);
        repository.updateCategories(List.of(rent));
        assertEquals(List.of("Food", "Salary", "Rent"), categoryNames(repository.getCategories()));
        assertFalse(repository.getCategory(2L).getIsActivate());

        repository.insertPayAccount(new PayAccount(1L, "Cash", 0, PayAccount.TYPE_CASH, "", "", 2));
        // Card, with serial number 1, comes before Cash with 2.
        repository.insertPayAccount(new PayAccount(2L, "Card", 0, PayAccount.TYPE_DEPOSIT_CARD, "", "", 1));
        assertEquals(List.of("Card", "Cash"), accountNames(repository.getPayAccounts(true, true)));
        assertEquals(2, repository.getPayAccountCount());

        PayAccount card = repository.getPayAccount(2L);
        card.setHidden(true);
        // Inserting an existing id writes the changed hidden flag onto that account; the list with
        // hidden accounts still holds two names.
        repository.insertPayAccount(card);
        // With false as the second argument the hidden account is left out, and with true it is
        // listed.
        assertEquals(List.of("Cash"), accountNames(repository.getPayAccounts(true, false)));
        assertEquals(List.of("Card", "Cash"), accountNames(repository.getPayAccounts(true, true)));
    }

    public static List<String> categoryNames(List<Category> categories) {
        // Names in list order, so that a whole ordering is compared in one assertion.
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getCategoryName());
        }
        return names;
    }

    private static List<String> accountNames(List<PayAccount> accounts) {
        List<String> names = new ArrayList<>();
        for (PayAccount account : accounts) {
            names.add(account.getName());
        }
        return names;
    }

    @Test
    public void databaseOfVersion11IsMigratedTo14KeepingItsRowsAfterABackup() {
        // The file the repository opens, written before the repository first touches it.
        File file = context.getDatabasePath("AccountBook.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The tables as the version 11 app wrote them, before DEF_PAY_TYPE, HIDDEN and EXCEPT_BUDGET
        old.execSQL("CREATE TABLE \"CATEGORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CATEGORY_NAME\" TEXT NOT NULL ,\"CATEGORY_ICON_RID\" TEXT NOT NULL ,\"CATEGORY_COLOR\" INTEGER NOT NULL ,\"IS_ACTIVATE\" INTEGER NOT NULL ,\"SERIAL_NUMBER\" INTEGER NOT NULL ,\"USER_OBJECT_ID\" TEXT,\"OBJECT_ID\" TEXT,\"SYNCED\" INTEGER,\"REMARK\" TEXT,\"FROM\" TEXT)");
        old.execSQL("CREATE TABLE \"PAY_ACCOUNT\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"COLOR\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"ICON_PATH\" TEXT,\"FROM\" TEXT,\"REMARK\" TEXT,\"SERIAL_NUMBER\" INTEGER,\"MONEY_TYPE_ID\" INTEGER)");
        old.execSQL("CREATE TABLE \"RECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MONEY\" REAL NOT NULL ,\"CREATE_DATE\" TEXT NOT NULL ,\"CREATE_TIME\" TEXT NOT NULL ,\"OUT_OR_IN\" INTEGER NOT NULL ,\"CATEGORY_ID\" INTEGER NOT NULL ,\"USER_OBJECT_ID\" TEXT,\"OBJECT_ID\" TEXT,\"CATEGORY_OBJECT_ID\" TEXT,\"SYNCED\" INTEGER,\"PAY_ACCOUNT_ID\" INTEGER,\"BALANCE_CHANGE_NOTE_ID\" INTEGER,\"REMARK\" TEXT,\"FROM\" TEXT)");
        // One row per table: category 5, account 7 without a serial number, and record 9 in
        // category 5 paid from account 7.
        old.execSQL("INSERT INTO CATEGORY (_id, CATEGORY_NAME, CATEGORY_ICON_RID, CATEGORY_COLOR, IS_ACTIVATE, SERIAL_NUMBER) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{5, "Books", "file:///android_asset/other.png", 255, 1, 1});
        old.execSQL("INSERT INTO PAY_ACCOUNT (_id, NAME, COLOR, TYPE) VALUES (?, ?, ?, ?)", new Object[]{7, "Wallet", 255, 0});
        old.execSQL("INSERT INTO RECORD (_id, MONEY, CREATE_DATE, CREATE_TIME, OUT_OR_IN, CATEGORY_ID, PAY_ACCOUNT_ID, REMARK) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{9, 12.5, "2019-06-01", "10:00:00", 1, 5, 7, "novel"});
        // Stamped as version 11, so that opening the file runs the migrations up to 14.
        old.setVersion(11);
        old.close();

        // The first getInstance opens the file and migrates it.
        AccountRepository repository = repository();

        Record record = repository.getRecord(9);
        assertNotNull(record);
        assertEquals("novel", record.getRemark());
        assertEquals(12.5, record.getMoney(), 0.001);
        // The migrated record counts toward budgets, though version 11 had no column for that.
        assertTrue(record.isIncludeBudget());
        assertEquals("Books", repository.getCategory(5L).getCategoryName());
        PayAccount wallet = repository.getPayAccount(7L);
        assertEquals("Wallet", wallet.getName());
        // The account's missing serial number comes out as 999 after migration.
        assertEquals(Integer.valueOf(999), wallet.getSerialNumber());
        assertEquals(0, repository.getBudgetHistories().size());
        assertEquals(14, AccountBookDatabase.getInstance().getOpenHelper().getReadableDatabase().getVersion());
        // A copy of the version 11 file is written under cdb_backup before the migration, with the
        // old version number 11 at the end of its name.
        File backup = new File(context.getExternalFilesDir("cdb_backup"), "纯记账数据库版本升级前备份_11.cdb");
        assertTrue(backup.length() > 0);
    }
}
