package balance.dao;

import androidx.lifecycle.LiveData;

import com.velneria.accountbook.model.DatabaseEntity.Record;

import java.util.List;

public interface RecordDao {

    long insert(Record record);
    
    void insertAll(List<? extends Record> record);

    Record getById(long id);

    LiveData<Record> observeById(long id);

    List<Record> findByCategory(String categoryUuid);

    LiveData<List<Record>> observeByCategory(String categoryUuid);

    List<Record> findByNote(String note);

    LiveData<Long> observeCount();

    /**
     * countByCategory returns LiveData, while countByCategoryId returns the count directly. Both
     * take a boxed Long.
     */
    LiveData<Long> countByCategory(Long categoryId);

    long countByAccount(Long accountId);

    long countByCategoryId(Long categoryId);

    void clearAll();

    void deleteById(long id);

    /**
     * deleteByCategory takes a long, whereas findByCategory takes its categoryUuid as a String.
     */
    void deleteByCategory(long categoryUuid);

    void deleteByAccount(long accountId);

    List<Record> getAll();

    List<Record> getAllSorted();

    void deleteAll();

    String getLastNote();
    
    List<Record> findByCategoryAndDate(String categoryUuid, long time);
    
    List<Record> findByCategoryAndAccount(String categoryUuid, long accountId);
    
}
