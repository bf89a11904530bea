/*
 * Shows a single balance-change record and lets the user delete it. The companion start method
 * puts the record id into the intent. initViews reads that id, observes the record through
 * AccountRepository and fills the views each time the record is emitted. If the extras or the
 * record are missing, it shows a toast and closes the screen. The delete menu item asks for
 * confirmation, then removes the record, posts AccountChangedEvent2 so other screens can react,
 * and finishes.
 */
package com.velneria.accountbook.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velneria.accountbook.R
import com.velneria.accountbook.event.AccountChangedEvent2
import com.velneria.accountbook.event.EventBusUtil
import com.velneria.accountbook.db.entity.BalanceRecord
import com.velneria.accountbook.base.BaseActivity
import com.velneria.accountbook.data.AccountRepository
import com.velneria.accountbook.util.MoneyFormatter
import com.velneria.accountbook.util.ToastUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class BalanceChangeDetailActivity : BaseActivity() {

    private var noteId: Long = 0
    /**
     * Holds the last record the observer emitted; deleteBalanceChangeNote relies on it being
     * non-null.
     */
    private var balanceChangeNote: BalanceRecord? = null

    /**
     * Maps a pay-account type to its label by indexing the pay_account_type string array; for
     * example, type 2 returns element 2, while a null type or a type such as 7 returns null, which
     * leaves the TextView empty.
     */
    private fun accountTypeName(type: Int?): String? {
        val nameArray = resources.getStringArray(R.array.pay_account_type)
        return if (type != null && type in 0..4) nameArray[type] else null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_balance_change_details
    }

    override fun initViews() {
        super.initViews()
        setToolbarTitle(R.string.balance_change_detail)
        val bundle = extras
        if (bundle != null) {
            // Falls back to -1 when the extra is absent, so a bundle without the key still
            // triggers a lookup.
            noteId = bundle.getLong("balanceChangeNoteId", -1)
            // The callback runs again whenever the observed record changes, so every view is
            // rewritten on each emission rather than set once.
            AccountRepository.instance().getBalanceRecord(noteId).observe(this) { balanceChangeNote ->
                this.balanceChangeNote = balanceChangeNote
                if (balanceChangeNote != null) {
                    val account = AccountRepository.instance().getPayAccount(balanceChangeNote.payAccountId)
                    val toAccount = AccountRepository.instance().getPayAccount(balanceChangeNote.toAccountId)
                    findViewById<TextView>(R.id.tv_diff).text = MoneyFormatter.format(balanceChangeNote.difference)
                    findViewById<TextView>(R.id.tv_pay_account_name).text = account?.name
                    findViewById<TextView>(R.id.tv_pay_account_type).text =
                            accountTypeName(account?.type)
                    // Reuses the locale default formatter but forces a year-month-day pattern for
                    // the creation date.
                    val dateFormatter = DateFormat.getInstance() as SimpleDateFormat
                    dateFormatter.applyPattern("yyyy-MM-dd")
                    findViewById<TextView>(R.id.tv_create_date).text =
                            dateFormatter.format(Date(balanceChangeNote.changeAt))
                    val remark = balanceChangeNote.remark
                    if (remark != null) {
                        findViewById<TextView>(R.id.tv_remark).text = remark
                        findViewById<TextView>(R.id.tv_remark).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_remark_title).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_remark).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_remark_title).visibility = View.GONE
                    }

                    // a target account id of -1 marks the creation of a pay account
                    val newAccount = balanceChangeNote.toAccountId
                    val typeTextView = findViewById<TextView>(R.id.tv_chenge_type)
                    // Branch order matters: the -1 marker wins even if a target account was found;
                    // a resolved target account shows "transfer to" with its name; a non-null id
                    // with no account found falls back to the generic transfer label; only a null
                    // id means a plain balance change.
                    when {
                        newAccount == -1L -> typeTextView.setText(R.string.create_pay_account)
                        toAccount != null -> typeTextView.text =
                                mContext.getString(R.string.transfer_to, toAccount.name)
                        newAccount != null -> typeTextView.setText(R.string.transfer_accounts)
                        else -> typeTextView.setText(R.string.balance_change)
                    }
                } else {
                    // A null emission also happens after the record is deleted, so this path
                    // closes the screen in that case too.
                    ToastUtil.show(R.string.this_item_not_exist)
                    finish()
                }
            }
        } else {
            ToastUtil.show(R.string.this_item_not_exist)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_balance_change_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {

                // Deletion runs only from the positive button; cancelling leaves the record
                // untouched.
                AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.delete))
                    .setMessage(getString(R.string.delete_record_message))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ -> deleteBalanceChangeNote() }
                    .show()

            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun deleteBalanceChangeNote() {
        // Does nothing if the record has not loaded yet, so the confirm button is a no-op before
        // the first emission.
        val balanceChangeNote = balanceChangeNote ?: return
        AccountRepository.instance().deleteBalanceRecord(noteId)
        AccountRepository.instance().deleteBalanceRecord(balanceChangeNote.id)
        EventBusUtil.post(AccountChangedEvent2())
        ToastUtil.show(R.string.delete_done)
        finish()
    }

    companion object {
        /**
         * The extra key must match the one read in initViews, otherwise the id falls back to -1.
         */
        fun start(context: Context, noteId: Long) {
            val intent = Intent(context, BalanceChangeDetailActivity::class.java)
            intent.putExtra("balanceChangeNoteId", noteId)
            context.startActivity(intent)
        }
    }

}
