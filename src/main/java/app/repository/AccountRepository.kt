/*
 * Gives the rest of the app one place to read and change the account book's Room database:
 * records, categories, pay accounts, balance change notes and budget histories. Simple calls
 * forward to DAOs taken from the database, while the statement, search and paging methods build
 * SQL text, run it through rawQuery and map cursor rows into model beans by hand. Reactive
 * variants wrap those same calls in one of two ways: ComputableLiveData, which recomputes on the
 * query executor whenever its named tables are invalidated, or a Flowable that runs the query on
 * subscription and emits one list. Throughout, OUT_OR_IN 0 is income and 1 is expense, budget type
 * 2 keeps only records counted in the budget and 3 only those excluded, and page numbers start at
 * 1. The shared instance comes from getInstance, whose first call also inserts default categories
 * and pay accounts.
 */
package app.repository

import com.velneria.accountbook.R
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ComputableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.InvalidationTracker
import com.velneria.accountbook.data.AccountBookDatabase
import com.velneria.accountbook.model.BudgetType
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote
import com.velneria.accountbook.model.DatabaseEntity.BudgetHistory
import com.velneria.accountbook.model.DatabaseEntity.Category
import com.velneria.accountbook.model.DatabaseEntity.PayAccount
import com.velneria.accountbook.model.DatabaseEntity.Record
import com.velneria.accountbook.model.LocalSearchBean
import com.velneria.accountbook.model.LocalSearchFilterBean
import com.velneria.accountbook.model.MonthHistoryChartBean
import com.velneria.accountbook.model.MonthRecordDetail
import com.velneria.accountbook.model.StatementListItem
import com.velneria.accountbook.model.StatisticsOverview
import com.velneria.accountbook.model.TransferBean
import com.velneria.accountbook.model.YearHistoryChartBean
import app.core.AppContextHolder
import app.core.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import app.storage.AppPreferences
import app.util.DateUtils
import app.util.DateUtils2
import app.util.MoneyFormatter
import app.util.SnowflakeIdWorker
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable

/**
 * The constructor is private. The shared object comes from getInstance, while openNamed and open
 * build separate instances over another database file. Each DAO below is taken from the database
 * once, at construction.
 */
class AccountRepository private constructor(private val database: AccountBookDatabase) {

    companion object {
        /**
         * Volatile so that the unlocked first read in getInstance sees the repository only after
         * the locked branch has fully built and published it.
         */
        @Volatile
        private var sharedInstance: AccountRepository? = null

        // The forms the screens reach the shared repository by
        @JvmField
        val provider = InstanceProvider

        @JvmField
        val instanceProvider = InstanceProvider

        @JvmField
        val INSTANCE = InstanceProvider

        @JvmStatic
        fun getInstance(): AccountRepository {
            // Double-checked locking. The fast path returns without the lock once the field is
            // set. Inside the lock the field is read again, so two threads racing on the first
            // call still end up with one repository.
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: AccountRepository(
                    AccountBookDatabase.COMPANION.getDatabase(AppContextHolder.getContext())
                ).also { newRepo ->
                    sharedInstance = newRepo
                    // The field is set before the defaults are inserted, and the lock is
                    // reentrant. If inserting the defaults leads back into getInstance on this
                    // thread, it gets this same repository instead of building a second one.
                    newRepo.insertDefaultsOnFirstRun(AppContextHolder.getContext())
                }
            }
        }

        /**
         * These accessors, like the provider fields above, all return getInstance(), so every form
         * callers use yields the same shared repository.
         */
        fun get(): AccountRepository = getInstance()

        @JvmStatic
        fun instance(): AccountRepository = getInstance()

        /**
         * The getter is renamed on the JVM because its default name, getInstance, would clash with
         * the static getInstance() declared above.
         */
        val instance: AccountRepository
            @JvmName("instanceProperty") get() = getInstance()

        @JvmStatic
        fun getProvider(): AccountRepository = getInstance()

        /**
         * Builds a new repository over the database file named dbName on every call. The result is
         * not cached in sharedInstance and gets no default categories or pay accounts.
         */
        fun openNamed(dbName: String): AccountRepository {
            return AccountRepository(AccountBookDatabase.COMPANION.buildDatabase(AppContextHolder.getContext(), dbName))
        }

        /**
         * A second database file, e.g. a backup being imported.
         */
        fun open(path: String): AccountRepository = openNamed(path)

        /**
         * Prefix for the search queries. The trailing space lets the caller append a WHERE clause
         * or an ORDER BY directly.
         */
        private fun selectFromRecord(columns: String): String {
            return "SELECT $columns FROM RECORD "
        }

        // Default-argument bridges in the form the Java screens call them: a set bit of mask
        // leaves that argument at its default.
        @JvmStatic
        fun `listCategoryStatements$default`(repository: AccountRepository, startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int, additionalFilter: String?, isDesc: Boolean, mask: Int, marker: Any?): List<StatementListItem> =
            repository.queryCategoryStatements(startDate, endDate, outingStatus, period, if (mask and 16 != 0) null else additionalFilter, mask and 32 != 0 || isDesc)

        /**
         * Mask bits as both statement bridges read them: 16 replaces additionalFilter with null,
         * and 32 forces descending order whatever isDesc holds. Only this pay account bridge also
         * reads 8, which resets period to 1. The marker argument is not read. Example: mask 48
         * with isDesc false gives a null filter and DESC order.
         */
        @JvmStatic
        fun `listAccountStatements$default`(repository: AccountRepository, startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int, additionalFilter: String?, isDesc: Boolean, mask: Int, marker: Any?): List<StatementListItem> =
            repository.queryPayAccountStatements(startDate, endDate, outingStatus, if (mask and 8 != 0) 1 else period, if (mask and 16 != 0) null else additionalFilter, mask and 32 != 0 || isDesc)

        /**
         * Runs the category statement query synchronously on the calling thread and returns a
         * plain list, not a stream. It applies the same mask rules as the category bridge.
         */
        @JvmStatic
        fun observeCategoryStatements(repository: AccountRepository, startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int, additionalFilter: String?, isDesc: Boolean, mask: Int, marker: Any?): List<StatementListItem> =
            `listCategoryStatements$default`(repository, startDate, endDate, outingStatus, period, additionalFilter, isDesc, mask, marker)

        /**
         * Synchronous pay account counterpart of the function above. It goes through the pay
         * account bridge, so mask bit 8 also resets period to 1.
         */
        @JvmStatic
        fun observePayAccountStatements(repository: AccountRepository, startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int, additionalFilter: String?, isDesc: Boolean, mask: Int, marker: Any?): List<StatementListItem> =
            `listAccountStatements$default`(repository, startDate, endDate, outingStatus, period, additionalFilter, isDesc, mask, marker)

        /**
         * Mask bits for the sum: 8 resets period to 1, 16 forces isCategory to true and 32
         * replaces categoryId with null. Example: mask 56 sums the whole range over all categories
         * with no budget filter. That is the same as calling the instance method with only the
         * dates and outingStatus.
         */
        @JvmStatic
        fun getMoneySum(repository: AccountRepository, startDate: String, endDate: String, outingStatus: Int, @BudgetType period: Int, isCategory: Boolean, categoryId: Long?, mask: Int, marker: Any?): Double =
            repository.getMoneySum(startDate, endDate, outingStatus, if (mask and 8 != 0) 1 else period, mask and 16 != 0 || isCategory, if (mask and 32 != 0) null else categoryId)

