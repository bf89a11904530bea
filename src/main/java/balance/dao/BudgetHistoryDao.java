/*
 * Declares lookups that each return one BudgetHistory by key, name or label, plus getLatest, a
 * full listing, two bulk inserts and delete-all.
 */
package balance.dao;

import com.velneria.accountbook.model.DatabaseEntity.BudgetHistory;

import java.util.List;

public interface BudgetHistoryDao {

    BudgetHistory findOneByKey(String key);

    BudgetHistory findOneByName(String name);

    BudgetHistory findOneByLabel(String label);

    BudgetHistory getLatest();

    List<BudgetHistory> getAll();

    void insertIterable(Iterable<BudgetHistory> list);

    void insertAll(List<BudgetHistory> list);

    void deleteAll();
}
