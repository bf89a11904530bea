/*
 * Form for recording a transfer between two pay accounts as a linked pair of BalanceChangeNote
 * records: an outgoing note with a negative difference and an incoming note with a positive one.
 * onActivityReady fills the form either from an existing note, for editing, or from the last used
 * account pair, for a new transfer. Account choices arrive through PayAccountSelectListener, which
 * writes the id fields back into this fragment. saveTransfer validates the input, writes both
 * notes through AccountRepository and posts balance events. saveAndFinish and saveAndReset then
 * either close the activity or clear the form for another entry.
 */
package com.velneria.accountbook.ui.fragment;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import calc.Calculator;


import com.sellavan.library.KeyBoardView;
import com.sellavan.library.OnKeyClickListener;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseFragment;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet;

import app.datepicker.DialogBuilder;

import com.velneria.accountbook.event.BalanceChangedEvent;
import com.velneria.accountbook.event.BalanceRefreshEvent;
import com.velneria.accountbook.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.text.StringsKt;

import app.repository.AccountRepository;

import app.storage.AppPreferences;

import app.core.ToastHelper;

import app.util.DateUtils;
import app.util.MoneyFormatter;
import app.util.SnowflakeIdWorker;

public final class TransferAccountFragment extends BaseFragment {

    /**
     * Selected accounts; both must be set and differ before saving.
     */
    private Long fromAccountId;
    /**
     * Id of the incoming note being edited; null for a new transfer.
     */
    private Long pairNoteId;
    private Long toAccountId;
    /**
     * Id of the outgoing note being edited. onActivityReady swaps it with pairNoteId when needed,
     * so it always refers to the negative side.
     */
    private Long noteId;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Closes the host activity only when the save succeeded; on failure the form stays open with
     * its toast.
     */
    private synchronized void saveAndFinish() {
        if (saveTransfer()) {
            getHostActivity().finish();
        }
    }

    private void showDatePicker() {
        // The picker starts at the date currently shown, and an empty selection leaves that date
        // unchanged.
        DialogBuilder.show$default(new DialogBuilder(getHostContext()).setTitle(getString(R.string.choose_date)).setSelectedDateText(((TextView) findCachedView(R.id.tv_transfer_time)).getText().toString()).setOnTextSelectListener(date -> {
            if (!TextUtils.isEmpty(date)) {
                ((TextView) findCachedView(R.id.tv_transfer_time)).setText(date);
            }
            return Unit.INSTANCE;
        }).setOnDismissListener(() -> {
            // Dismissing the picker hides the custom keypad as well.
            hideKeyboard();
            return Unit.INSTANCE;
        }), false, 1, null);
    }

    private void hideKeyboard() {
        KeyBoardView keyBoardView = (KeyBoardView) findCachedView(R.id.keyBoardView);
        if (keyBoardView != null) {
            keyBoardView.hide();
        }
    }

    private void showAccountPicker(boolean isFromAccount) {
        // Looks the sheet up by tag before creating one, so repeated taps reuse an already shown
        // sheet instead of stacking another.
        PayAccountPickerSheet payAccountPickerSheet = (PayAccountPickerSheet) getChildFragmentManager().findFragmentByTag(TransferAccountFragment.class.getSimpleName());
        if (payAccountPickerSheet == null) {
            payAccountPickerSheet = new PayAccountPickerSheet();
            // setOnlyEnabled(false) is applied only to a newly created sheet; a sheet found by tag
            // keeps its existing setting.
            payAccountPickerSheet.setOnlyEnabled(false);
        }
        // The listener is replaced on every call, so the sheet reports to whichever side was
        // tapped last.
        payAccountPickerSheet.setListener(new PayAccountSelectListener(isFromAccount, this));
        if (!payAccountPickerSheet.isAdded()) {
            payAccountPickerSheet.show(getChildFragmentManager(), TransferAccountFragment.class.getSimpleName());
        }
    }

    // Accessors used by PayAccountSelectListener
    public static void setToAccountId(TransferAccountFragment fragment, Long id) {
        fragment.toAccountId = id;
    }

    public static void setFromAccountId(TransferAccountFragment fragment, Long id) {
        fragment.fromAccountId = id;
    }

    public static void hideKeyboardFor(TransferAccountFragment fragment) {
        fragment.hideKeyboard();
    }

