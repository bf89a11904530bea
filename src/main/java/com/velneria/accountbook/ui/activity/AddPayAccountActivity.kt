/*
 * Lets the user create a pay account or edit an existing one: name, type, color, remark, inclusion
 * and hidden flags, and balance. initContent reads the optional "payAccountId" extra, sets up the
 * two linked color pickers and, for a positive id, fills the form from AccountRepository, which
 * also sets originalBalance and sortOrder. Those fields later decide whether savePayAccount keeps
 * the stored sort position and which balance record it writes. On save the account is stored
 * first, so its returned id can be attached to the balance record and to any optional
 * income/expense record, then an AccountChangedEvent2 is posted and the screen closes.
 */
package com.velneria.accountbook.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.velneria.accountbook.App
import com.velneria.accountbook.R
import com.velneria.accountbook.event.AccountChangedEvent2
import com.velneria.accountbook.event.EventDispatcher
import com.velneria.accountbook.event.RefreshEvent
import com.velneria.accountbook.model.entity.BalanceRecord
import com.velneria.accountbook.model.entity.Category
import com.velneria.accountbook.model.entity.PayAccount
import com.velneria.accountbook.model.entity.Record
import com.velneria.accountbook.base.BaseActivity
import com.velneria.accountbook.data.AccountRepository
import com.velneria.accountbook.util.ColorPalette
import com.velneria.accountbook.util.DateUtil
import com.velneria.accountbook.util.KeyboardUtil
import com.velneria.accountbook.util.MoneyFormatter
import com.velneria.accountbook.util.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_add_pay_account.*
import uz.shift.colorpicker.OnColorChangedListener

class AddPayAccountActivity : BaseActivity() {
    /**
     * -1 means create mode; only a value above 0 switches the screen to editing.
     */
    private var payAccountId: Long = -1

