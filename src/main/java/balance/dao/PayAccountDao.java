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

    public abstract int getCount();

    public abstract double getBalance(long pk);

    public abstract List<PayAccount> getActiveAccounts();

    public abstract List<PayAccount> getVisibleAccounts();
    
    public abstract List<PayAccount> getAll();

    public abstract LiveData<List<PayAccount>> observeAll();

    public abstract List<PayAccount> getAllOrdered();

    public abstract BalanceChangeNote getNoteById(long id);

    public abstract BalanceChangeNote getNoteByAccountAndId(
	    long accountId, long id);

    /**
     * getNotesByAccount takes the account id first and getNotesInRange takes it last. All three
     * arguments are long, so a swapped call compiles silently.
     */
    public abstract List<BalanceChangeNote> getNotesByAccount(
	    long accountId, long startDate, long endDate);

    public abstract List<BalanceChangeNote> getNotesInRange(
	    long startDate, long endDate, long accountId);

    public abstract double getBalanceSum(long accountId, long date);

    public abstract double getBalanceSumInPeriod(long accountId,
					       long startDate, long endDate);

}