    /**
     * Evaluates the amount field with two decimals; a blank field falls back to evaluating its
     * hint, and to "0" if that gives an empty result.
     */
    private String parseAmount() {
        String text = ((EditText) findCachedView(R.id.et_transfer_money)).getText().toString();
        String amount;
        if (!StringsKt.isBlank(text) && text.length() != 0) {
            amount = Calculator.eval(text, 2);
        } else {
            amount = Calculator.eval(((EditText) findCachedView(R.id.et_transfer_money)).getHint().toString(), 2);
            // The "0" fallback covers only the hint branch; an empty result from typed text stays
            // empty, and saveTransfer treats that as 0.0.
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
        }
        // Strips one trailing dot and then every comma, so "1,234." becomes "1234", ready for
        // Double.parseDouble.
        if (StringsKt.endsWith(amount, ".", false)) {
            amount = amount.substring(0, amount.length() - 1);
        }
        return StringsKt.replace(amount, ",", "", false);
    }

    private void setupKeyboard() {
        ((KeyBoardView) findCachedView(R.id.keyBoardView)).attachEditText((EditText) findCachedView(R.id.et_transfer_money));
        ((KeyBoardView) findCachedView(R.id.keyBoardView)).setKeyText(R.id.key_commit, "=");
        ((KeyBoardView) findCachedView(R.id.keyBoardView)).setOnKeyClickListener(new OnKeyClickListener() {
            @Override
            public boolean onKeyClick(View view) {
                // key_back saves and closes, key_commit replaces the text with the evaluated
                // amount and moves the cursor to its end, and any other key returns false, which
                // marks it as not handled here.
                int id = view.getId();
                if (id != R.id.key_back) {
                    if (id != R.id.key_commit) {
                        return false;
                    }
                    ((EditText) findCachedView(R.id.et_transfer_money)).setText(parseAmount());
                    ((EditText) findCachedView(R.id.et_transfer_money)).setSelection(((EditText) findCachedView(R.id.et_transfer_money)).getText().length());
                    return true;
                }
                saveAndFinish();
                return true;
            }
        });
    }

    /**
     * Clearing both note ids makes the next save create a new pair instead of overwriting the pair
     * just saved. The accounts and the date are kept for the next entry.
     */
    private void resetForm() {
        noteId = null;
        pairNoteId = null;
        ((EditText) findCachedView(R.id.et_transfer_remark)).setText((CharSequence) null);
        ((EditText) findCachedView(R.id.et_transfer_money)).setText((CharSequence) null);
        ((EditText) findCachedView(R.id.et_transfer_money)).requestFocus();
        hideKeyboard();
    }

