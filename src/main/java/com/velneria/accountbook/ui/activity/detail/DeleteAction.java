/*
 * Deletes a category together with its records when the dialog's neutral choice passes it to
 * runTransaction: first the records, by passing the category id, then the category row. Afterwards
 * it posts category and record change events and closes the detail screen.
 */
package com.velneria.accountbook.ui.activity.detail;

import app.repository.AccountRepository;

import com.velneria.accountbook.event.CategoryChangedEvent;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.RecordChangedEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DeleteAction extends Lambda implements Function0 {
    final CategoryDetailActivity activity;

    DeleteAction(CategoryDetailActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        deleteRecordsAndCategory();
        return Unit.INSTANCE;
    }

    /**
     * Both deletes read the id through the static accessor, so they use the value set in
     * onDataReady.
     */
    public final void deleteRecordsAndCategory() {
        AccountRepository.InstanceProvider provider = AccountRepository.provider;
        provider.getInstance()
                .deleteRecordsById(CategoryDetailActivity.getCategoryId(activity));
        provider.getInstance()
                .deleteCategoryById(CategoryDetailActivity.getCategoryId(
                        activity));
        EventBus.post(new CategoryChangedEvent());
        EventBus.post(new RecordChangedEvent());
        activity.finish();
    }
}
