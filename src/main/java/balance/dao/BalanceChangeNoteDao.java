/*
 * Declares the operations on BALANCE_CHANGE_NOTE notes. Inserts take one note, a list or an array,
 * and the single insert returns a long. Deletes select notes by id, by record id, by account, or
 * by whether RECORD_ID is set. Reads come back as plain objects, as LiveData, or as a paged RxJava
 * Flowable.
 */
package balance.dao;

import androidx.lifecycle.LiveData;

import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Room DAO of the BALANCE_CHANGE_NOTE table; BalanceChangeNoteDao2 is its generated implementation.
 */
public abstract class BalanceChangeNoteDao {

    public abstract long insert(BalanceChangeNote note);

    public abstract void insertList(List<? extends BalanceChangeNote> notes);

    public abstract void insertArray(BalanceChangeNote... notes);

    public abstract void deleteAll();

    public abstract void deleteWithRecordIdNotNull();

    public abstract void deleteWithRecordIdNull();

    public abstract void deleteById(Long id);

    public abstract void deleteByRecordId(Long id);

    public abstract void deleteByPayOrOtherAccount(long payAccountId);

    public abstract List<BalanceChangeNote> getAll();

    public abstract BalanceChangeNote getById(Long id);

    public abstract LiveData<BalanceChangeNote> getLiveById(Long id);

    public abstract BalanceChangeNote getByRecordId(Long id);

    public abstract Flowable<List<BalanceChangeNote>> getPagedByPayAccountId(long accountId, int page, int pageSize);

    public abstract List<BalanceChangeNote> getByChangeAt(long changeAt);
}