    /**
     * Returns true only after both notes are saved. Every rejected case shows a toast and returns
     * false without writing anything.
     */
    private synchronized boolean saveTransfer() {
        TransferAccountFragment transferAccountFragment = this;
        Long toId = transferAccountFragment.toAccountId;
        if (toId == null || transferAccountFragment.fromAccountId == null) {
            ToastHelper.showToastRes(R.string.please_choose_one_account);
            hideKeyboard();
            return false;
        } else if (toId.equals(transferAccountFragment.fromAccountId)) {
            ToastHelper.showToastRes(R.string.transfer_out_and_in_can_not_be_same);
            return false;
        } else {
            try {
                String amountText = parseAmount();
                // Zero is accepted; only negative amounts and amounts above ten billion are
                // rejected below, and a malformed number lands in the NumberFormatException
                // handler.
                double amount = amountText.length() == 0 ? 0.0 : Double.parseDouble(amountText);
                if (amount < 0.0d) {
                    ToastHelper.showToastRes(R.string.please_enter_the_non_negative_money);
                    hideKeyboard();
                    return false;
                } else if (amount > 10000000000.0d) {
                    ToastHelper.showToastRes(R.string.money_num_to_large);
                    return false;
                } else {
                    String dateText = ((TextView) findCachedView(R.id.tv_transfer_time)).getText().toString();
                    String today = DateUtils.getToday();
                    // A day before today is stamped at 23:59:59 of that day, and today or a later
                    // day at the current clock time. The string comparison relies on both dates
                    // sharing the same zero-padded yyyy-MM-dd form.
                    long time = DateUtils.parseDateWithPattern(dateText + " " + (dateText.compareTo(today) < 0 ? "23:59:59" : DateUtils.getCurrentTime()), "yyyy-MM-dd HH:mm:ss").getTime();
                    AccountRepository.Companion companion = AccountRepository.Companion;
                    // For an existing transfer the stored note is loaded and overwritten. When the
                    // lookup finds nothing, a new note is built, keeping noteId if one is set and
                    // otherwise drawing a fresh snowflake id.
                    BalanceChangeNote balanceChangeNote = companion.getInstance().getBalanceChangeNote(transferAccountFragment.noteId);
                    if (balanceChangeNote == null) {
                        balanceChangeNote = new BalanceChangeNote();
                        Long id = transferAccountFragment.noteId;
                        balanceChangeNote.setId(id == null ? Long.valueOf(SnowflakeIdWorker.nextId()) : id);
                        balanceChangeNote.setCreateAt(System.currentTimeMillis());
                    }
                    // Outgoing side: for amount 50 and a source balance of 200, difference is -50
                    // and balance is 150.
                    balanceChangeNote.setDifference(Double.valueOf(-amount));
                    balanceChangeNote.setBalance(companion.getInstance().getBalance(transferAccountFragment.fromAccountId.longValue()) - amount);
                    balanceChangeNote.setChangeAt(time);
                    balanceChangeNote.setPayAccountId(transferAccountFragment.fromAccountId.longValue());
                    balanceChangeNote.setOtherPayAccountId(transferAccountFragment.toAccountId);
                    // The incoming note is handled the same way: for amount 50 and a target
                    // balance of 30, difference is 50 and balance is 80.
                    BalanceChangeNote pairNote = companion.getInstance().getBalanceChangeNote(transferAccountFragment.pairNoteId);
                    if (pairNote == null) {
                        pairNote = new BalanceChangeNote();
                        Long pairId = transferAccountFragment.pairNoteId;
                        pairNote.setId(pairId == null ? Long.valueOf(SnowflakeIdWorker.nextId()) : pairId);
                        pairNote.setCreateAt(System.currentTimeMillis());
                    }
                    pairNote.setDifference(Double.valueOf(amount));
                    pairNote.setBalance(companion.getInstance().getBalance(transferAccountFragment.toAccountId.longValue()) + amount);
                    pairNote.setChangeAt(time);
                    pairNote.setPayAccountId(transferAccountFragment.toAccountId.longValue());
                    pairNote.setOtherPayAccountId(transferAccountFragment.fromAccountId);
                    // Each note stores the other's id and the other account, so either note can be
                    // used later to open this same pair.
                    balanceChangeNote.setOtherBalanceChangeNoteId(pairNote.getId());
                    pairNote.setOtherBalanceChangeNoteId(balanceChangeNote.getId());
                    String remark = ((EditText) findCachedView(R.id.et_transfer_remark)).getText().toString();
                    // An empty remark is stored as null, which also clears an existing remark.
                    if (TextUtils.isEmpty(remark)) {
                        remark = null;
                    }
                    pairNote.setRemark(remark);
                    balanceChangeNote.setRemark(remark);
                    // Both notes go to the repository in one call, with the incoming note first.
                    companion.getInstance().saveBalanceChangeNotes(pairNote, balanceChangeNote);
                    // The account pair is remembered so the next new transfer starts with the same
                    // accounts preselected.
                    AppPreferences.setLastTransferAccountId(fromAccountId, toAccountId);
                    EventBus.post(new BalanceChangedEvent());
                    EventBus.post(new BalanceRefreshEvent());
                    ToastHelper.showToastRes(R.string.save_success);
                    return true;
                }
            } catch (NumberFormatException e) {
                ToastHelper.showToastRes(R.string.please_input_the_correct_amount);
                hideKeyboard();
                return false;
            }
        }
    }

