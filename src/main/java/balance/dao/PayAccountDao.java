package balance.dao;

import androidx.lifecycle.LiveData;

import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import java.util.List;

public abstract class PayAccountDao {

    public abstract long insert(PayAccount PayAccount);
    
    public abstract void insertAll(List<? extends PayAccount> pk);

    /**
     * deleteById takes a primitive long, while findById and observeById take a boxed Long that may
     * be null.
     */
    public abstract void deleteById(long id);

    public abstract void deleteAll();

    public abstract PayAccount findById(Long pk);

    public abstract PayAccount findByName(String name);

    public abstract LiveData<PayAccount> observeById(Long pk);

    public abstract LiveData<Integer> observeCount();

    /**
     * Highest SERIAL_NUMBER in use (0 when there is none); a new account takes the next one.
     */
    public abstract int count();

    /**
     * The account's balance from its records and from the changes no record carries (transfers,
     * balance settings).
     */
    public abstract double getRecordBalanceSum(long accountId);

    public abstract List<PayAccount> getActiveAccounts();

    public abstract List<PayAccount> getVisibleAccounts();
    
    public abstract List<PayAccount> getAll();

    public abstract LiveData<List<PayAccount>> observeAll();

    public abstract List<PayAccount> getAllOrdered();

    /**
     * The latest note that sets the balance (no record, no transfer); later changes add to it.
     */
    public abstract BalanceChangeNote findLastNote(long accountId);

    public abstract BalanceChangeNote findLastNoteBefore(long accountId, long changeAt);

    /**
     * Notes that no record carries at the same CHANGE_AT, created up to (getNotesByAccount) or
     * after (getNotesInRange) the given CREATE_AT. Both take the account id first.
     */
    public abstract List<BalanceChangeNote> getNotesByAccount(
	    long accountId, long changeAt, long createAt);

    public abstract List<BalanceChangeNote> getNotesInRange(
	    long accountId, long changeAt, long createAt);

    /**
     * What the records and the notes without a record add after the given time, and between two
     * times.
     */
    public abstract double getBalanceSum(long accountId, long date);

    public abstract double getBalanceSumInPeriod(long accountId,
					       long startDate, long endDate);

}