        /**
         * The same sum under another bridge name. It defers to getMoneySum above, so the mask
         * handling lives in one place.
         */
        @JvmStatic
        fun `sumBetween$default`(repository: AccountRepository, startDate: String, endDate: String, outingStatus: Int, @BudgetType period: Int, isCategory: Boolean, categoryId: Long?, mask: Int, marker: Any?): Double =
            getMoneySum(repository, startDate, endDate, outingStatus, period, isCategory, categoryId, mask, marker)
    }

    /**
     * Forwards to the companion's getInstance, so callers holding provider, instanceProvider or
     * INSTANCE all reach the same shared repository.
     */
    object InstanceProvider {
        @JvmStatic
        fun getInstance(): AccountRepository = AccountRepository.getInstance()

        val instance: AccountRepository
            /**
             * Renamed on the JVM so the property getter does not collide with getInstance() in
             * this object.
             */
            @JvmName("currentInstance") get() = getInstance()
    }

    /**
     * DAO handles read from the database once. Each instance, including one from openNamed, talks
     * to its own database file through these handles and through rawQuery.
     */
    private val budgetHistoryDao = database.budgetHistoryDao

    private val recordDao = database.recordDao

    private val categoryDao = database.categoryDao

    private val payAccountDao = database.payAccountDao

    private val balanceChangeNoteDao = database.balanceChangeNoteDao

    /**
     * The statistics DAO. Besides listing dates, it serves the sums and counts behind getMoneySum,
     * listRecordDates, observeDates and the empty-account statement row.
     */
    private val dateDao = database.statisticsDao

    fun deleteCategoryById(i: Long?) {
        this.categoryDao.deleteById(i)
    }

    fun getEarliestRecordDate(): String? {
        return this.recordDao.getEarliestDate()
    }

    /**
     * Returns the records the DAO selects by getAllWithoutBalanceNote. rebuildBalanceChangeNotes
     * creates one note for each of them.
     */
    fun getAllRecords(): List<Record> {
        return this.recordDao.getAllWithoutBalanceNote()
    }

    /**
     * Runs in two steps. First the record DAO's clearBalanceNoteWithoutAccount, then deletion of
     * the notes that deleteByPayOrOtherAccount matches for PayAccount.EMPTY_ACCOUNT_ID.
     */
    fun clearRecords() {
        this.recordDao.clearBalanceNoteWithoutAccount()
        deleteBalanceChangeNotesByPayAccountId(PayAccount.EMPTY_ACCOUNT_ID)
    }

    /**
     * Builds one grouped query with a row per category that has matching records. Each row holds
     * that category's sum and count, the echoed type and dates, and a scalar subquery for the
     * total over the same range and filter. When any date is given, it then runs one more query
     * per row for the same category over the preceding range, so the screen can compare with
     * before. Dates are compared as text, so they need the yyyy-MM-dd layout the previous-range
     * dates are formatted in.
     */
    fun queryCategoryStatements(startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int, additionalFilter: String? = null, isDesc: Boolean = true): List<StatementListItem> {
        val builder = StringBuilder().apply {
            append("SELECT ")
            // The per-group count of matching records becomes StatementListItem.count.
            append(" COUNT(*) AS 'COUNT', ")
            append(" ")
            // outingStatus, startDate and endDate are echoed back as constant columns, so each row
            // carries its own type and range. StringBuilder appends a null date as the text null
            // inside the quotes.
            append(outingStatus)
            append(" AS TYPE, ")
            append("'")
            append(startDate)
            append("'")
            append(" AS DATE_FROM, ")
            append("'")
            append(endDate)
            append("'")
            append(" AS DATE_TO, ")
            // MONEY_OF_ALL opens here as a subquery. Its WHERE clause is finished below with the
            // same date, filter and budget conditions as the outer query, so the percentage
            // compares like with like.
            append("(SELECT sum(MONEY) FROM RECORD WHERE OUT_OR_IN = ")
            append(outingStatus)
        }

        // True only when neither date is set. Then no previous-range query runs, and every row
        // reports isHasPreviousData false.
        val hasNoDate = startDate.isNullOrEmpty() && endDate.isNullOrEmpty()
        var previousPeriodStart: String? = null
        var previousPeriodEnd: String? = null

        if (!hasNoDate) {
            // The previous range has equal length and ends the day before startDate. Example: if
            // daysBetween gives 30, the previous range runs from 30 days before startDate up to
            // the day before it.
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                val days = DateUtils2.daysBetween(startDate, endDate).toInt()
                previousPeriodStart = DateUtils2.addDays(startDate, -days, "yyyy-MM-dd")
                previousPeriodEnd = DateUtils2.addDays(startDate, -1, "yyyy-MM-dd")
            } else if (!startDate.isNullOrEmpty()) {
                // With only a start date, the previous range has no lower bound and covers
                // everything before startDate. With only an end date neither bound is set, so the
                // per-row query below sums the category with no date limit.
                previousPeriodEnd = DateUtils2.addDays(startDate, -1, "yyyy-MM-dd")
            }
        }

        return builder.run {
            // Date conditions for the subquery: both bounds, a lower bound or an upper bound,
            // depending on which dates are non-empty.
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                append(" AND CREATE_DATE >= ")
                append("'")
                append(startDate)
                append("'")
                append(" AND CREATE_DATE <= ")
                append("'")
                append(endDate)
                append("'")
            } else if (!startDate.isNullOrEmpty()) {
                append(" AND CREATE_DATE >= ")
                append("'")
                append(startDate)
                append("'")
            } else if (!endDate.isNullOrEmpty()) {
                append(" AND CREATE_DATE <= ")
                append("'")
                append(endDate)
                append("'")
            }

            // additionalFilter is pasted in as SQL text after IN, so callers pass a parenthesised
            // list such as (2,5).
            additionalFilter?.let {
                append(" AND CATEGORY_ID IN ")
                append(additionalFilter)
            }

            // Budget type 2 keeps records counted in the budget, where a NULL EXCEPT_BUDGET counts
            // as 0. Type 3 keeps only excluded records. Any other value adds no condition.
            if (period == 2) {
                append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
            } else if (period == 3) {
                append(" AND EXCEPT_BUDGET == 1")
            }

            // Closes and names the subquery, then starts the grouped part, which joins each record
            // to its category.
            append(" )")
            append(" AS MONEY_OF_ALL,")

            append(" SUM(MONEY) AS MONEY_OF_CATEGORY,")
            append(" CATEGORY._id AS CATEGORY_ID, ")
            append("CATEGORY.CATEGORY_NAME AS CATEGORY_NAME, ")
            append("CATEGORY.CATEGORY_COLOR AS CATEGORY_COLOR, ")
            append("CATEGORY.CATEGORY_ICON_RID AS ICON FROM RECORD, CATEGORY ")
            append("WHERE RECORD.CATEGORY_ID = CATEGORY._id")

            // The outer query repeats every condition of the subquery. Changing one without the
            // other makes MONEY_OF_ALL and the per-category sums cover different records.
            append(" AND OUT_OR_IN = ")
            append(outingStatus)

            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                append(" AND CREATE_DATE >= ")
                append("'")
                append(startDate)
                append("'")
                append(" AND CREATE_DATE <= ")
                append("'")
                append(endDate)
                append("'")
            } else if (!startDate.isNullOrEmpty()) {
                append(" AND CREATE_DATE >= ")
                append("'")
                append(startDate)
                append("'")
            } else if (!endDate.isNullOrEmpty()) {
                append(" AND CREATE_DATE <= ")
                append("'")
                append(endDate)
                append("'")
            }

            additionalFilter?.let {
                append(" AND CATEGORY_ID IN ")
                append(additionalFilter)
            }

            if (period == 2) {
                append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
            } else if (period == 3) {
                append(" AND EXCEPT_BUDGET == 1")
            }

            // One row per category id. The SQL ORDER BY is the final order, since nothing sorts
            // the list afterwards.
            append(" GROUP BY RECORD.CATEGORY_ID")
            append(" ORDER BY MONEY_OF_CATEGORY ")
            if (isDesc) {
                append("DESC")
            } else {
                append("ASC")
            }
        }.toString().also { Logger.d(it) }.let { query ->
            rawQuery(query, null).use { cursor ->
                val countIdx = cursor.getColumnIndexOrThrow("COUNT")
                // Indices are looked up once by alias. getColumnIndexOrThrow fails at once if an
                // alias in the SQL above is renamed.
                val typeIdx = cursor.getColumnIndexOrThrow("TYPE")
                val dateFromIdx = cursor.getColumnIndexOrThrow("DATE_FROM")
                val dateToIdx = cursor.getColumnIndexOrThrow("DATE_TO")
                val moneyAllIdx = cursor.getColumnIndexOrThrow("MONEY_OF_ALL")
                val moneyCatIdx = cursor.getColumnIndexOrThrow("MONEY_OF_CATEGORY")
                val catIdIdx = cursor.getColumnIndexOrThrow("CATEGORY_ID")
                val catNameIdx = cursor.getColumnIndexOrThrow("CATEGORY_NAME")
                val catColorIdx = cursor.getColumnIndexOrThrow("CATEGORY_COLOR")
                val iconIdx = cursor.getColumnIndexOrThrow("ICON")

                // The list is sized from the cursor's row count, which is the number of categories
                // with matching records.
                cursor.count.let { size ->
                    val results = ArrayList<StatementListItem>(size)
                    while (cursor.moveToNext()) {
                        StatementListItem().apply {
                            isCategory = true
                            this.budgetType = period
                            type = cursor.getInt(typeIdx)
                            dateFrom = cursor.getString(dateFromIdx)
                            dateTo = cursor.getString(dateToIdx)
                            moneyOfAll = cursor.getDouble(moneyAllIdx)
                            moneyOfCategory = cursor.getDouble(moneyCatIdx)
                            // Read as a nullable Long. The value is reused below to choose the
                            // rows of the previous-range query.
                            categoryId = if (cursor.isNull(catIdIdx)) null else cursor.getLong(catIdIdx)
                            categoryName = cursor.getString(catNameIdx)
                            categoryColor = cursor.getInt(catColorIdx)
                            // The share of the total as a fraction, not a percent. Example: 30.0
                            // of 120.0 gives 0.25. Both values are doubles, so a zero total yields
                            // Infinity or NaN rather than an exception.
                            percentage = (moneyOfCategory / moneyOfAll).toFloat()
                            count = cursor.getInt(countIdx)
                            categoryIcon = cursor.getString(iconIdx)

                            // One extra query runs per category row while the outer cursor is
                            // still open, so the cost grows with the number of categories shown.
                            if (!hasNoDate) {
                                val prevBuilder = StringBuilder().apply {
                                    append("SELECT SUM(MONEY),COUNT(*) FROM RECORD WHERE OUT_OR_IN = ")
                                    append(outingStatus)

                                    // The bounds follow from the cases set before the loop: both
                                    // bounds, only an end (when startDate alone was given), or
                                    // none.
                                    if (!previousPeriodStart.isNullOrEmpty() && !previousPeriodEnd.isNullOrEmpty()) {
                                        append(" AND CREATE_DATE >= ")
                                        append("'")
                                        append(previousPeriodStart)
                                        append("'")
                                        append(" AND CREATE_DATE <= ")
                                        append("'")
                                        append(previousPeriodEnd)
                                        append("'")
                                    } else if (previousPeriodStart.isNullOrEmpty() && !previousPeriodEnd.isNullOrEmpty()) {
                                        append(" AND CREATE_DATE <= ")
                                        append("'")
                                        append(previousPeriodEnd)
                                        append("'")
                                    } else if (!previousPeriodStart.isNullOrEmpty()) {
                                        append(" AND CREATE_DATE >= ")
                                        append("'")
                                        append(previousPeriodStart)
                                        append("'")
                                    }

                                    // Restricts to this row's category. The budget filter matches
                                    // the current range, but additionalFilter is not applied here
                                    // because only one category is read.
                                    append(" AND CATEGORY_ID = ")
                                    append(categoryId)

                                    if (period == 2) {
                                        append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
                                    } else if (period == 3) {
                                        append(" AND EXCEPT_BUDGET == 1")
                                    }
                                }
                                val sql = prevBuilder.toString()
                                // An aggregate without GROUP BY always returns one row, so
                                // moveToNext succeeds even when the previous range has no records;
                                // COUNT is then 0.
                                rawQuery(sql, null).use { c2 ->
                                    if (c2.moveToNext()) {
                                        previousMoneyOfCategory = c2.getDouble(0)
                                        previousCount = c2.getInt(1)
                                    }
                                }
                                // The previous bounds are copied onto each item so the screen can
                                // label the comparison. Either bound may be null, as described
                                // above.
                                previousDateFrom = previousPeriodStart
                                previousDateTo = previousPeriodEnd
                            } else {
                                previousMoneyOfCategory = 0.0
                            }

                            isHasPreviousData = !hasNoDate
                        }.let { item -> results.add(item) }
                    }
                    results
                }
            }
        }
    }

    /**
     * Budget of the month that today falls in, using the first-day rule of getBudget.
     */
    fun getCurrentBudget(): Double = getBudget(null)

    fun deletePayAccountById(id: Long) {
        this.payAccountDao.deleteById(id)
    }

    fun deleteRecordById(id: Long) {
        this.recordDao.deleteById(id)
    }

    /**
     * Runs both queries on subscription and emits one list of remark texts. Ties in frequency are
     * broken by latest date, then latest time. categoryId is pasted into the SQL; a null id
     * compares against SQL NULL, which matches no row, so the list is then empty.
     */
    fun observeRemarkSuggestions(categoryId: Long?): Flowable<List<String>> {
        return Flowable.create<List<String>>({ emitter ->
            // The three most used remarks of this category come first, the rest fill up to ten
            val sameCategory = rawQuery(
                "SELECT REMARK FROM RECORD WHERE REMARK IS NOT NULL AND CATEGORY_ID = " + categoryId +
                    " GROUP BY REMARK ORDER BY COUNT( _id ) DESC, CREATE_DATE DESC, CREATE_TIME DESC LIMIT 3"
            )
            // The limit uses the first cursor's row count, so it is read before either cursor is
            // consumed. Example: two own-category remarks leave room for eight from other
            // categories.
            val otherCategories = rawQuery(
                "SELECT REMARK FROM RECORD WHERE REMARK IS NOT NULL AND CATEGORY_ID <>" + categoryId +
                    " GROUP BY REMARK ORDER BY COUNT(_id) DESC,CREATE_DATE DESC, CREATE_TIME DESC LIMIT " +
                    (10 - sameCategory.count)
            )
            val remarks = ArrayList<String>()
            sameCategory.use { c ->
                while (c.moveToNext()) {
                    remarks.add(c.getString(0))
                }
            }
            otherCategories.use { c ->
                while (c.moveToNext()) {
                    remarks.add(c.getString(0))
                }
            }
            emitter.onNext(remarks)
        }, BackpressureStrategy.LATEST)
    }

    /**
     * The flag and id together choose the DAO query. With isDesc true the id is a category: null
     * reads every record of the date, otherwise only that category (the first branch already
     * excluded null, so the !! holds). With isDesc false the id is read as a pay account: a real
     * id reads that account's records, while null or -1 reads records without one.
     * observeMonthRecordDetails relies on this by passing showByCategory as isDesc.
     */
    fun getRecordsByDate(date: String, isDesc: Boolean = true, categoryId: Long? = null): List<Record> {
        return if (isDesc && categoryId == null) {
            recordDao.findByDate(date)
        } else if (isDesc) {
            recordDao.findByCategoryAndDate(date, categoryId!!)
        } else if (categoryId != null && categoryId != -1L) {
            recordDao.findByDateAndAccount(date, categoryId)
        } else {
            recordDao.findByDateWithoutAccount(date)
        }
    }

    fun deleteRecordsByPayAccount(id: Long) {
        this.recordDao.deleteByAccount(id)
    }

    /**
     * LiveData that recomputes the category statements on the database query executor. A write to
     * RECORD or CATEGORY invalidates it and triggers another queryCategoryStatements run with the
     * same arguments.
     */
    fun observeCategoryStatements(startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int, isDesc: Boolean = true, additionalFilter: String? = null): LiveData<List<StatementListItem>> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<List<StatementListItem>>(executor) {
            private var observer: InvalidationTracker.Observer? = null

            override fun compute(): List<StatementListItem> {
                // The observer is created on the first compute and kept in a field.
                // addWeakObserver holds it only weakly, so without this field it could be
                // collected and updates would stop.
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer("RECORD", "CATEGORY") {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }
                return queryCategoryStatements(startDate, endDate, outingStatus, period, additionalFilter, isDesc)
            }
        }.getLiveData()
    }

    /**
     * Lists one page of distinct dates that have matching records. The DAO receives page - 1, so
     * page 1 here is the DAO's page 0. For budget types 2 and 3 with showByCategory, categoryId
     * must be non-null or the !! throws.
     */
    private fun listRecordDates(dateFrom: String?, dateTo: String?, type: Int, showByCategory: Boolean, categoryId: Long?, @BudgetType budgetType: Int, page: Int, pageSize: Int): List<String> {
        // Missing bounds become dates that sort before and after any yyyy-MM-dd text, so an open
        // range reads as unbounded.
        val from = dateFrom ?: "0000-01-01"
        val to = dateTo ?: "9999-12-31"
        return when (budgetType) {
            2 -> if (showByCategory) {
                dateDao.listBudgetDatesByCategory(from, to, type, categoryId!!, page - 1, pageSize)
            } else if (categoryId != null && categoryId != -1L) {
                // Without showByCategory the id means a pay account. -1 and null both select the
                // records without one.
                dateDao.listBudgetDatesByPayAccount(from, to, type, categoryId, page - 1, pageSize)
            } else {
                dateDao.listBudgetDatesWithoutPayAccount(from, to, type, page - 1, pageSize)
            }
            3 -> if (showByCategory) {
                dateDao.listExceptBudgetDatesByCategory(from, to, type, categoryId!!, page - 1, pageSize)
            } else if (categoryId != null && categoryId != -1L) {
                dateDao.listExceptBudgetDatesByPayAccount(from, to, type, categoryId, page - 1, pageSize)
            } else {
                dateDao.listExceptBudgetDatesWithoutPayAccount(from, to, type, page - 1, pageSize)
            }
            else -> if (showByCategory && categoryId != null) {
                // Outside the budget types, showByCategory with no id lists every date that has
                // records of the type.
                dateDao.listDatesByCategory(from, to, type, categoryId, page - 1, pageSize)
            } else if (showByCategory) {
                dateDao.listDates(from, to, type, page - 1, pageSize)
            } else if (categoryId != null && categoryId != -1L) {
                dateDao.listDatesByPayAccount(from, to, type, categoryId, page - 1, pageSize)
            } else {
                dateDao.listDatesWithoutPayAccount(from, to, type, page - 1, pageSize)
            }
        }
    }

    /**
     * Emits one page for a statement row. For each date from listRecordDates, the records of that
     * date are read with getRecordsByDate (by category or pay account, as showByCategory says) and
     * filtered again in memory by budget flag and type. A date with records left adds a header
     * followed by one detail per record. Dates whose records all drop out add nothing, so a page
     * can hold fewer than pageSize days.
     */
    fun observeMonthRecordDetails(statementDetail: StatementListItem, showByCategory: Boolean, @BudgetType budgetType: Int, page: Int, pageSize: Int): Flowable<List<MonthRecordDetail>> = Flowable.create<List<MonthRecordDetail>>({ emitter ->
        val details = emptyList<MonthRecordDetail>().toMutableList()
        for (date in listRecordDates(statementDetail.dateFrom, statementDetail.dateTo, statementDetail.type, showByCategory, statementDetail.categoryId, budgetType, page, pageSize)) {
            val records = getRecordsByDate(date, showByCategory, statementDetail.categoryId).filter { record ->
                when (budgetType) {
                    2 -> record.isIncludeBudget() && record.outOrIn == statementDetail.type
                    3 -> !record.isIncludeBudget() && record.outOrIn == statementDetail.type
                    else -> record.outOrIn == statementDetail.type
                }
            }
            if (records.isNotEmpty()) {
                // The header carries that day's income (0) and expense (1) for the same category
                // or account and budget type, plus the statement's type. These sums do not depend
                // on which records were kept above.
                val header = MonthRecordDetail(
                    true, date,
                    getMoneySum(date, date, 0, budgetType, showByCategory, statementDetail.categoryId),
                    getMoneySum(date, date, 1, budgetType, showByCategory, statementDetail.categoryId),
                    statementDetail.type
                )
                header.specificCategoryId = statementDetail.categoryId
                header.isShowByCategory = showByCategory
                details.add(header)
                details.addAll(records.map { MonthRecordDetail(it) })
            }
        }
        emitter.onNext(details)
    }, BackpressureStrategy.LATEST)

    fun observeRecordsByDate(date: String): LiveData<List<Record>> {
        return this.recordDao.observeByDate(date)
    }

    fun observeCategories(): LiveData<List<Category>> {
        return this.categoryDao.observeAll()
    }

    /**
     * Emits twelve chart points for the year, one per budget month. Each holds the expense and
     * income of that range over all records, using getMoneySum's defaults. Subscribing runs the
     * whole computation; an emitter already cancelled at the start skips it.
     */
    fun observeYearHistory(year: Int): Flowable<List<YearHistoryChartBean>> = Flowable.create<List<YearHistoryChartBean>>({ emitter ->
        if (!emitter.isCancelled) {
            val charts = ArrayList<YearHistoryChartBean>()
            // The casts rely on DateFormat.getInstance() returning a SimpleDateFormat. Each
            // formatter is reused with applyPattern rather than created per pattern.
            val dateFormat = DateFormat.getInstance() as SimpleDateFormat
            val monthFormat = DateFormat.getInstance() as SimpleDateFormat
            // LLL is the stand-alone abbreviated month name in the default locale, used as the
            // chart label.
            monthFormat.applyPattern("LLL")
            val firstDay = AppPreferences.getFirstDay()
            dateFormat.applyPattern("yyyy-MM")
            // Parsing year-01 with yyyy-MM puts the calendar on the first of January of that year.
            // The pattern then switches to yyyy-MM-dd for the range bounds.
            val date = dateFormat.parse("$year-01")
            val calendar = Calendar.getInstance()
            calendar.time = date
            dateFormat.applyPattern("yyyy-MM-dd")
            // Each month runs from the budget's first day to the day before it in the next month
            for (month in 0 until 12) {
                calendar.set(Calendar.MONTH, month)
                // The first day is clamped to the month's length. Example: with first day 31,
                // February starts on its 28th or 29th. With first day 1, a month runs from its 1st
                // to its last day, because moving one month on and one day back lands on that last
                // day.
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), firstDay))
                val timeInMillis = calendar.timeInMillis
                val dateFrom = dateFormat.format(timeInMillis)
                // The end moves into the next month, is clamped the same way and steps back one
                // day, so consecutive ranges meet without overlapping.
                calendar.add(Calendar.MONTH, 1)
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), firstDay))
                calendar.add(Calendar.DAY_OF_YEAR, -1)
                val dateTo = dateFormat.format(calendar.timeInMillis)
                // The label comes from the saved range start, taken before the calendar moved on.
                val monthName = monthFormat.format(timeInMillis)
                val expense = getMoneySum(dateFrom, dateTo, 1).toFloat()
                val income = getMoneySum(dateFrom, dateTo, 0).toFloat()
                charts.add(YearHistoryChartBean(monthName, dateFrom, dateTo, expense, income))
            }
            emitter.onNext(charts)
        }
    }, BackpressureStrategy.LATEST)

    fun getAllBalanceChangeNotes(): List<BalanceChangeNote> {
        return this.balanceChangeNoteDao.getAll()
    }

    /**
     * Builds one WHERE suffix and appends it to two aggregate queries, one for income and one for
     * expense. These fill the in and out count, sum and average of the StatisticsOverview.
     */
    fun queryStatisticsOverview(startDate: String?, endDate: String?, @BudgetType period: Int, additionalFilter: String?, isAll: Boolean): StatisticsOverview {
        val queryBuilder = StringBuilder()

        if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            queryBuilder.append(" AND CREATE_DATE >= '")
            queryBuilder.append(startDate)
            queryBuilder.append("' AND CREATE_DATE <='")
            queryBuilder.append(endDate)
            queryBuilder.append("'")
        } else if (!startDate.isNullOrEmpty()) {
            queryBuilder.append(" AND ")
            queryBuilder.append(" CREATE_DATE >= '")
            queryBuilder.append(startDate)
            queryBuilder.append("'")
        } else if (!endDate.isNullOrEmpty()) {
            queryBuilder.append(" AND CREATE_DATE <= '")
            queryBuilder.append(endDate)
            queryBuilder.append("'")
        }

        // isAll decides what the raw id list filters: categories when true, pay accounts when
        // false. The list is pasted in as SQL text, for example (1,3).
        additionalFilter?.let {
            if (isAll) {
                queryBuilder.append(" AND CATEGORY_ID IN ")
            } else {
                queryBuilder.append(" AND PAY_ACCOUNT_ID IN ")
            }
            queryBuilder.append(additionalFilter)
        }

        if (period == 2) {
            queryBuilder.append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
        } else if (period == 3) {
            queryBuilder.append(" AND EXCEPT_BUDGET == 1")
        }

        // Both queries share the same suffix, so income and expense always cover the same dates,
        // ids and budget type.
        val incomeQuery = "SELECT COUNT(*) AS COUNT, SUM(MONEY) AS SUM, AVG(MONEY) AS AVG FROM RECORD WHERE OUT_OR_IN = 0" + queryBuilder.toString()
        val expenseQuery = "SELECT COUNT(*) AS COUNT, SUM(MONEY) AS SUM, AVG(MONEY) AS AVG FROM RECORD WHERE OUT_OR_IN = 1" + queryBuilder.toString()

        // The overview starts with the query arguments. Its count, sum and average fields keep the
        // bean's own defaults if a cursor has no row.
        val overview = StatisticsOverview(startDate, endDate, period, additionalFilter)

        rawQuery(incomeQuery, null).use { cursor ->
            val countIndex = cursor.getColumnIndexOrThrow("COUNT")
            val sumIndex = cursor.getColumnIndexOrThrow("SUM")
            val avgIndex = cursor.getColumnIndexOrThrow("AVG")

            // Aggregates always return one row, so this branch runs even when no record matches;
            // COUNT is then 0.
            if (cursor.moveToNext()) {
                overview.countRecordIn = cursor.getInt(countIndex)
                overview.sumMoneyIn = cursor.getDouble(sumIndex)
                overview.avgEachRecordIn = cursor.getDouble(avgIndex)
            }
        }

        rawQuery(expenseQuery, null).use { cursor ->
            val countIndex = cursor.getColumnIndexOrThrow("COUNT")
            val sumIndex = cursor.getColumnIndexOrThrow("SUM")
            val avgIndex = cursor.getColumnIndexOrThrow("AVG")

            if (cursor.moveToNext()) {
                overview.countRecordOut = cursor.getInt(countIndex)
                overview.sumMoneyOut = cursor.getDouble(sumIndex)
                overview.avgEachRecordOut = cursor.getDouble(avgIndex)
            }
        }

        return overview
    }

    fun getCategories(): List<Category> {
        return this.categoryDao.getAll()
    }

    /**
     * Same recomputing LiveData pattern as the statement observer. Here it is invalidated by
     * writes to records, categories, pay accounts or balance change notes.
     */
    fun observeStatisticsOverview(startDate: String?, endDate: String?, @BudgetType period: Int, additionalFilter: String?, isAll: Boolean): LiveData<StatisticsOverview> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<StatisticsOverview>(executor) {
            private var observer: InvalidationTracker.Observer? = null

            override fun compute(): StatisticsOverview {
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer("RECORD", "CATEGORY", "PAY_ACCOUNT", "BALANCE_CHANGE_NOTE") {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }
                return queryStatisticsOverview(startDate, endDate, period, additionalFilter, isAll)
            }
        }.getLiveData()
    }

    /**
     * Runs SQL on this repository's database and returns an open cursor, which the caller must
     * close. args bind to the ? placeholders in order.
     */
    fun rawQuery(sql: String, args: Array<Any?>? = null): Cursor {
        return this.database.query(sql, args)
    }

    fun observeAllCategories(): LiveData<List<Category>> {
        return this.categoryDao.observeSorted()
    }

    /**
     * Adds up getBalance over the accounts that getAllPayAccounts returns. Each account must have
     * an id, or the !! throws.
     */
    fun getTotalPayAccountBalance(): Double {
        var total = 0.0
        for (account in getAllPayAccounts()) {
            val id = account.id!!
            total += getBalance(id)
        }
        return total
    }

    /**
     * The two flags choose one of four DAO lists. Neither flag gives getAll, only isShowAll gives
     * getVisibleAccounts, only isBalanceActive gives getActiveAccounts, and both give
     * getAllOrdered.
     */
    fun getPayAccounts(isBalanceActive: Boolean, isShowAll: Boolean): List<PayAccount> {
        if (isBalanceActive || isShowAll) {
            if (!isBalanceActive && isShowAll) {
                return this.payAccountDao.getVisibleAccounts()
            }
            if (isBalanceActive && !isShowAll) {
                return this.payAccountDao.getActiveAccounts()
            }
            if (isBalanceActive && isShowAll) {
                return this.payAccountDao.getAllOrdered()
            }
        }
        return this.payAccountDao.getAll()
    }

    /**
     * Sum in category mode with no category id, under the chosen budget type.
     */
    fun getTotalMoney(startDate: String, endDate: String, outingStatus: Int, @BudgetType period: Int): Double {
        return getMoneySum(startDate, endDate, outingStatus, period)
    }

    /**
     * Runs body in one database transaction and returns its value. The two overloads below do the
     * same for work with no result.
     */
    fun <V> runInTransaction(body: Callable<V>): V {
        return this.database.runInTransaction(body)
    }

    fun observePayAccounts(): LiveData<List<PayAccount>> {
        return this.payAccountDao.observeAll()
    }

    /**
     * Chooses one of nine statistics DAO sums by mode, id and budget type. In category mode, a
     * non-null id takes the query restricted to that category and a null id the query without one.
     * Otherwise the id is a pay account, and null or -1 both choose the query without an id. The
     * period then picks among budget type 2, type 3 and any other value. Example: isCategory
     * false, categoryId -1 and period 2 call getSumAmount.
     */
    fun getMoneySum(startDate: String, endDate: String, outingStatus: Int, @BudgetType period: Int = 1, isCategory: Boolean = true, categoryId: Long? = null): Double {
        if (isCategory) {
            return if (categoryId != null) {
                when (period) {
                    2 -> dateDao.getRankedItems(startDate, endDate, outingStatus, categoryId)
                    3 -> dateDao.getSumByPeriod(startDate, endDate, outingStatus, categoryId)
                    else -> dateDao.getTotalByCategory(startDate, endDate, outingStatus, categoryId)
                }
            } else {
                when (period) {
                    2 -> dateDao.getExpenseTotal(startDate, endDate, outingStatus)
                    3 -> dateDao.getBalanceTotal(startDate, endDate, outingStatus)
                    else -> dateDao.getIncomeTotal(startDate, endDate, outingStatus)
                }
            }
        } else if (categoryId == null || categoryId == -1L) {
            return when (period) {
                2 -> dateDao.getSumAmount(startDate, endDate, outingStatus)
                3 -> dateDao.getMaxAmount(startDate, endDate, outingStatus)
                else -> dateDao.getMinAmount(startDate, endDate, outingStatus)
            }
        } else {
            return when (period) {
                2 -> dateDao.getAverageAmount(startDate, endDate, outingStatus, categoryId)
                3 -> dateDao.getSpendingTrend(startDate, endDate, outingStatus, categoryId)
                else -> dateDao.getSpendingDelta(startDate, endDate, outingStatus, categoryId)
            }
        }
    }

    /**
     * Kotlin lambda form, wrapped in a Runnable for Room's runInTransaction.
     */
    fun runTransaction(body: () -> Unit) {
        database.runInTransaction(Runnable { body() })
    }

    fun runTransaction(body: Runnable) {
        database.runInTransaction(body)
    }

    fun getRecords(): List<Record> {
        return this.recordDao.getAllSorted()
    }

    /**
     * Current balance of one account. With a note on record, it starts from the last note's stored
     * balance. It adds the differences that getNotesInRange finds between that note's change and
     * creation times, then adds getBalanceSum from the note's change time. Without any note, the
     * balance is the DAO's record sum alone.
     */
    fun getBalance(accountId: Long): Double {
        val note = getLastBalanceChangeNote(accountId)
        return if (note != null) {
            var balance = note.getBalance().toDouble() + 0.0
            for (changeNote in payAccountDao.getNotesInRange(accountId, note.getChangeAt(), note.getCreateAt())) {
                balance += changeNote.getDifference().toDouble()
            }
            balance + payAccountDao.getBalanceSum(accountId, note.getChangeAt())
        } else {
            payAccountDao.getRecordBalanceSum(accountId) + 0.0
        }
    }

    fun observeCategorySum(id: Long?, type: Int): LiveData<Double> {
        return this.categoryDao.observeTotal(id, type)
    }

    /**
     * Searches records and pages the result by distinct dates. The keyword is escaped for
     * single-quoted LIKE patterns. The date, type and keyword conditions form one WHERE clause,
     * reused by every query: the page of dates, the records of each date, the category and record
     * counts, and the income and expense sums. Counts and sums cover the whole match, not just the
     * page.
     */
    fun searchRecords(filter: LocalSearchFilterBean, page: Int, pageSize: Int): Flowable<LocalSearchBean> {
        // Order matters. Quotes are doubled for the SQL literal, and the escape character / is
        // doubled before it is used to escape % and _, so the slashes added afterwards are not
        // doubled again. Example: 50%_a becomes 50/%/_a. Regex.fromLiteral makes each pattern
        // match the character itself.
        val escapedKeyword = filter.keyword
            ?.replace(Regex.fromLiteral("'"), "''")
            ?.replace(Regex.fromLiteral("/"), "//")
            ?.replace(Regex.fromLiteral("%"), "/%")
            ?.replace(Regex.fromLiteral("_"), "/_")

        // When the keyword equals the placeholder string resource, the keyword condition is left
        // out entirely, and only dates and type filter.
        val ignoreKeyword = TextUtils.equals(AppContextHolder.getContext().getString(R.string.keyword_placeholder), filter.keyword)

        return Flowable.create<LocalSearchBean>({ emitter ->
            if (filter.isEmpty()) {
                // An empty filter emits an empty result with zero counts and sums and runs no
                // query.
                emitter.onNext(LocalSearchBean(filter.keyword, page, 0, 0, 0.0, 0.0, emptyList()))
                return@create
            }

            val startTime: CharSequence? = filter.startTime
            val endTime: CharSequence? = filter.endTime
            // Date condition for whichever bounds are non-empty. With neither set, it stays empty.
            val dateCondition = if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                " CREATE_DATE >= '$startTime' AND CREATE_DATE <= '$endTime' "
            } else if (startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                "  CREATE_DATE <= '$endTime' "
            } else if (!startTime.isNullOrEmpty() && endTime.isNullOrEmpty()) {
                "  CREATE_DATE >= '$startTime' "
            } else {
                ""
            }

            // filter.type 1 selects income, 2 selects expense, and any other value selects both.
            val typeCondition = when (filter.type) {
                1 -> "  OUT_OR_IN = 0 "
                2 -> "  OUT_OR_IN =  1 "
                else -> ""
            }

            val keywordCondition = if (ignoreKeyword) {
                ""
            } else {
                // The keyword is matched against the remark, the category name, the pay account
                // name, the amount and the date. One fixed literal, or the word empty in any
                // letter case, also matches records whose PAY_ACCOUNT_ID is NULL.
                StringBuilder().append(" (REMARK LIKE '%").append(escapedKeyword)
                    .append("%' ESCAPE '/' OR CATEGORY_ID IN (SELECT _id FROM CATEGORY WHERE CATEGORY_NAME LIKE '%").append(escapedKeyword)
                    .append("%' ESCAPE '/') OR PAY_ACCOUNT_ID IN (SELECT _id FROM PAY_ACCOUNT WHERE NAME LIKE '%").append(escapedKeyword)
                    .append("%' ESCAPE '/' ) ")
                    .append(
                        if (escapedKeyword == "无账户" || escapedKeyword?.equals("empty", true) == true) {
                            " OR PAY_ACCOUNT_ID ISNULL "
                        } else {
                            " "
                        }
                    )
                    .append("OR MONEY LIKE '%").append(escapedKeyword)
                    .append("%' ESCAPE '/' OR CREATE_DATE LIKE '%").append(escapedKeyword).append("%' ESCAPE '/') ").toString()
            }

            // Each non-empty condition is prefixed with AND, and then the AND right after WHERE is
            // removed. Example: date and type give WHERE AND date AND type, which becomes WHERE
            // date AND type. With no condition the clause stays empty.
            var whereClause = ""
            if (dateCondition.isNotEmpty() || typeCondition.isNotEmpty() || keywordCondition.isNotEmpty()) {
                whereClause = StringBuilder().append("WHERE ")
                    .append(if (dateCondition.isNotEmpty()) "AND $dateCondition" else "")
                    .append(if (typeCondition.isNotEmpty()) "AND $typeCondition" else "")
                    .append(if (keywordCondition.isNotEmpty()) "AND $keywordCondition" else "")
                    .toString()
            }
            val where = whereClause.replace("WHERE AND", "WHERE ")

            // Page of distinct dates, with OFFSET (page - 1) * pageSize. Example: page 3 with 20
            // per page skips 40 dates.
            val dateCursor = rawQuery(
                selectFromRecord("DISTINCT CREATE_DATE") + " " + where +
                    "  ORDER BY `CREATE_DATE` DESC,`CATEGORY_ID` DESC,`_id` DESC  LIMIT ? OFFSET ? ",
                arrayOf<Any?>(pageSize, (page - 1) * pageSize)
            )
            val details = ArrayList<MonthRecordDetail>()
            while (dateCursor.moveToNext()) {
                val date = dateCursor.getString(0)
                // Adds the date with AND to an existing WHERE, or starts a WHERE when the clause
                // is empty.
                val sameDateCondition = if (!where.startsWith("WHERE")) "WHERE CREATE_DATE = ?" else " AND CREATE_DATE = ?"
                val recordCursor = rawQuery(
                    selectFromRecord("*") + " " + where + " " + sameDateCondition +
                        "  ORDER BY `CREATE_DATE` DESC,`CATEGORY_ID` DESC,`_id` DESC",
                    arrayOf<Any?>(date)
                )
                // A header with zero sums and type -1 goes before each date's records.
                if (recordCursor.columnCount > 0) {
                    details.add(MonthRecordDetail(true, date, 0.0, 0.0, -1))
                }
                while (recordCursor.moveToNext()) {
                    val idIndex = recordCursor.getColumnIndexOrThrow("_id")
                    val moneyIndex = recordCursor.getColumnIndexOrThrow("MONEY")
                    val createDateIndex = recordCursor.getColumnIndexOrThrow("CREATE_DATE")
                    val createTimeIndex = recordCursor.getColumnIndexOrThrow("CREATE_TIME")
                    val outOrInIndex = recordCursor.getColumnIndexOrThrow("OUT_OR_IN")
                    val categoryIdIndex = recordCursor.getColumnIndexOrThrow("CATEGORY_ID")
                    val userObjectIdIndex = recordCursor.getColumnIndexOrThrow("USER_OBJECT_ID")
                    val objectIdIndex = recordCursor.getColumnIndexOrThrow("OBJECT_ID")
                    val categoryObjectIdIndex = recordCursor.getColumnIndexOrThrow("CATEGORY_OBJECT_ID")
                    val syncedIndex = recordCursor.getColumnIndexOrThrow("SYNCED")
                    val payAccountIdIndex = recordCursor.getColumnIndexOrThrow("PAY_ACCOUNT_ID")
                    val balanceChangeNoteIdIndex = recordCursor.getColumnIndexOrThrow("BALANCE_CHANGE_NOTE_ID")
                    val remarkIndex = recordCursor.getColumnIndexOrThrow("REMARK")
                    val fromIndex = recordCursor.getColumnIndexOrThrow("FROM")
                    val exceptBudgetIndex = recordCursor.getColumnIndexOrThrow("EXCEPT_BUDGET")
                    // Rows are mapped by hand. NULL money becomes 0.0, NULL OUT_OR_IN becomes 1
                    // (expense) and NULL CATEGORY_ID becomes -1. The integer SYNCED and
                    // EXCEPT_BUDGET columns become Boolean, with NULL kept as null.
                    val record = Record()
                    record.setId(if (recordCursor.isNull(idIndex)) null else recordCursor.getLong(idIndex))
                    record.setMoney(if (recordCursor.isNull(moneyIndex)) 0.0 else recordCursor.getDouble(moneyIndex))
                    record.setCreateDate(recordCursor.getString(createDateIndex))
                    record.setCreateTime(recordCursor.getString(createTimeIndex))
                    record.setOutOrIn(if (recordCursor.isNull(outOrInIndex)) 1 else recordCursor.getInt(outOrInIndex))
                    record.setCategoryId(if (recordCursor.isNull(categoryIdIndex)) -1L else recordCursor.getLong(categoryIdIndex))
                    record.setUserObjectId(recordCursor.getString(userObjectIdIndex))
                    record.setObjectId(recordCursor.getString(objectIdIndex))
                    record.setCategoryObjectId(recordCursor.getString(categoryObjectIdIndex))
                    val synced: Int? = if (recordCursor.isNull(syncedIndex)) null else recordCursor.getInt(syncedIndex)
                    record.setSynced(if (synced == null) null else synced != 0)
                    record.setPayAccountId(if (recordCursor.isNull(payAccountIdIndex)) null else recordCursor.getLong(payAccountIdIndex))
                    record.setBalanceChangeNoteId(if (recordCursor.isNull(balanceChangeNoteIdIndex)) null else recordCursor.getLong(balanceChangeNoteIdIndex))
                    record.setRemark(recordCursor.getString(remarkIndex))
                    record.setFrom(recordCursor.getString(fromIndex))
                    val exceptBudget: Int? = if (recordCursor.isNull(exceptBudgetIndex)) null else recordCursor.getInt(exceptBudgetIndex)
                    record.setExceptBudget(if (exceptBudget == null) null else exceptBudget != 0)
                    details.add(MonthRecordDetail(record))
                }
                recordCursor.close()
            }
            dateCursor.close()

            // The counts reuse the same WHERE clause without paging, so they describe all matches.
            // The ORDER BY has no effect on a single aggregate row.
            val categoryCountCursor = rawQuery(
                selectFromRecord("COUNT(DISTINCT CATEGORY_ID)") + " " + where +
                    "  ORDER BY `CREATE_DATE` DESC,`CATEGORY_ID` DESC,`_id` DESC", null
            )
            val categoryCount = if (categoryCountCursor.moveToNext()) categoryCountCursor.getInt(0) else 0
            categoryCountCursor.close()
            val recordCountCursor = rawQuery(
                selectFromRecord("COUNT(*)") + " " + where +
                    "  ORDER BY `CREATE_DATE` DESC,`CATEGORY_ID` DESC,`_id` DESC", null
            )
            val recordCount = if (recordCountCursor.moveToNext()) recordCountCursor.getInt(0) else 0
            recordCountCursor.close()

            // Sums are split by type, with the type bound as an argument. A clause that already
            // has WHERE gets AND instead.
            val outOrInCondition = if (!where.startsWith("WHERE")) " WHERE OUT_OR_IN = ? " else " AND OUT_OR_IN = ? "
            val incomeCursor = rawQuery(selectFromRecord("SUM(`MONEY`)") + " " + where + " " + outOrInCondition, arrayOf<Any?>(0))
            val expenseCursor = rawQuery(selectFromRecord("SUM(`MONEY`)") + " " + where + " " + outOrInCondition, arrayOf<Any?>(1))
            val income = if (incomeCursor.moveToNext()) incomeCursor.getDouble(0) else 0.0
            val expense = if (expenseCursor.moveToNext()) expenseCursor.getDouble(0) else 0.0
            incomeCursor.close()
            expenseCursor.close()

            emitter.onNext(LocalSearchBean(filter.keyword, page, categoryCount, recordCount, income, expense, details))
        }, BackpressureStrategy.LATEST)
    }

    /**
     * Balance of an account as of a given note; an unknown note id falls back to the current
     * balance. When an earlier note exists, it starts from that note's stored balance and adds
     * three things: the earlier note's in-range differences, the differences the DAO lists for
     * this note, and the record sum between the two change times. Without an earlier note, it
     * starts from the account's full record sum and subtracts what getBalanceSum finds from this
     * note's change time and the differences of notes in this note's range.
     */
    fun getBalanceAt(accountId: Long, noteId: Long): Double {
        val note = getBalanceChangeNote(noteId) ?: return getBalance(accountId)

        val occurrencesBefore = getBalanceChangeNoteBefore(accountId, noteId)
        var balance = 0.0

        if (occurrencesBefore != null) {
            balance += occurrencesBefore.getBalance().toDouble()
            val occurrencesBetween = payAccountDao.getNotesInRange(accountId, occurrencesBefore.getChangeAt(), occurrencesBefore.getCreateAt())
            for (between in occurrencesBetween) {
                balance += between.getDifference().toDouble()
            }

            val occurrencesAfter = payAccountDao.getNotesByAccount(accountId, note.getChangeAt(), note.getCreateAt())
            for (after in occurrencesAfter) {
                balance += after.getDifference().toDouble()
            }
            balance += payAccountDao.getBalanceSumInPeriod(accountId, occurrencesBefore.getChangeAt(), note.getChangeAt())
        } else {
            balance += payAccountDao.getRecordBalanceSum(accountId)
            balance -= payAccountDao.getBalanceSum(accountId, note.getChangeAt())

            val occurrencesAfter = payAccountDao.getNotesInRange(accountId, note.getChangeAt(), note.getCreateAt())
            for (after in occurrencesAfter) {
                balance -= after.getDifference().toDouble()
            }
        }

        return balance
    }

    fun observeCategoriesByType(): LiveData<List<Category>> {
        return this.categoryDao.observeVisible()
    }

    /**
     * Balance shown for a record: the balance at its note if a note belongs to recordId, else the
     * account's current balance. It recomputes on writes to records, notes or accounts.
     */
    fun observeBalance(accountId: Long, recordId: Long): LiveData<Double> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<Double>(executor) {
            private var observer: InvalidationTracker.Observer? = null

            override fun compute(): Double {
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer("RECORD", "BALANCE_CHANGE_NOTE", "PAY_ACCOUNT") {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }

                val note = balanceChangeNoteDao.getByRecordId(recordId)
                return if (note != null) {
                    getBalanceAt(accountId, note.getId())
                } else {
                    getBalance(accountId)
                }
            }
        }.getLiveData()
    }

    /**
     * Returns the statistics DAO's observeMonths LiveData of strings unchanged. observeDates below
     * makes the same call.
     */
    fun getLatestBalanceChangeNote(): LiveData<List<String>> = dateDao.observeMonths()

    /**
     * Current balance of the account as LiveData, recomputed with getBalance whenever records,
     * notes or accounts change.
     */
    fun getAccountBalance(accountId: Long): LiveData<Double> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<Double>(executor) {
            private var observer: InvalidationTracker.Observer? = null

            override fun compute(): Double {
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer("RECORD", "BALANCE_CHANGE_NOTE", "PAY_ACCOUNT") {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }
                return getBalance(accountId)
            }
        }.getLiveData()
    }

    /**
     * A new, empty database gets the default categories and pay accounts once; the flags stay off
     * afterwards, so categories or accounts the user deletes do not come back.
     */
    private fun insertDefaultsOnFirstRun(context: Context) {
        // Each default set is inserted only while its preference flag is on and its table is
        // empty, so an existing database keeps its own rows.
        if (AppPreferences.isNeedInitCategory() && getCategories().isEmpty()) {
            insertDefaultCategories(context)
        }
        // getPayAccounts(false, false) is the DAO's getAll, so hidden accounts also count as
        // existing.
        if (AppPreferences.isNeedInitPayAccount() && getPayAccounts(false, false).isEmpty()) {
            insertDefaultPayAccounts(context)
        }
    }

    /**
     * Replaces every category with sixteen defaults, which have fixed ids 1 to 16, matching sort
     * positions, icons from the app's assets and colours from resources. It then turns the
     * first-run flag off.
     */
    fun insertDefaultCategories(context: Context) {
        deleteAllCategories()

        val categoryArray = arrayOf(
            Category(1L, "其他",
                "file:///android_asset/other.png", ContextCompat.getColor(context, R.color.category_color), true, 1),
            Category(2L, "吃喝饮食",
                "file:///android_asset/food.png", ContextCompat.getColor(context, R.color.category_spending), true, 2),
            Category(3L, "交通出行",
                "file:///android_asset/vehicle3.png", ContextCompat.getColor(context, R.color.category_transportation), true, 3),
            Category(4L, "通讯费用",
                "file:///android_asset/telmoney.png", ContextCompat.getColor(context, R.color.category_telecom), true, 4),
            Category(5L, "欠债借款",
                "file:///android_asset/borrowing3.png", ContextCompat.getColor(context, R.color.category_borrowing), true, 5),
            Category(6L, "人情礼物",
                "file:///android_asset/gift.png", ContextCompat.getColor(context, R.color.category_gift), true, 6),
            Category(7L, "房租水电",
                "file:///android_asset/home.png", ContextCompat.getColor(context, R.color.category_early_living), true, 7),
            Category(8L, "医疗费用",
                "file:///android_asset/medical.png", ContextCompat.getColor(context, R.color.category_shopping), true, 8),
            Category(9L, "社交红包",
                "file:///android_asset/redpacket.png", ContextCompat.getColor(context, R.color.category_color), true, 9),
            Category(10L, "逛街购物",
                "file:///android_asset/shopping.png", ContextCompat.getColor(context, R.color.category_shopping), true, 10),
            Category(11L, "运动健身",
                "file:///android_asset/sports.png", ContextCompat.getColor(context, R.color.category_sport), true, 11),
            Category(12L, "工资薪水",
                "file:///android_asset/salary.png", ContextCompat.getColor(context, R.color.category_color), true, 12)
        )
        // Index 11 is the twelfth category, id 12. Only that one gets setDefPayType(0) here,
        // before the array is inserted.
        categoryArray[11].setDefPayType(0)

        // Sent as one vararg insert: the twelve array entries followed by ids 13 to 16.
        insertCategories(
            *categoryArray,
            Category(13L, "日常用品",
                "file:///android_asset/daily.png", ContextCompat.getColor(context, R.color.category_gift), true, 13),
            Category(14L, "聚会聚餐",
                "file:///android_asset/gathering.png", ContextCompat.getColor(context, R.color.category_early_living), true, 14),
            Category(15L, "基金理财",
                "file:///android_asset/fund.png", ContextCompat.getColor(context, R.color.category_fund), true, 15),
            Category(16L, "旅行旅游",
                "file:///android_asset/travel.png", ContextCompat.getColor(context, R.color.category_fee), true, 16)
        )
        AppPreferences.setNeedInitCategory(false)
    }

    /**
     * Passes the id to the record DAO's deleteByCategory, so it removes the records the DAO
     * matches by category.
     */
    fun deleteRecordsById(id: Long) {
        this.recordDao.deleteByCategory(id)
    }

    /**
     * Balance at one note as LiveData, recomputed with getBalanceAt on writes to records, notes or
     * accounts.
     */
    fun observeBalanceAt(accountId: Long, noteId: Long): LiveData<Double> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<Double>(executor) {
            private var observer: InvalidationTracker.Observer? = null

            override fun compute(): Double {
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer("RECORD", "BALANCE_CHANGE_NOTE", "PAY_ACCOUNT") {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }
                return getBalanceAt(accountId, noteId)
            }
        }.getLiveData()
    }

    /**
     * Replaces all pay accounts with three defaults, ids 1 to 3, then turns the first-run flag
     * off.
     */
    fun insertDefaultPayAccounts(context: Context) {
        deleteAllPayAccounts()
        insertPayAccounts(
            listOf(
                PayAccount(1L, "现金", ContextCompat.getColor(context, R.color.category_transportation), 0, "", "", 1),
                PayAccount(2L, "微信", ContextCompat.getColor(context, R.color.category_spending), 3, "", "", 2),
                PayAccount(3L, "支付宝", ContextCompat.getColor(context, R.color.alipay_blue), 3, "", "", 3)
            )
        )
        AppPreferences.setNeedInitPayAccount(false)
    }

    fun getBalanceChangeNote(id: Long?): BalanceChangeNote? {
        return this.balanceChangeNoteDao.getById(id)
    }

    /**
     * Gives each record from getAllRecords a new balance change note. The note gets a signed
     * difference from the record's amount, a change time from its date and time, and its pay
     * account or -1. Each note is inserted at once so its id can be stored on the record. The
     * records are then written back, and the notes are saved again in one batch.
     */
    fun rebuildBalanceChangeNotes() {
        val records = getAllRecords()
        val updatedNotes = ArrayList<BalanceChangeNote>()
        Logger.d("空账户且没有balanceChangeNote的记录数目：${records.size}")
        for (record in records) {
            val note = BalanceChangeNote()
            // Each note's creation time is the moment it is built.
            val now = System.currentTimeMillis()
            note.setId(SnowflakeIdWorker.nextId())
            note.setRecordId(record.id)
            note.setCreateAt(now)
            // The balance takes the note's difference as it was before it is set below
            val difference = note.getDifference()
            // Income stays positive and expense becomes negative. Example: an expense of 12.5
            // gives a difference of -12.5.
            val recordMoney = if (record.outOrIn == 0) {
                record.money.toDouble()
            } else {
                -record.money
            }
            note.setDifference(recordMoney)
            // createDate and createTime joined by a space must match yyyy-MM-dd HH:mm:ss, with
            // seconds included.
            note.setChangeAt(DateUtils.parseDateWithPattern(record.createDate + " " + record.createTime, "yyyy-MM-dd HH:mm:ss").getTime())
            val payAccountId = record.payAccountId
            // A record without an account gets -1, the id that getPayAccount maps to the empty
            // account.
            note.setPayAccountId(payAccountId ?: -1L)
            note.setBalance(difference.toDouble())
            // insertBalanceChangeNote keeps the Snowflake id set above and returns the DAO
            // insert's result, which becomes the record's note id.
            record.balanceChangeNoteId = insertBalanceChangeNote(note)
            updatedNotes.add(note)
        }
        updateRecords(records)
        saveBalanceChangeNotes(updatedNotes)
    }

    fun observeBalanceChangeNote(id: Long?): LiveData<BalanceChangeNote> {
        return this.balanceChangeNoteDao.getLiveById(id)
    }

    /**
     * Assigns a Snowflake id when the note has none, so callers may insert new notes without
     * choosing ids.
     */
    fun insertBalanceChangeNote(note: BalanceChangeNote): Long {
        if (note.getId() == null) {
            note.setId(SnowflakeIdWorker.nextId())
        }
        return this.balanceChangeNoteDao.insert(note)
    }

    /**
     * afterId is passed to the DAO one lower.
     */
    fun observeBalanceChangeNotePage(accountId: Long, afterId: Int, sinceTime: Int): Flowable<List<BalanceChangeNote>> {
        return this.balanceChangeNoteDao.getPagedByPayAccountId(accountId, afterId - 1, sinceTime)
    }

    fun saveBalanceChangeNotes(balanceChangeNote: List<BalanceChangeNote>) {
        balanceChangeNoteDao.insertList(balanceChangeNote)
    }

    fun saveBalanceChangeNotes(vararg notes: BalanceChangeNote) {
        balanceChangeNoteDao.insertArray(*notes)
    }

    /**
     * Deletes by id, with one DAO call per note.
     */
    fun deleteBalanceChangeNotes(vararg vars: BalanceChangeNote) {
        vars.forEach { balanceChangeNoteDao.deleteById(it.id) }
    }

    fun insertBudgetHistories(budgetHistories: List<BudgetHistory>) {
        budgetHistoryDao.insertAll(budgetHistories)
    }

    /**
     * Looks up the budget history for a yyyy-MM month, first by key and then by label; no history
     * gives 0.0. Without a key, the month is the current budget month. Example: with the first day
     * set to 10, on the 5th the previous month is used.
     */
    fun getBudget(key: String? = null): Double {
        val firstDay = AppPreferences.getFirstDay()
        // Before the budget's first day the previous month is still the current budget month
        val month = key ?: if (DateUtils2.currentDayOfMonth() < firstDay) {
            DateUtils2.formatMonthOffset(-1, "yyyy-MM")
        } else {
            DateUtils2.formatNow("yyyy-MM")
        }
        val history = budgetHistoryDao.findOneByKey(month) ?: budgetHistoryDao.findOneByLabel(month)
        return history?.budget ?: 0.0
    }

    fun insertCategory(category: Category): Long {
        return categoryDao.insert(category)
    }

    fun saveCategories(categories: List<Category>) {
        categoryDao.insertList(categories)
    }

    /**
     * Formats getBudget's value with MoneyFormatter, so a month without history shows the
     * formatted 0.0.
     */
    fun getBudgetText(month: String? = null): String {
        return MoneyFormatter.formatMoney(getBudget(month))
    }

    fun insertCategories(vararg category: Category) {
        categoryDao.insertMany(*category)
    }

    fun updateCategories(categorys: List<Category>) {
        categoryDao.updateList(categorys)
    }

    fun getCategory(id: Long?): Category? = categoryDao.findById(id)

    fun insertPayAccount(payAccount: PayAccount): Long {
        return payAccountDao.insert(payAccount)
    }

    fun observeCategory(id: Long): LiveData<Category> {
        return categoryDao.observeById(id)
    }

    fun insertPayAccounts(payAccounts: List<PayAccount>) {
        payAccountDao.insertAll(payAccounts)
    }

    fun getCategoryByName(name: String): Category? =
        categoryDao.findByName(
            name
        )

    fun insertRecord(record: Record): Long {
        return recordDao.insert(record)
    }

    fun observeCategoryCount(): LiveData<Int> {
        return categoryDao.observeCount()
    }

    /**
     * Goes through the DAO's insertAll. rebuildBalanceChangeNotes uses it to store the note ids it
     * set on existing records.
     */
    fun updateRecords(records: List<Record>) {
        recordDao.insertAll(records)
    }

    /**
     * The name is wrapped in %, so the DAO's findByCode gets a contains pattern. Example: food
     * becomes %food%.
     */
    fun searchCategory(categoryName1: String): Category? {
        return categoryDao.findByCode("%$categoryName1%")
    }

    /**
     * Sets the budget of a yyyy-MM month and writes every change in one insertAll. With
     * fillNeighbours, the month's budget before this change is first copied to the previous month,
     * and to the next month if that lies before the current month. Copies go only to months that
     * have no history yet.
     */
    fun saveBudget(month: String, budget: Double, fillNeighbours: Boolean) {
        val histories = ArrayList<BudgetHistory>()
        if (fillNeighbours) {
            // Read before the new value is applied, so neighbours inherit the old budget, or 0.0
            // when none exists.
            val currentBudget = getBudget(month)
            val previousMonth = DateUtils2.addMonths(month, -1, "yyyy-MM")
            if (findBudgetHistory(previousMonth) == null) {
                histories.add(BudgetHistory.newBudgetHistory(previousMonth, currentBudget, SnowflakeIdWorker.nextId()))
            }
            val nextMonth = DateUtils2.addMonths(month, 1, "yyyy-MM")
            // The next month is filled only when it is strictly earlier than the current calendar
            // month.
            if (findBudgetHistory(nextMonth) == null &&
                DateUtils2.parseDate(DateUtils2.addMonths(month, 1, "yyyy-MM")).before(DateUtils2.parseDate(DateUtils2.formatNow("yyyy-MM")))
            ) {
                histories.add(BudgetHistory.newBudgetHistory(nextMonth, currentBudget, SnowflakeIdWorker.nextId()))
            }
        }
        // An existing history is updated in place with a new updateAt; otherwise a new one is
        // created with a Snowflake id.
        var history = findBudgetHistory(month)
        if (history == null) {
            history = BudgetHistory.newBudgetHistory(month, budget, SnowflakeIdWorker.nextId())
        } else {
            history.budget = budget
            history.updateAt = System.currentTimeMillis()
        }
        histories.add(history)
        budgetHistoryDao.insertAll(histories)
    }

    /**
     * Exact lookup through the DAO's findOneByName, unlike getBudget, which tries findOneByKey and
     * then findOneByLabel.
     */
    private fun findBudgetHistory(month: String): BudgetHistory? {
        return budgetHistoryDao.findOneByName(month)
    }

    private fun getLatestBudgetHistory(): BudgetHistory? {
        return budgetHistoryDao.getLatest()
    }

    /**
     * Visible accounts, the same list that getPayAccounts(false, true) returns.
     * getTotalPayAccountBalance sums over these.
     */
    fun getAllPayAccounts(): List<PayAccount> {
        return payAccountDao.getVisibleAccounts()
    }

    fun getBudgetHistories(): List<BudgetHistory> {
        return budgetHistoryDao.getAll()
    }

    fun getLastBalanceChangeNote(accountId: Long): BalanceChangeNote? {
        return payAccountDao.findLastNote(accountId)
    }

    fun listBalanceChangeNotesAt(changeAt: Long): List<BalanceChangeNote> {
        return balanceChangeNoteDao.getByChangeAt(changeAt)
    }

    /**
     * Latest note of the account before the given note's change time. An unknown note id falls
     * back to the account's last note.
     */
    fun getBalanceChangeNoteBefore(accountId: Long, noteId: Long): BalanceChangeNote? {
        val note = balanceChangeNoteDao.getById(noteId)
        return if (note != null) {
            payAccountDao.findLastNoteBefore(accountId, note.getChangeAt())
        } else {
            getLastBalanceChangeNote(accountId)
        }
    }

    /**
     * Emits one page of monthly budget rows, going back in time from the later of the current
     * budget month and the newest saved history month. Each row carries that month's budget and
     * the budget-counted expense of its range. The walk stops six months before the month of the
     * earliest record, or of the current month when there are no records.
     */
    fun observeBudgetHistoryPage(page: Int, pageSize: Int): Flowable<List<BudgetHistory>> = Flowable.create<List<BudgetHistory>>({ emitter ->
        val firstDay = AppPreferences.getFirstDay()
        var month = DateUtils2.formatNow("yyyy-MM")
        if (DateUtils2.currentDayOfMonth() < firstDay) {
            month = DateUtils2.addMonths(month, -1, "yyyy-MM")
        }
        val latestHistory = getLatestBudgetHistory()
        val hasHistory = latestHistory != null
        if (hasHistory) {
            // The string compare works because both values are yyyy-MM.
            if (latestHistory!!.month.compareTo(month) > 0) {
                month = latestHistory.month
            }
        }
        val earliestDate: CharSequence? = getEarliestRecordDate()
        val minDate = if (earliestDate.isNullOrEmpty()) {
            DateUtils2.formatNow("yyyy-MM")
        } else {
            DateUtils.formatDate(DateUtils2.parseDate(getEarliestRecordDate()!!), "yyyy-MM")
        }
        // Page p starts (p - 1) * pageSize months before the start month. Example: page 2 with 12
        // per page starts a year earlier.
        var current = DateUtils2.addMonths(month, -((page - 1) * pageSize), "yyyy-MM")
        val histories = ArrayList<BudgetHistory>()
        for (i in pageSize downTo 1) {
            // Stop half a year before the earliest record
            if (DateUtils2.parseDate(current).before(DateUtils2.parseDate(DateUtils2.addMonths(minDate, -6, "yyyy-MM")))) {
                break
            }
            Logger.i("listBudgetHistoryPageRx:page = $page , pageSize = $pageSize , $current")
            val history: BudgetHistory
            if (hasHistory) {
                // Once any history is saved, each month must resolve through findOneByKey or
                // findOneByLabel, or the !! throws. A row found for another month is relabelled
                // with this month and id -1 instead of its stored id.
                history = (budgetHistoryDao.findOneByKey(current) ?: budgetHistoryDao.findOneByLabel(current))!!
                if (current != history.month) {
                    history.id = -1L
                    history.month = current
                }
            } else {
                // Without any saved history, every month shows a zero budget.
                history = BudgetHistory.newBudgetHistory(current, 0.0)
            }
            // The range starts on the first day in this month, zero-padded, and ends the day
            // before in the next month. Example: first day 10 gives month-10 to nextMonth-09.
            // First day 1 gives month-01 to month-31, and since dates compare as text, -31 also
            // covers shorter months.
            val dateFrom = if (firstDay > 9) "$current-$firstDay" else "$current-0$firstDay"
            var lastDay = firstDay - 1
            var nextMonth = DateUtils2.addMonths(current, 1, "yyyy-MM")
            if (lastDay <= 0) {
                lastDay = 31
                nextMonth = DateUtils2.addMonths(nextMonth, -1, "yyyy-MM")
            }
            // Expense (type 1) counted in the budget (type 2) over the whole budget month.
            history.sumMoneyOfOut = getMoneySum(dateFrom, if (lastDay > 9) "$nextMonth-$lastDay" else "$nextMonth-0$lastDay", 1, 2)
            histories.add(history)
            current = DateUtils2.addMonths(current, -1, "yyyy-MM")
        }
        emitter.onNext(histories)
    }, BackpressureStrategy.LATEST)

    fun getCategoryCount(): Int {
        return categoryDao.getCount()
    }

    /**
     * -1 stands for the empty pay account, which is returned as the model's empty account object
     * with no DAO lookup.
     */
    fun getPayAccount(id: Long?): PayAccount? {
        if (id == null) {
            return null
        }
        if (id == -1L) {
            return PayAccount.getEmptyPayAccount()
        }
        return payAccountDao.findById(id)
    }

    /**
     * Builds one page of the record and transfer list by distinct note change time, newest first.
     * A note becomes its record if it has one, otherwise a TransferBean when its other account is
     * a real one; other notes are left out. A day header with that day's income and expense comes
     * before the first entry of each day.
     */
    fun listBalanceChangePage(page: Int, pageSize: Int = 60, lastDate: String = ""): List<Any> {
        Logger.d("listMonthRecordDetailPageRx page $page")
        val cursor = rawQuery(
            "SELECT DISTINCT CHANGE_AT FROM BALANCE_CHANGE_NOTE ORDER BY CHANGE_AT DESC,CREATE_AT DESC LIMIT ? OFFSET ?",
            arrayOf<Any?>(pageSize, (page - 1) * pageSize)
        )
        val items = ArrayList<Any>()
        // Day of the last header on the previous page, so a day split across pages gets only one
        // header. Page 1 always starts fresh.
        var previousDate = if (page == 1) "" else lastDate
        while (cursor.moveToNext()) {
            val changeAt = cursor.getLong(0)
            val notes = listBalanceChangeNotesAt(changeAt)
            if (notes.isNotEmpty()) {
                val entries = ArrayList<Any>()
                var skipped = 0
                for (note in notes) {
                    // Lookups go through getInstance(), the shared repository, not through this
                    // object.
                    val otherAccount = getInstance().getPayAccount(note.otherPayAccountId)
                    var record: Record? = null
                    if (note.recordId != null) {
                        record = getInstance().getRecord(note.recordId!!)
                    }
                    if (record != null) {
                        entries.add(record)
                        continue
                    }
                    if (otherAccount != null && !otherAccount.isEmptyPayAccount()) {
                        entries.add(TransferBean.fromBalanceChangeNote(note))
                        continue
                    }
                    skipped++
                }
                // The header sums cover every record of the whole day (budget type 1, all
                // categories), not only the entries shown.
                val dateString = DateUtils.formatDefault(Date(changeAt))
                if (entries.isNotEmpty()) {
                    if (previousDate != dateString) {
                        val income = getMoneySum(dateString, dateString, 0, 1)
                        val expense = getMoneySum(dateString, dateString, 1, 1)
                        items.add(MonthRecordDetail(true, dateString, income, expense))
                        previousDate = dateString
                    }
                    items.addAll(entries)
                }
            }
        }
        cursor.close()
        items.isEmpty()
        return items
    }

    /**
     * Null and -1 get a MutableLiveData filled with postValue, which sets the value on the main
     * thread after this returns. Any other id gets the DAO's LiveData.
     */
    fun observePayAccount(id: Long?): LiveData<PayAccount> {
        if (id == null) {
            val liveData = MutableLiveData<PayAccount>()
            liveData.postValue(null)
            return liveData
        }
        if (id == -1L) {
            val liveData = MutableLiveData<PayAccount>()
            liveData.postValue(PayAccount.getEmptyPayAccount())
            return liveData
        }
        return payAccountDao.observeById(id)
    }

    fun getPayAccountByName(payAccountName: String): PayAccount? {
        return payAccountDao.findByName(payAccountName)
    }

    fun observeBalanceChangeDetailPage(page: Int, pageSize: Int = 60, lastDateString: String = ""): Flowable<List<Any>> = Flowable.create<List<Any>>({ emitter ->
        if (!emitter.isCancelled) {
            emitter.onNext(listBalanceChangePage(page, pageSize, lastDateString))
        }
    }, BackpressureStrategy.LATEST)

    /**
     * LiveData of the table names from the latest invalidation of the given tables. The first
     * compute returns an empty set. Each invalidation stores the set the tracker reports and
     * recomputes, so observers see which tables changed.
     */
    fun observeTables(firstTable: String, vararg rest: String): LiveData<Set<String>> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<Set<String>>(executor) {
            private var observer: InvalidationTracker.Observer? = null
            private var invalidatedTables: Set<String> = emptySet()

            override fun compute(): Set<String> {
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer(firstTable, *rest) {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidatedTables = tables
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }
                return invalidatedTables
            }
        }.getLiveData()
    }

    fun observePayAccountCount(): LiveData<Int> {
        return payAccountDao.observeCount()
    }

    fun checkpoint() {
        val cursor = rawQuery("PRAGMA wal_checkpoint")
        if (cursor.moveToFirst() && AppContextHolder.isDebug()) {
            val builder = StringBuilder("checkpoint{")
            for (name in cursor.columnNames) {
                builder.append(name)
                builder.append(":")
                builder.append(cursor.getString(cursor.getColumnIndex(name)))
                builder.append(", ")
            }
            Logger.d(builder.append("}").toString())
        }
        cursor.close()
    }

    fun getPayAccountCount(): Int {
        return payAccountDao.count()
    }

    fun deleteAllBalanceChangeNotes() {
        balanceChangeNoteDao.deleteAll()
    }

    /**
     * Pay account counterpart of queryCategoryStatements: one row per pay account with matching
     * records, joined to PAY_ACCOUNT, plus the per-row previous-range query. Records without an
     * account cannot join. They are summed separately and appended as an extra row for the empty
     * account, and the list is then sorted in Kotlin.
     */
    fun queryPayAccountStatements(startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int = 1, additionalFilter: String? = null, isDesc: Boolean = true): List<StatementListItem> {
        val builder = StringBuilder("SELECT  COUNT(*) AS 'COUNT', ")
        builder.append(outingStatus)
        builder.append(" AS TYPE, '")
        builder.append(startDate)
        builder.append("' AS DATE_FROM, '")
        builder.append(endDate)
        builder.append("' AS DATE_TO, (SELECT sum(MONEY) FROM RECORD WHERE OUT_OR_IN = ")
        builder.append(outingStatus)
        // True when either date is set; it is the opposite of hasNoDate in the category version.
        val hasPreviousData = !(startDate.isNullOrEmpty() && endDate.isNullOrEmpty())
        if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            builder.append(" AND CREATE_DATE >= '")
            builder.append(startDate)
            builder.append("' AND CREATE_DATE <= '")
            builder.append(endDate)
            builder.append("'")
        } else if (!startDate.isNullOrEmpty() && endDate.isNullOrEmpty()) {
            builder.append(" AND CREATE_DATE >= '")
            builder.append(startDate)
            builder.append("'")
        } else if (startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            builder.append(" AND CREATE_DATE <= '")
            builder.append(endDate)
            builder.append("'")
        }
        var previousPeriodStart: String? = null
        var previousPeriodEnd: String? = null
        // Same previous-range rule as in the category version.
        if (hasPreviousData) {
            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                previousPeriodStart = DateUtils2.addDays(startDate, -DateUtils2.daysBetween(startDate, endDate).toInt(), "yyyy-MM-dd")
                previousPeriodEnd = DateUtils2.addDays(startDate, -1, "yyyy-MM-dd")
            } else if (!startDate.isNullOrEmpty() && endDate.isNullOrEmpty()) {
                previousPeriodEnd = DateUtils2.addDays(startDate, -1, "yyyy-MM-dd")
            }
        }
        val payAccountIds: String?
        if (additionalFilter != null) {
            // The empty pay account has no id in the records, it is stored as NULL
            payAccountIds = additionalFilter.replace("-1", "NULL")
            // The rewritten list is used in both the subquery and the outer query. In the outer
            // join it matches no NULL row, and the extra row below covers those records.
            builder.append(" AND PAY_ACCOUNT_ID IN ")
            builder.append(payAccountIds)
        } else {
            payAccountIds = additionalFilter
        }
        if (period == 2) {
            builder.append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
        } else if (period == 3) {
            builder.append(" AND EXCEPT_BUDGET == 1")
        }
        builder.append(" )")
        builder.append(" AS MONEY_OF_ALL,")
        builder.append(" SUM(MONEY) AS MONEY_OF_CATEGORY,")
        // Pay account columns are aliased to the CATEGORY_ names, so the same StatementListItem
        // mapping can read them.
        builder.append(" PAY_ACCOUNT_ID AS CATEGORY_ID, PAY_ACCOUNT.NAME AS CATEGORY_NAME, PAY_ACCOUNT.COLOR AS CATEGORY_COLOR FROM RECORD, PAY_ACCOUNT WHERE RECORD.PAY_ACCOUNT_ID = PAY_ACCOUNT._id AND OUT_OR_IN = ")
        builder.append(outingStatus)
        if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            builder.append(" AND CREATE_DATE >= '")
            builder.append(startDate)
            builder.append("' AND CREATE_DATE <='")
            builder.append(endDate)
            builder.append("'")
        } else if (!startDate.isNullOrEmpty() && endDate.isNullOrEmpty()) {
            builder.append(" AND CREATE_DATE >= '")
            builder.append(startDate)
            builder.append("'")
        } else if (startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            builder.append(" AND CREATE_DATE <= '")
            builder.append(endDate)
            builder.append("'")
        }
        if (payAccountIds != null) {
            builder.append(" AND PAY_ACCOUNT_ID IN ")
            builder.append(payAccountIds)
        }
        if (period == 2) {
            builder.append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
        } else if (period == 3) {
            builder.append(" AND EXCEPT_BUDGET == 1")
        }
        // The SQL order is only provisional, because an empty-account row may still be appended
        // and the list is sorted again below.
        val query = builder.append(" GROUP BY RECORD.PAY_ACCOUNT_ID ORDER BY MONEY_OF_CATEGORY ")
            .append(if (isDesc) "DESC" else "ASC").toString()
        Logger.d(query)
        val cursor = rawQuery(query, null)
        val countIdx = cursor.getColumnIndexOrThrow("COUNT")
        val typeIdx = cursor.getColumnIndexOrThrow("TYPE")
        val dateFromIdx = cursor.getColumnIndexOrThrow("DATE_FROM")
        val dateToIdx = cursor.getColumnIndexOrThrow("DATE_TO")
        val moneyAllIdx = cursor.getColumnIndexOrThrow("MONEY_OF_ALL")
        val moneyCatIdx = cursor.getColumnIndexOrThrow("MONEY_OF_CATEGORY")
        val catIdIdx = cursor.getColumnIndexOrThrow("CATEGORY_ID")
        val catNameIdx = cursor.getColumnIndexOrThrow("CATEGORY_NAME")
        val catColorIdx = cursor.getColumnIndexOrThrow("CATEGORY_COLOR")
        val results = ArrayList<StatementListItem>(cursor.count)
        while (cursor.moveToNext()) {
            val item = StatementListItem()
            item.isCategory = false
            item.budgetType = period
            item.type = cursor.getInt(typeIdx)
            item.dateFrom = cursor.getString(dateFromIdx)
            item.dateTo = cursor.getString(dateToIdx)
            item.moneyOfAll = cursor.getDouble(moneyAllIdx)
            item.moneyOfCategory = cursor.getDouble(moneyCatIdx)
            item.categoryId = if (cursor.isNull(catIdIdx)) null else cursor.getLong(catIdIdx)
            item.categoryName = cursor.getString(catNameIdx)
            item.categoryColor = cursor.getInt(catColorIdx)
            item.percentage = (item.moneyOfCategory / item.moneyOfAll).toFloat()
            item.count = cursor.getInt(countIdx)
            if (hasPreviousData) {
                val prevBuilder = StringBuilder("SELECT SUM(MONEY),COUNT(*) FROM RECORD WHERE OUT_OR_IN = ")
                prevBuilder.append(outingStatus)
                if (!previousPeriodStart.isNullOrEmpty() && !previousPeriodEnd.isNullOrEmpty()) {
                    prevBuilder.append(" AND CREATE_DATE >= '")
                    prevBuilder.append(previousPeriodStart)
                    prevBuilder.append("' AND CREATE_DATE <= '")
                    prevBuilder.append(previousPeriodEnd)
                    prevBuilder.append("'")
                } else if (previousPeriodStart.isNullOrEmpty() && !previousPeriodEnd.isNullOrEmpty()) {
                    prevBuilder.append(" AND CREATE_DATE <= '")
                    prevBuilder.append(previousPeriodEnd)
                    prevBuilder.append("'")
                } else if (!previousPeriodStart.isNullOrEmpty()) {
                    prevBuilder.append(" AND CREATE_DATE >= '")
                    prevBuilder.append(previousPeriodStart)
                    prevBuilder.append("'")
                }
                val payAccountId = item.categoryId
                // Null or -1 reads the records without a pay account.
                if (payAccountId != null && payAccountId != -1L) {
                    prevBuilder.append(" AND PAY_ACCOUNT_ID = ")
                    prevBuilder.append(payAccountId)
                } else {
                    prevBuilder.append(" AND PAY_ACCOUNT_ID IS NULL ")
                }
                if (period == 2) {
                    prevBuilder.append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
                } else if (period == 3) {
                    prevBuilder.append(" AND EXCEPT_BUDGET == 1")
                }
                val previousCursor = rawQuery(prevBuilder.toString(), null)
                if (previousCursor.moveToNext()) {
                    item.previousMoneyOfCategory = previousCursor.getDouble(0)
                    item.previousCount = previousCursor.getInt(1)
                }
                previousCursor.close()
                item.previousDateFrom = previousPeriodStart
                item.previousDateTo = previousPeriodEnd
            } else {
                item.previousMoneyOfCategory = 0.0
            }
            item.isHasPreviousData = hasPreviousData
            results.add(item)
        }
        cursor.close()

        // IN never matches NULL, so records without a pay account are added on their own
        if (!payAccountIds.isNullOrEmpty() && !payAccountIds.contains("NULL") && !payAccountIds.contains("-1")) {
            // Returns early when a filter names only real accounts. The empty-account row is added
            // only with no filter or with one that includes NULL.
            return results
        }
        val emptyPayAccount = PayAccount.getEmptyPayAccount()
        // The empty account's sum goes through getMoneySum in pay account mode with the empty
        // account's id. The row is dropped when that sum is exactly 0.0.
        val moneyOfEmptyAccount = getMoneySum(startDate ?: "0000-01-01", endDate ?: "9999-12-31", outingStatus, period, false, emptyPayAccount.id)
        if (moneyOfEmptyAccount != 0.0) {
            val item = StatementListItem()
            item.isCategory = false
            item.budgetType = period
            item.dateFrom = startDate
            item.dateTo = endDate
            item.type = outingStatus
            item.categoryColor = emptyPayAccount.color
            item.categoryId = emptyPayAccount.id
            item.categoryName = emptyPayAccount.name
            item.moneyOfCategory = moneyOfEmptyAccount
            // The total is the sum for the range and budget type with no id or account filter,
            // from getMoneySum's category-mode defaults.
            item.moneyOfAll = getMoneySum(startDate ?: "0000-01-01", endDate ?: "9999-12-31", outingStatus, period)
            item.percentage = (item.moneyOfCategory / item.moneyOfAll).toFloat()
            // The count comes from the DAO count that matches the budget type.
            item.count = when (period) {
                2 -> dateDao.countBudgetRecordsWithoutPayAccount(startDate ?: "0000-01-01", endDate ?: "9999-12-31", outingStatus)
                3 -> dateDao.countExceptBudgetRecordsWithoutPayAccount(startDate ?: "0000-01-01", endDate ?: "9999-12-31", outingStatus)
                else -> dateDao.countRecordsWithoutPayAccount(startDate ?: "0000-01-01", endDate ?: "9999-12-31", outingStatus)
            }
            if (hasPreviousData) {
                val prevBuilder = StringBuilder("SELECT sum(MONEY),COUNT(*) FROM RECORD WHERE OUT_OR_IN = ")
                prevBuilder.append(outingStatus)
                if (!previousPeriodStart.isNullOrEmpty() && !previousPeriodEnd.isNullOrEmpty()) {
                    prevBuilder.append(" AND CREATE_DATE >= '")
                    prevBuilder.append(previousPeriodStart)
                    prevBuilder.append("' AND CREATE_DATE <='")
                    prevBuilder.append(previousPeriodEnd)
                    prevBuilder.append("'")
                } else if (!previousPeriodStart.isNullOrEmpty() && previousPeriodEnd.isNullOrEmpty()) {
                    prevBuilder.append(" AND CREATE_DATE >= '")
                    prevBuilder.append(previousPeriodStart)
                    prevBuilder.append("'")
                } else if (previousPeriodStart.isNullOrEmpty() && !previousPeriodEnd.isNullOrEmpty()) {
                    prevBuilder.append(" AND CREATE_DATE <= '")
                    prevBuilder.append(previousPeriodEnd)
                    prevBuilder.append("'")
                }
                prevBuilder.append(" AND PAY_ACCOUNT_ID IS NULL ")
                if (period == 2) {
                    prevBuilder.append(" AND (EXCEPT_BUDGET == 0 OR EXCEPT_BUDGET ISNULL)")
                } else if (period == 3) {
                    prevBuilder.append(" AND EXCEPT_BUDGET == 1")
                }
                val previousCursor = rawQuery(prevBuilder.toString(), null)
                if (previousCursor.moveToNext()) {
                    item.previousMoneyOfCategory = previousCursor.getDouble(0)
                    item.previousCount = previousCursor.getInt(1)
                }
                previousCursor.close()
                item.previousDateFrom = previousPeriodStart
                item.previousDateTo = previousPeriodEnd
            } else {
                item.previousMoneyOfCategory = 0.0
            }
            item.isHasPreviousData = hasPreviousData
            results.add(item)
        }
        // Sorted by each row's sum in the requested direction, so the appended row lands in its
        // place.
        return results.sortedWith(
            if (isDesc) {
                compareByDescending<StatementListItem> { it.moneyOfCategory }
            } else {
                compareBy<StatementListItem> { it.moneyOfCategory }
            }
        )
    }

    /**
     * Emits one chart point per day from startMillis through endMillis inclusive, each with that
     * day's expense and income over all records. With skipEmpty, days where both are zero are left
     * out.
     */
    fun observeMonthHistory(startMillis: Long, endMillis: Long, skipEmpty: Boolean): Flowable<List<MonthHistoryChartBean>> = Flowable.create<List<MonthHistoryChartBean>>({ emitter ->
        if (!emitter.isCancelled) {
            val charts = ArrayList<MonthHistoryChartBean>()
            val dateFormat = DateFormat.getInstance() as SimpleDateFormat
            dateFormat.applyPattern("yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startMillis
            while (calendar.timeInMillis <= endMillis) {
                val date = dateFormat.format(calendar.timeInMillis)
                val expense = getMoneySum(date, date, 1).toFloat()
                val income = getMoneySum(date, date, 0).toFloat()
                if (!(skipEmpty && income == 0.0F && expense == 0.0F)) {
                    charts.add(MonthHistoryChartBean(date, expense, income))
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            emitter.onNext(charts)
        }
    }, BackpressureStrategy.LATEST)

    @JvmOverloads
    fun clearBalanceChangeNotes(flag: Boolean? = null) {
        if (flag == null) {
            balanceChangeNoteDao.deleteAll()
        } else if (flag == false) {
            balanceChangeNoteDao.deleteWithRecordIdNotNull()
        } else if (flag == true) {
            balanceChangeNoteDao.deleteWithRecordIdNull()
        }
    }

    fun deleteAllBudgetHistories() {
        budgetHistoryDao.deleteAll()
    }

    /**
     * Recomputing LiveData for the pay account statements, invalidated by writes to records or pay
     * accounts.
     */
    fun observePayAccountStatements(startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int = 1, isDesc: Boolean = true, additionalFilter: String? = null): LiveData<List<StatementListItem>> {
        val executor = database.queryExecutor
        return object : ComputableLiveData<List<StatementListItem>>(executor) {
            private var observer: InvalidationTracker.Observer? = null

            override fun compute(): List<StatementListItem> {
                if (observer == null) {
                    observer = object : InvalidationTracker.Observer("RECORD", "PAY_ACCOUNT") {
                        override fun onInvalidated(tables: Set<String>) {
                            invalidate()
                        }
                    }
                    database.invalidationTracker.addWeakObserver(observer!!)
                }
                return queryPayAccountStatements(startDate, endDate, outingStatus, period, additionalFilter, isDesc)
            }
        }.getLiveData()
    }

    /**
     * One page of distinct record dates, optionally limited to one category. Each date becomes a
     * header with that day's income and expense for the category (or for all records when the id
     * is null), followed by one detail per record. OFFSET is (page - 1) * pageSize.
     */
    fun listMonthRecordDetailPage(page: Int, pageSize: Int = 10, categoryId: Long? = null): List<MonthRecordDetail> {
        Logger.d("listMonthRecordDetailPageRx page $page")
        val cursor = rawQuery(
            StringBuilder().append("SELECT DISTINCT CREATE_DATE FROM RECORD  ")
                .append(if (categoryId != null) "WHERE CATEGORY_ID = $categoryId" else "")
                .append(" ORDER BY CREATE_DATE DESC LIMIT ? OFFSET ?").toString(),
            arrayOf<Any?>(pageSize, (page - 1) * pageSize)
        )
        val details = ArrayList<MonthRecordDetail>(cursor.count)
        while (cursor.moveToNext()) {
            val date = cursor.getString(0)
            // isDesc keeps its default true here, so categoryId is treated as a category id.
            val records = getRecordsByDate(date, categoryId = categoryId)
            if (records.isNotEmpty()) {
                val header = MonthRecordDetail(
                    true, date,
                    getMoneySum(date, date, 0, 1, true, categoryId),
                    getMoneySum(date, date, 1, 1, true, categoryId)
                )
                header.specificCategoryId = categoryId
                details.add(header)
                details.addAll(records.map { MonthRecordDetail(it) })
            }
        }
        cursor.close()
        return details
    }

    fun deleteAllCategories() {
        categoryDao.deleteAll()
    }

    /**
     * Like the month page but bounded by two yyyy-MM-dd dates and covering all categories. Items
     * are headers followed by the Record objects themselves.
     */
    fun listRecordDetailsBetween(page: Int, pageSize: Int, startDate: String, endDate: String): List<Any> {
        Logger.d("listMonthRecordDetailPageRx page $page")
        val cursor = rawQuery(
            "SELECT DISTINCT CREATE_DATE FROM RECORD WHERE CREATE_DATE >= '" + startDate +
                "' AND CREATE_DATE <= '" + endDate + "' ORDER BY CREATE_DATE DESC LIMIT ? OFFSET ?",
            arrayOf<Any?>(pageSize, (page - 1) * pageSize)
        )
        val items = ArrayList<Any>(cursor.count)
        while (cursor.moveToNext()) {
            val date = cursor.getString(0)
            val records = getRecordsByDate(date)
            if (records.isNotEmpty()) {
                // Header sums are over all records of the day with no budget filter.
                items.add(MonthRecordDetail(true, date, getMoneySum(date, date, 0, 1), getMoneySum(date, date, 1, 1)))
                items.addAll(records)
            }
        }
        cursor.close()
        return items
    }

    fun deleteAllPayAccounts() {
        payAccountDao.deleteAll()
    }

    fun getRecord(id: Long): Record? {
        return recordDao.getById(id)
    }

    fun deleteAllRecords() {
        recordDao.deleteAll()
    }

    fun observeRecord(id: Long): LiveData<Record> {
        return recordDao.observeById(id)
    }

    fun observeMonthRecordDetailPage(page: Int, pageSize: Int = 10, categoryId: Long? = null): Flowable<List<MonthRecordDetail>> = Flowable.create<List<MonthRecordDetail>>({ emitter ->
        if (!emitter.isCancelled) {
            emitter.onNext(listMonthRecordDetailPage(page, pageSize, categoryId))
        }
    }, BackpressureStrategy.LATEST)

    /**
     * Deletes the notes the DAO matches by record id. A null id is passed on as is.
     */
    fun deleteBalanceChangeNotesByRecordId(recordId: Long?) {
        balanceChangeNoteDao.deleteByRecordId(recordId)
    }

    fun observeRecordCount(): LiveData<Long> {
        return recordDao.observeCount()
    }

    fun observeRecordDetailsBetween(page: Int, pageSize: Int, startDate: String, endDate: String): Flowable<List<Any>> = Flowable.create<List<Any>>({ emitter ->
        if (!emitter.isCancelled) {
            emitter.onNext(listRecordDetailsBetween(page, pageSize, startDate, endDate))
        }
    }, BackpressureStrategy.LATEST)

    fun deleteBalanceChangeNoteById(noteId: Long) {
        this.balanceChangeNoteDao.deleteById(noteId)
    }

    fun countRecordsByCategory(id: Long?): Long {
        return recordDao.countByCategory(id)
    }

    /**
     * A null id deletes nothing; any other id goes to deleteByPayOrOtherAccount.
     */
    fun deleteBalanceChangeNotesByPayAccountId(payAccountId: Long?) {
        payAccountId?.let { balanceChangeNoteDao.deleteByPayOrOtherAccount(it) }
    }

    fun observeRecordCountByCategory(id: Long?): LiveData<Long> {
        return recordDao.observeCountByCategory(id)
    }

    fun deleteCategory(category: Category) {
        categoryDao.delete(category)
    }

    fun countRecordsByPayAccount(id: Long?): Long {
        return recordDao.countByAccount(id)
    }

    // The names the screens call these by

    fun applyBalanceFilter(flag: Boolean?) = clearBalanceChangeNotes(flag)

    fun clearBudgetHistories() = deleteAllBudgetHistories()

    /**
     * After an import: with the option on, the imported records get their balance change notes,
     * as when records are shown with transfers; otherwise notes are cleared as when that is off.
     */
    fun completeImportWithOption() = rebuildBalanceChangeNotes()

    /**
     * Goes through clearRecords: the record DAO's clearBalanceNoteWithoutAccount, then the empty
     * account's notes.
     */
    fun completeImport() = clearRecords()

    fun countRecordsOfPayAccount(id: Long?): Long = countRecordsByPayAccount(id)

    fun deleteBalanceChangeNote(id: Long?) = balanceChangeNoteDao.deleteById(id)

    /**
     * Deletes the single note with this id, the same as deleteBalanceChangeNote. Removing the
     * notes of a record goes through deleteBalanceChangeNotesByRecordId.
     */
    fun deleteBalanceChangeNotesOfRecord(noteId: Long?) = balanceChangeNoteDao.deleteById(noteId)

    fun deleteRecords(payAccountId: Long) = deleteRecordsByPayAccount(payAccountId)

    fun removeRecordsById(id: Long) = deleteRecordById(id)

    fun formatBudget(month: String?): String = getBudgetText(month)

    fun getBudgetBalanceText(): String = getBudgetText()

    fun getBudgetTotal(month: String?): Double = getBudget(month)

    fun getAllBudgetHistories(): List<BudgetHistory> = getBudgetHistories()

    fun getMonthRecordDetails(page: Int, pageSize: Int): List<MonthRecordDetail> = listMonthRecordDetailPage(page, pageSize)

    fun loadMonthRecordDetails(page: Int, pageSize: Int): Flowable<List<MonthRecordDetail>> = observeMonthRecordDetailPage(page, pageSize)

    fun getRecordsAndTransfers(page: Int, pageSize: Int): List<Any> = listBalanceChangePage(page, pageSize)

    fun loadRecordsAndTransfers(page: Int, pageSize: Int, lastDate: String): Flowable<List<Any>> = observeBalanceChangeDetailPage(page, pageSize, lastDate)

    fun reloadRecordsAndTransfers(page: Int, pageSize: Int): Flowable<List<Any>> = observeBalanceChangeDetailPage(page, pageSize)

    fun getTotalBalance(): Double = getTotalPayAccountBalance()

    fun listRecordsByDate(date: String): List<Record> = getRecordsByDate(date)

    fun sumMoney(startDate: String, endDate: String, outingStatus: Int, @BudgetType period: Int): Double = getMoneySum(startDate, endDate, outingStatus, period)

    fun getTotalMoneyInRange(startDate: String, endDate: String, outingStatus: Int, @BudgetType period: Int, isCategory: Boolean, categoryId: Long?): Double =
        getMoneySum(startDate, endDate, outingStatus, period, isCategory, categoryId)

    fun observeCategoryMonthDetails(page: Int, pageSize: Int, categoryId: Long): Flowable<List<MonthRecordDetail>> = observeMonthRecordDetailPage(page, pageSize, categoryId)

    fun getPayAccountBalance(accountId: Long): Double = getBalance(accountId)

    fun observeAccountBalance(accountId: Long): LiveData<Double> = getAccountBalance(accountId)

    /**
     * The cast only widens the type argument. Generics are erased, so nothing is checked at run
     * time.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeBalanceOfNote(accountId: Long, noteId: Long): LiveData<Double?> = observeBalanceAt(accountId, noteId) as LiveData<Double?>

    fun loadCategories(): LiveData<List<Category>> = observeCategories()

    fun loadRemarks(categoryId: Long?): Flowable<List<String>> = observeRemarkSuggestions(categoryId)

    fun saveBalanceChangeNote(note: BalanceChangeNote): Long = insertBalanceChangeNote(note)

    fun saveRecord(record: Record): Long = insertRecord(record)

    fun searchCategoryByName(name: String): Category? = getCategoryByName(name)

    fun observeBudgetHistories(page: Int, pageSize: Int): Flowable<List<BudgetHistory>> = observeBudgetHistoryPage(page, pageSize)

    fun observeDailyHistory(startMillis: Long, endMillis: Long, skipEmpty: Boolean): Flowable<List<MonthHistoryChartBean>> = observeMonthHistory(startMillis, endMillis, skipEmpty)

    fun observeDateRangeDetails(page: Int, pageSize: Int, startDate: String, endDate: String): Flowable<List<Any>> = observeRecordDetailsBetween(page, pageSize, startDate, endDate)

    /**
     * Same LiveData as getLatestBalanceChangeNote.
     */
    fun observeDates(): LiveData<List<String>> = getLatestBalanceChangeNote()

    fun observeStatementByCategory(startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int): LiveData<List<StatementListItem>> =
        observeCategoryStatements(startDate, endDate, outingStatus, period)

    /**
     * Observes the pay account statements, with default order and no filter.
     */
    fun observeStatementBySubCategory(startDate: String?, endDate: String?, outingStatus: Int, @BudgetType period: Int): LiveData<List<StatementListItem>> =
        observePayAccountStatements(startDate, endDate, outingStatus, period)
}