    /**
     * Save-and-continue counterpart of saveAndFinish: on success the form is cleared for the next
     * transfer.
     */
    public final synchronized void saveAndReset() {
        if (saveTransfer()) {
            resetForm();
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfer_accounts;
    }

    @Override
    protected void onActivityReady() {
        super.onActivityReady();
        BaseBundle args = getArgs();
        // -66 is used when the argument is missing. With no arguments at all the lookup gets null,
        // and either way no note is expected to be found, so a new transfer is set up.
        Long balanceNoteId = args != null ? Long.valueOf(args.getLong("balanceNoteId", -66L)) : null;
        AccountRepository.Companion companion = AccountRepository.Companion;
        BalanceChangeNote note = companion.getInstance().getBalanceChangeNote(balanceNoteId);
        // Edit mode is taken when the id resolves to a stored note.
        if (note != null) {
            this.noteId = note.getId();
            this.pairNoteId = note.getOtherBalanceChangeNoteId();
            Number difference = note.getDifference();
            // A negative difference means the opened note is the outgoing side. Otherwise,
            // including a zero difference, it is treated as the incoming side, and the ids are
            // swapped so noteId still refers to the outgoing note.
            if (difference.doubleValue() < 0.0d) {
                this.fromAccountId = note.getPayAccountId();
                this.toAccountId = note.getOtherPayAccountId();
            } else {
                this.toAccountId = note.getPayAccountId();
                this.fromAccountId = note.getOtherPayAccountId();
                Long previousNoteId = this.noteId;
                this.noteId = this.pairNoteId;
                this.pairNoteId = previousNoteId;
            }
            TextView outView = (TextView) findCachedView(R.id.tv_transfer_out);
            PayAccount fromAccount = companion.getInstance().getPayAccount(fromAccountId);
            outView.setText(fromAccount != null ? fromAccount.getName() : null);
            TextView inView = (TextView) findCachedView(R.id.tv_transfer_in);
            PayAccount toAccount = companion.getInstance().getPayAccount(toAccountId);
            inView.setText(toAccount != null ? toAccount.getName() : null);
            TextView timeView = (TextView) findCachedView(R.id.tv_transfer_time);
            Number changeAt = note.getChangeAt();
            timeView.setText(DateUtils.formatMillis(changeAt.longValue(), "yyyy-MM-dd"));
            TextView moneyView = (EditText) findCachedView(R.id.et_transfer_money);
            Number noteDifference = note.getDifference();
            // The field shows the absolute amount, since the direction is already given by the two
            // account fields.
            moneyView.setText(MoneyFormatter.formatMoneyGrouped(Math.abs(noteDifference.doubleValue()), Boolean.FALSE));
            ((EditText) findCachedView(R.id.et_transfer_money)).setSelection(((EditText) findCachedView(R.id.et_transfer_money)).getText().length());
            ((EditText) findCachedView(R.id.et_transfer_remark)).setText(note.getRemark());
            ((EditText) findCachedView(R.id.et_transfer_remark)).setSelection(((EditText) findCachedView(R.id.et_transfer_remark)).getText().length());
        } else {
            // New transfer: each account is matched against the stored pair, where index 0 is the
            // last source and index 1 the last target. An account whose id matches neither is
            // skipped, and a side with no match stays unset.
            Iterable payAccounts = companion.getInstance().getPayAccounts(false, false);
            long[] lastTransferAccountId = AppPreferences.getLastTransferAccountId();
            for (PayAccount payAccount : (Iterable<PayAccount>) payAccounts) {
                Long id = payAccount.getId();
                if (id == null || id.longValue() != lastTransferAccountId[0]) {
                    Long otherId = payAccount.getId();
                    if (otherId != null && otherId.longValue() == lastTransferAccountId[1]) {
                        ((TextView) findCachedView(R.id.tv_transfer_in)).setText(payAccount.getName());
                        toAccountId = payAccount.getId();
                    }
                } else {
                    ((TextView) findCachedView(R.id.tv_transfer_out)).setText(payAccount.getName());
                    fromAccountId = payAccount.getId();
                }
            }
            ((TextView) findCachedView(R.id.tv_transfer_time)).setText(DateUtils.getToday());
        }
        ((TextView) findCachedView(R.id.tv_transfer_out)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_transfer_in)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_transfer_time)).setOnClickListener(this);
        ((Button) findCachedView(R.id.btn_save)).setOnClickListener(this);
        // The keypad is wired in both modes, after the fields have been filled.
        setupKeyboard();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        // tv_transfer_out and tv_transfer_in open the account picker for their own side,
        // tv_transfer_time opens the date picker and btn_save saves and closes; a null view or any
        // other id does nothing.
        if (viewId == null || viewId.intValue() != R.id.tv_transfer_out) {
            if (viewId == null || viewId.intValue() != R.id.tv_transfer_in) {
                if (viewId == null || viewId.intValue() != R.id.tv_transfer_time) {
                    if (viewId == null || viewId.intValue() != R.id.btn_save) {
                        return;
                    }
                    saveAndFinish();
                    return;
                }
                showDatePicker();
                return;
            }
            showAccountPicker(false);
            return;
        }
        showAccountPicker(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache stops views of the destroyed hierarchy from being returned once the
        // view is recreated.
        clearViewCache();
    }

    /**
     * Same lookup as in ImportFragment: cached hits are returned, new hits are cached, and a
     * missing root view or an unknown id gives null without caching anything.
     * PayAccountSelectListener also relies on it.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    map.put(Integer.valueOf(id), view);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return view;
    }
}
