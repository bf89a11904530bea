/*
 * Builds a dialog for entering one month's budget, shows the period that month covers, and saves
 * the entered amount. The constructor inflates the layout once and wires up the length watcher,
 * the period text and the OK button. show() then clears the input and refreshes the hint from the
 * stored budget before displaying it. On confirm, a non-negative number is written through
 * AccountRepository in one transaction, and a BalanceRefreshEvent is posted. With noRange set,
 * earlier budget histories are cleared first and a fixed tip replaces the date range.
 */
package app.dialog

import com.velneria.accountbook.R
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.BalanceRefreshEvent
import app.repository.AccountRepository
import app.storage.AppPreferences
import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/** 设定预算对话框（月度预算管理）。 */
class BudgetDialog(context: Context, private val month: String = CurrentMonthKt.getCurrentMonth(), private val noRange: Boolean = false) {
    /**
     * Both stay null until initView runs from init, which is why every later use goes through safe
     * calls.
     */
    private var dialog: AlertDialog? = null
    private var input: EditText? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = View.inflate(context, R.layout.dialog_budget, null)
        val textInputLayout = view.findViewById<TextInputLayout>(R.id.til_budget)
        input = textInputLayout.editText
        // The hint shows the stored budget for month, so an empty field means "keep the current
        // value" (see onConfirm).
        input?.hint = AccountRepository.getInstance().formatBudget(month)
        input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, n: Int, n2: Int, n3: Int) {
                // An error left by an earlier over-length edit is cleared as soon as the text
                // changes again.
                if (textInputLayout.getError() != null) {
                    textInputLayout.error = null
                }
            }

            override fun onTextChanged(charSequence: CharSequence, n: Int, n2: Int, n3: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                val length = input?.getText()?.length
                    ?: 0
                // Input is capped at 9 characters. Typing a 10th digit after "123456789" truncates
                // the text back to those nine, moves the cursor to the end and then sets the
                // error. The nested setText re-enters this watcher with a length of 9, so it does
                // not loop. The error is set after that nested call, so the nested
                // beforeTextChanged cannot clear it.
                if (length > 9) {
                    input?.setText(editable.toString().substring(0, 9))
                    input?.let { editText ->
                        editText.setSelection(editText.getText().length)
                    }
                    textInputLayout.error = context.getString(R.string.money_num_to_large)
                }
            }
        })
        // month is parsed as yyyy-MM, then the same formatter is switched to yyyy-MM-dd to print
        // the period bounds.
        val simpleDateFormat = DateFormat.getInstance() as SimpleDateFormat
        simpleDateFormat.applyPattern("yyyy-MM")
        val date = simpleDateFormat.parse(this.month)
        simpleDateFormat.applyPattern("yyyy-MM-dd")
        val firstDay = AppPreferences.getFirstDay()
        val instance = Calendar.getInstance()
        instance.time = date
        // Calendar field 5 is DAY_OF_MONTH. The start day is the configured first day, clamped to
        // the month's length.
        instance.set(5, Math.min(instance.getActualMaximum(5), firstDay))
        val timeInMillis = instance.timeInMillis
        // Field 2 (MONTH) moves one month on and the day is clamped again; field 6 (DAY_OF_YEAR)
        // then steps back one day. For month 2024-01 and firstDay 31: the start is 2024-01-31, the
        // next start clamps to 2024-02-29, and the end is 2024-02-28.
        instance.add(2, 1)
        instance.set(5, Math.min(instance.getActualMaximum(5), firstDay))
        instance.add(6, -1)
        val timeInMillis2 = instance.timeInMillis
        val format = simpleDateFormat.format(timeInMillis)
        val format2 = simpleDateFormat.format(timeInMillis2)
        if (noRange) {
            (view.findViewById<View>(R.id.tv_current_budget) as TextView).setText(R.string.setting_budget_tip)
        } else {
            (view.findViewById<View>(R.id.tv_current_budget) as TextView).setText(context.getString(R.string.budget_summary_format, format, format2))
        }
        view.findViewById<View>(R.id.button_ok).setOnClickListener {
            onConfirm(context, it)
        }
        dialog = AlertDialog.Builder(context).setTitle(R.string.set_budget).setView(view).create()
    }

    private fun onConfirm(context: Context, view: View?) {
        val text = input?.text.toString()
        // An empty field only closes the dialog and leaves the stored budget untouched.
        if (!TextUtils.isEmpty(text)) {
            try {
                val parseDouble = text.toDouble()
                // A negative amount goes to the same catch as unparseable text, so both show one
                // toast and keep the dialog open.
                if (parseDouble < 0.0) {
                    throw NumberFormatException()
                }
                // Clearing and saving share one transaction, and the clear runs first so it cannot
                // remove the budget just saved.
                AccountRepository.getInstance().runTransaction {
                    if (noRange) {
                        AccountRepository.getInstance().clearBudgetHistories()
                    }
                    AccountRepository.getInstance().saveBudget(month, parseDouble, !noRange)
                }
                // The event is posted only after the transaction has returned without throwing.
                EventBus.post(BalanceRefreshEvent())
                Toast.makeText(context, context.getString(R.string.update_success), 0).show()
                dialog?.dismiss()
            } catch (numberFormatException: NumberFormatException) {
                Toast.makeText(context, context.getString(R.string.please_input_the_correct_amount), 0).show()
            }
        } else {
            dialog?.dismiss()
        }
    }

    fun show() {
        // Resetting text and hint on each show makes a reopened dialog reflect any budget saved
        // since it was built.
        input?.setText(null as CharSequence?)
        input?.hint = AccountRepository.getInstance().formatBudget(month)
        dialog?.show()
    }
}
