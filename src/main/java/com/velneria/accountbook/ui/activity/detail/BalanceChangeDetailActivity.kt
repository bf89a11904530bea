/*
 * Shows one balance change note and lets the user delete or edit it. onDataReady reads the note id
 * from the intent and observes that note, and each emission goes through showNoteDetail, which
 * fills the views, restarts the balance observer and decides whether the edit action shows. The
 * editMenuVisible field carries that decision to onCreateOptionsMenu, because the toolbar menu may
 * be built before or after the note arrives. Deleting removes the note and its paired note, posts
 * change events and closes the screen, and a delivered BalanceRefreshEvent also closes it.
 */
package com.velneria.accountbook.ui.activity.detail

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.LiveData
import app.ui.BaseActivity
import com.velneria.accountbook.R
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity
import com.velneria.accountbook.event.BalanceChangedEvent
import com.velneria.accountbook.event.BalanceRefreshEvent
import com.velneria.accountbook.event.EventBus
import app.repository.AccountRepository
import app.core.ToastHelper
import app.util.MoneyFormatter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class BalanceChangeDetailActivity : BaseActivity() {

    private var noteId: Long = 0
    /**
     * Latest emitted note, null until the first emission; the delete and edit actions do nothing
     * while it is null.
     */
    private var note: BalanceChangeNote? = null
    /**
     * Kept so the previous balance source can be unobserved before a new one is attached.
     */
    private var balanceLiveData: LiveData<Double?>? = null
    /**
     * Written by showNoteDetail and read in onCreateOptionsMenu; it starts true, so the edit item
     * shows until a loaded note says otherwise.
     */
    private var editMenuVisible: Boolean = true;

    override fun getLayoutId(): Int {
        return R.layout.activity_balance_change_detail
    }

    override fun getMenuResId(): Int {
        return R.menu.toolbar_action_balance_edit_delete
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuResult = super.onCreateOptionsMenu(menu)
        // Re-applies the last visibility decision whenever the menu is built, since showNoteDetail
        // may have run before the toolbar menu existed.
        var editMenu: MenuItem? = menu?.findItem(R.id.action_edit_balance)
        editMenu?.isVisible = editMenuVisible;
        return menuResult;
    }

    private fun deleteBalanceChangeNote() {
        val note = note ?: return
        AccountRepository.getInstance().deleteBalanceChangeNotesOfRecord(noteId)
        // Deletes the paired note too. Nothing is deleted until the note has loaded.
        AccountRepository.getInstance().deleteBalanceChangeNotesOfRecord(note.otherBalanceChangeNoteId)
        // Both events are posted before finish, and this activity is itself registered for
        // BalanceRefreshEvent, whose handler also finishes it.
        EventBus.post(BalanceChangedEvent());
        EventBus.post(BalanceRefreshEvent())
        ToastHelper.show(R.string.event_change_success);
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_balance -> {
                AlertDialog.Builder(appContext)
                    .setTitle(getString(R.string.record_delete))
                    .setMessage(getString(R.string.confirmation_delete_record_the_record))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        deleteBalanceChangeNote()
                    }
                    .show()
            }
            R.id.action_edit_balance -> {
                note?.let { note ->
                    val payAccount = AccountRepository.getInstance()
                        .getPayAccount(note.otherPayAccountId)
                    // Edit opens only when otherPayAccountId is not -1 and is either non-null or
                    // resolved to an account. For example, an id of 5 starts the editor, -1 shows
                    // the notice, and a null id starts the editor only if getPayAccount returned
                    // an account for it.
                    if (!(note.otherPayAccountId != null && note.otherPayAccountId == -1L) && (payAccount != null || note.otherPayAccountId != null)) {
                        AddRecordAndTransferAccountActivity.startWithNote(
                            appContext,
                            this@BalanceChangeDetailActivity.note!!,
                            ActivityOptionsCompat.makeScaleUpAnimation(
                                getToolbar()!!,
                                getToolbar()!!.width,
                                0, 0, 0
                            )
                        )
                    } else {
                        ToastHelper.show(R.string.edit_record_notice)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registration happens in onDataReady, so any BalanceRefreshEvent delivered after that closes
     * this screen.
     */
    public fun onEventMainThread(event: BalanceRefreshEvent) {
        finish()
    }

    override fun onDataReady() {
        super.onDataReady()
        EventBus.register(this);
        setToolbarTitleRes(R.string.balance_change_note_detail);
        var intentExtras = getIntentExtras()
        if (intentExtras != null) {
            // A missing extra gives -1, and that id is still observed; a null emission then closes
            // the screen in showNoteDetail.
            noteId = intentExtras.getLong("balanceChangeNoteId", -1)
        } else {
            ToastHelper.show(R.string.event_not_found);
            finish()
            return
        }
        AccountRepository.getInstance().observeBalanceChangeNote(noteId).observe(
            this
        ) { balanceChangeNote ->
            showNoteDetail(balanceChangeNote)
        }
    }

    /**
     * A null note finishes the activity through the elvis branch; otherwise every view is refilled
     * from the note on each emission.
     */
    private fun showNoteDetail(balanceChangeNote: BalanceChangeNote?) {
        note = balanceChangeNote
        note?.let { note ->
            observeBalance(note)

            val accountRepository = AccountRepository.getInstance()
            val currentPayAccount = accountRepository.getPayAccount(note.payAccountId)
            val otherPayAccount = accountRepository.getPayAccount(note.otherPayAccountId)
            val diffTV = findViewById<TextView>(R.id.tv_diff)
            diffTV.text = MoneyFormatter.formatMoney(note.difference)
            findViewById<TextView>(R.id.tv_pay_account_name).text = currentPayAccount?.name
            findViewById<TextView>(R.id.tv_pay_account_type).text =
                getPayAccountTypeName(currentPayAccount?.type)
            var df = DateFormat.getInstance() as SimpleDateFormat;
            df.applyPattern("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_create_date).text = df.format(Date(note.changeAt))
            if (note.remark != null) {
                findViewById<TextView>(R.id.tv_remark).text = note.remark
                findViewById<TextView>(R.id.tv_remark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_remark_title).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_remark).visibility = View.GONE
                findViewById<TextView>(R.id.tv_remark_title).visibility = View.GONE
            }
            // The change label has three cases: -1 shows other_difference and hides edit, a
            // resolved other account gives a transfer label, and otherwise a non-null id shows the
            // editor label with edit enabled while a null id shows the plain balance label with
            // edit hidden.
            if (note.otherPayAccountId != null && note.otherPayAccountId == -1L) {
                findViewById<TextView>(R.id.tv_chenge_type).setText(R.string.other_difference);
                editMenuVisible = false
            } else if (otherPayAccount != null) {
                editMenuVisible = true
                val changeType = findViewById<TextView>(R.id.tv_chenge_type)
                // The sign sets the direction: a difference of -50 reads as transferred out to the
                // other account, while 0 or 50 reads as transferred in from it.
                changeType.text = if (note.difference < 0) appContext.getString(
                    R.string.balance_change_note_transfer_out_to, otherPayAccount.name
                ) else appContext.getString(
                    R.string.balance_change_note_transfer_in_from, otherPayAccount.name
                )
            } else {
                val changeType = findViewById<TextView>(R.id.tv_chenge_type)
                if (note.otherPayAccountId != null) {
                    editMenuVisible = true
                    changeType.setText(R.string.editor)
                } else {
                    editMenuVisible = false
                    changeType.setText(R.string.balance_value)
                }
            }
            // Updates the menu directly when it is already built; if it is not,
            // onCreateOptionsMenu applies the field later.
            var editMenu: MenuItem? = getToolbar()?.getMenu()?.findItem(R.id.action_edit_balance)
            editMenu?.isVisible = editMenuVisible;
        } ?: finish()
    }

    private fun getPayAccountTypeName(type: Int?): String? {
        val typeArray = resources.getStringArray(R.array.pay_account_type)
        // A null type or one outside 0..4 gives null, which leaves the type text empty.
        return if (type != null && type in 0..4) typeArray[type] else null
    }

    private fun observeBalance(note: BalanceChangeNote) {
        findViewById<TextView>(R.id.tv_balance).setText(R.string.balance);
        // Without this, each new note emission would add another observer, and several sources
        // could write tv_balance.
        balanceLiveData?.removeObservers(this)
        balanceLiveData = AccountRepository.getInstance()
            .observeBalanceOfNote(note.payAccountId, note.id)
        // The placeholder label set above stays until this source emits a balance for the note's
        // account.
        balanceLiveData?.observe(this, this::updateBalanceText)
    }

    private fun updateBalanceText(balance: Double?) {
        findViewById<TextView>(R.id.tv_balance).text = MoneyFormatter.formatMoney(balance!!)
    }

    companion object {
        public fun launch(context: Context, balanceChangeNoteId: Long) {
            val launcher = Intent(context, BalanceChangeDetailActivity::class.java).run {
                putExtra("balanceChangeNoteId", balanceChangeNoteId)
            }
            context?.startActivity(launcher)
        }
    };
}
