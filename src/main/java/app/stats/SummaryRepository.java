/*
 * Provides a shared SummaryRepository, built lazily from the app database. Its getSummary runs the
 * four SummaryDao queries for one date prefix and bundles the results into a MonthlySummary. The
 * static companion creates the instance on first use with double-checked locking over the volatile
 * instance field, and setInstance can replace it directly.
 */
package app.stats;

import com.velneria.accountbook.data.AccountBookDatabase;
import com.velneria.accountbook.model.DatabaseEntity.Record;

import app.core.AppContextHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SummaryRepository {

    public static final InstanceProvider companion =
            new InstanceProvider(null);

    private final SummaryDao dao;

    /**
     * This is volatile so that a thread reading it without the lock sees a fully built repository.
     */
    private static volatile SummaryRepository instance;

    public SummaryRepository(final AccountBookDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        dao = database.getBudgetDao();
    }

    public static final SummaryRepository getInstanceOrNull() {
        return instance;
    }

    public static final void setInstance(final SummaryRepository repository) {
        instance = repository;
    }

    public static final SummaryRepository getInstance() {
        return companion.getOrCreate();
    }

    /**
     * The four queries run one after another, not inside one transaction. Any null result is
     * replaced by a default in MonthlySummary, so the returned summary is never null.
     */
    public final MonthlySummary getSummary(final String createDateSubstr) {
        final YearStats year = dao.queryStats(createDateSubstr);
        final CategoryStat topCategory = dao.queryTopCategory(createDateSubstr);
        final Record maxRecord = dao.queryMaxExpenseRecord(createDateSubstr);
        final Record minRecord = dao.queryMinExpenseRecord(createDateSubstr);
        return new MonthlySummary(year, topCategory, maxRecord, minRecord);
    }

    public static final class InstanceProvider {
        private InstanceProvider() {
        }

        public InstanceProvider(final DefaultConstructorMarker marker) {
            this();
        }

        // Double-checked locking around the shared instance.
        public final SummaryRepository getOrCreate() {
            SummaryRepository instance = SummaryRepository.getInstanceOrNull();
            if (instance == null) {
                // The lock is the companion object. The second read inside it stops two threads
                // that both saw null from each building a repository.
                synchronized (this) {
                    instance = SummaryRepository.getInstanceOrNull();
                    if (instance == null) {
                        instance = new SummaryRepository(
                                AccountBookDatabase.COMPANION.getDatabase(AppContextHolder.getContext()));
                        SummaryRepository.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }
}
