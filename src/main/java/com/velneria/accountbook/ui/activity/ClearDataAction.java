/*
 * Packages a full account-book reset as a no-argument Kotlin function that
 * AccountRepository.runTransaction can run. invoke() deletes all records, reseeds default
 * categories and pay accounts using the lock activity's context, then clears balance-change notes
 * and budget histories.
 */
package com.velneria.accountbook.ui.activity;

import app.repository.AccountRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearDataAction extends Lambda implements Function0 {
    ClearDataAction(AccountRepository repository, SecurityLockActivity activity) {
        super(0);
        this.repository = repository;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        this.clearAll();
        return Unit.INSTANCE;
    }

    public final void clearAll() {
        this.repository.deleteAllRecords();
        // Categories and pay accounts are reinserted right after the delete, so the reset leaves
        // default entries rather than empty tables.
        this.repository.insertDefaultCategories(SecurityLockActivity.contextOf(this.activity));
        this.repository.insertDefaultPayAccounts(SecurityLockActivity.contextOf(this.activity));
        this.repository.clearBalanceChangeNotes();
        this.repository.clearBudgetHistories();
    }

    final AccountRepository repository;
    final SecurityLockActivity activity;
}
