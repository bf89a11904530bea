/*
 * Declares the record storage operations that an implementation must supply. They cover inserts
 * and updates, lookups by id and by creation date, optionally narrowed to a pay account, no
 * account, or a category, and counts by account or category. They also include bulk deletes,
 * clearing an account from its records, and sorted or filtered full listings, with LiveData forms
 * for observing a record, a date's records and counts.
 */
package balance.dao;

import androidx.lifecycle.LiveData;

import com.velneria.accountbook.model.DatabaseEntity.Record;

import java.util.List;

public interface RecordDao {

    long insert(Record record);

    void insertAll(List<? extends Record> record);

    void updateAll(List<? extends Record> records);

    Record getById(long id);

    LiveData<Record> observeById(long id);

    List<Record> findByDate(String createDate);

    List<Record> findByDateAndAccount(String createDate, long payAccountId);

    List<Record> findByDateWithoutAccount(String createDate);

    LiveData<List<Record>> observeByDate(String createDate);

    LiveData<Long> observeCount();

    /**
     * observeCountByCategory returns LiveData, while countByCategory returns the count directly.
     * Both take a boxed Long.
     */
    LiveData<Long> observeCountByCategory(Long categoryId);

    long countByAccount(Long accountId);

    long countByCategory(Long categoryId);

    /**
     * Takes no argument and returns nothing, so callers get no count of the affected records.
     */
    void clearBalanceNoteWithoutAccount();

    void deleteById(long id);

    void deleteByCategory(long categoryId);

    void clearPayAccount(long accountId);

    void deleteByAccount(long accountId);

    List<Record> getAllWithoutBalanceNote();

    List<Record> getAllSorted();

    void deleteAll();

    String getEarliestDate();

    List<Record> findByCategoryAndDate(String createDate, long categoryId);
}