    /**
     * Stays null in create mode or when the account is not found; it is set only by a successful
     * loadPayAccount. Both the balance watcher and savePayAccount branch on it.
     */
    private var originalBalance: Double? = null
    private var sortOrder: Int? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_pay_account
    }

    override fun initContent() {
        super.initContent()
        setPageTitle(R.string.add_pay_account)

        // If extras is null, the current -1 is kept; a missing key yields the -1L default.
        payAccountId = extras?.getLong("payAccountId", -1L)?: payAccountId

        initColorPickers()

        // Runs after initColorPickers, so a stored color replaces the default picker selections.
        if (payAccountId > 0) loadPayAccount(payAccountId)

        // Offer to record the balance change only when the balance differs from the stored one
        et_balance.addTextChangedListener(object : TextWatcher {
            // Does nothing in create mode. In edit mode with original 100.0, typing "100" hides
            // rl_as_record, "100.5" shows it, and an empty or unparseable field also shows it
            // through the NumberFormatException branch.
            override fun afterTextChanged(s: Editable) {
                if(originalBalance != null) {
                    try {
                        if (s.toString().toDouble() != originalBalance) {
                            rl_as_record.visibility = View.VISIBLE
                        } else {
                            rl_as_record.visibility = View.GONE
                        }
                    }catch (e: NumberFormatException){
                        rl_as_record.visibility = View.VISIBLE
                    }


                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun loadPayAccount(payAccountId: Long) {
        val payAccount = AccountRepository.getInstance().getPayAccount(payAccountId)
        if (payAccount != null) {
            originalBalance = payAccount.getBalance()
            sortOrder = payAccount.getSortOrder()
            et_name.setText(payAccount.getName())
            et_name.setSelection(et_name.text.length)
            et_balance.setText(MoneyFormatter.format(originalBalance!!))
            et_remark.setText(payAccount.getRemark())
            sp_type.setSelection(payAccount.getType())
            iv_color.setBackgroundColor(payAccount.getColor())
            // savePayAccount reads its color from color_picker2, so selecting the stored color
            // there keeps it when the user leaves the pickers alone.
            color_picker1.setSelectedColor(payAccount.getColor())
            color_picker2.setSelectedColor(payAccount.getColor())
            cb_inclusive.isChecked = payAccount.getInclusive()
            cb_hidden.isChecked = payAccount.getHidden()

            // The title changes only when the account was found.
            setPageTitle(R.string.update_pay_account)
        }
    }

    private fun initColorPickers() {
        color_picker1.setColors(ColorPalette.getBaseColors(applicationContext))
        color_picker1.setOnColorChangedListener(object : OnColorChangedListener {
            override fun onColorChanged(c: Int) {
                // Choosing a base color rebuilds the shade list from it before selecting a shade.
                color_picker2.setColors(ColorPalette.getShades(applicationContext, color_picker1.color))
                color_picker2.setSelectedColor(color_picker1!!.color)
            }
        })

        color_picker2.setOnColorChangedListener(object : OnColorChangedListener {
            override fun onColorChanged(c: Int) {
                iv_color!!.setBackgroundColor(color_picker2!!.color)
            }
        })

        // Defaults are base position 5 and shade position 2; the shades are built from picker1's
        // color only after that base is selected, so this order matters.
        color_picker1.setSelectedColorPosition(5)
        color_picker2.setColors(ColorPalette.getShades(applicationContext, color_picker1!!.color))
        color_picker2.setSelectedColorPosition(2)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_category, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The save item comes from the add_category menu; super's result is returned in every
            // case.
            R.id.save -> savePayAccount()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun savePayAccount() {
        // A null or blank name falls through to the toast in the else branch.
        if (et_name.text?.isBlank() == false) {
            var initRecord: BalanceRecord? = null

            var eventType = AccountChangedEvent2.ADD
            val amount: Double

            try {
                val s = et_balance.text.toString()
                // An empty field counts as 0.0; unparseable text shows a toast and returns before
                // anything is stored.
                amount =
                    if (TextUtils.isEmpty(s)) 0.0 else s.toDouble()
            } catch (e: NumberFormatException) {
                ToastUtil.show(R.string.please_input_the_correct_amount)
                return
            }

            // Trimming characters up to ' ' removes spaces and control characters at both ends.
            val name = et_name.text.toString().trim { it <= ' ' }

            // The duplicate-name check runs only in create mode; an edit may take another
            // account's name.
            if (AccountRepository.getInstance().getPayAccountByName(name) != null && payAccountId <= 0) {
                ToastUtil.show(R.string.same_name_account_already_exist)
                et_name.setSelection(et_name.text.length)
                et_name.requestFocus()
                KeyboardUtil.showSoftInput(this, et_name)
                return
            }

            val payAccount = PayAccount()
            if (this.payAccountId > 0) {
                payAccount.setId(payAccountId)
                eventType = AccountChangedEvent2.UPDATE
            }

            // Editing keeps the loaded order; a new account goes after the current maximum, e.g.
            // max 4 gives 5.
            payAccount.setSortOrder(sortOrder?: AccountRepository.getInstance().getMaxPayAccountOrder() + 1)
            payAccount.setName(name)
            payAccount.setColor(color_picker2.color)
            if (!TextUtils.isEmpty(et_remark.text.toString()))
                payAccount.setRemark(et_remark.text.toString())

            payAccount.setType(this.sp_type.selectedItemPosition)
            payAccount.setInclusive(cb_inclusive.isChecked)
            payAccount.setHidden(cb_hidden.isChecked)

            // The returned id is the only id available for a new account, so the balance records
            // below use it.
            val accountId = AccountRepository.getInstance().insertOrUpdatePayAccount(payAccount)

            // Edit mode with a changed balance: original 100 and amount 80 give change -20.
            if (originalBalance != null && originalBalance != amount) {
                val change = amount - originalBalance!!

                initRecord = BalanceRecord()
                val time = System.currentTimeMillis()
                // The id and createTime share the same current millisecond value.
                initRecord.setId(time)
                initRecord.setBalance(amount)
                initRecord.setCreateTime(time)

                // The record date is today's date parsed back from "yyyy-MM-dd", so it carries no
                // time of day.
                val record_time = DateUtil.parseDate(DateUtil.getToday(), "yyyy-MM-dd")
                initRecord.setDate(record_time.time)
                initRecord.setDifference(change)
                initRecord.setPayAccountId(accountId)

                val realChange = initRecord.getDifference()

                // Optionally book the balance change as an income/expense record
                if (cb_as_record.isChecked) {
                    if (realChange != 0.0) {
                        val record = Record()
                        record.setRemark(App.getInstance().getString(R.string.from_pay_account_change_note))
                        record.setCreateTime(time)

                        // One formatter produces separate date and time strings for the same
                        // instant by switching patterns.
                        val df = SimpleDateFormat.getInstance() as SimpleDateFormat
                        df.applyPattern("yyyy-MM-dd")
                        record.setDate(df.format(Date(time)))
                        df.applyPattern("HH:mm:ss")
                        record.setTime(df.format(Date(time)))

                        record.setRecordDate(initRecord.getDate())
                        record.setPayAccountId(initRecord.getPayAccountId())
                        record.setAmount(abs(realChange))
                        // A rise is booked as type 0 and a fall as type 1, with the absolute
                        // amount; -20 becomes amount 20, type 1.
                        if (realChange > 0){
                            record.setType(0)
                        }else{
                            record.setType(1)
                        }

                        val categories = AccountRepository.getInstance().getAllCategories()
                        // Uses the first category returned; with none, it inserts a default
                        // category and uses the id insertCategory returns.
                        val categoryId: Long = if (categories.isNotEmpty()) {
                            categories[0].getCategoryId()
                        }else{
                            val category = Category(1L, getString(R.string.other), "file:///android_asset/" + "other.png", ContextCompat.getColor(context, R.color.Red), true, 1)
                            AccountRepository.getInstance().insertCategory(category)
                        }
                        record.setCategoryId(categoryId)
                        val recordId = AccountRepository.getInstance().insertRecord(record)
                        // Set before insertBalanceRecord below, so the stored balance record links
                        // to the booked record.
                        initRecord.setRecordId(recordId)
                        EventDispatcher.post(RefreshEvent())
                    }
                }
                // Inserted whether or not a Record was booked.
                AccountRepository.getInstance().insertBalanceRecord(initRecord)

            } else if (originalBalance == null)  {
                initRecord = BalanceRecord()
                val time = System.currentTimeMillis()
                initRecord.setId(time)
                initRecord.setBalance(amount)
                initRecord.setLinkedId(-1L)
                initRecord.setCreateTime(time)

                val record_time = DateUtil.parseDate(DateUtil.getToday(), "yyyy-MM-dd")
                initRecord.setDate(record_time.time)
                initRecord.setDifference(amount)
                initRecord.setPayAccountId(accountId)
                initRecord.setRemark(getString(R.string.create_pay_account))

                AccountRepository.getInstance().insertBalanceRecord(initRecord)
            }

            // Posted as ADD or UPDATE even when no balance record was written, as in an edit with
            // an unchanged balance.
            EventDispatcher.post(AccountChangedEvent2(eventType))
            finish()
        } else {
            ToastUtil.show(R.string.please_entry_pay_account_name)
        }
    }

    companion object {

        /**
         * A null id opens create mode; a non-null id is always passed, and a value of 0 or below
         * still behaves as create.
         */
        fun start(context: Context, payAccountId: Long?) {
            val intent = Intent(context, AddPayAccountActivity::class.java)
            if (payAccountId != null)
                intent.putExtra("payAccountId", payAccountId)
            context.startActivity(intent)
        }
    }
}
