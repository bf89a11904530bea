/*
 * Runs a screen that creates a money record or edits an existing one. It sets up a category grid
 * with an add-category footer and a custom keyboard bound to the amount field. It then either
 * fills the form from the record whose id arrives in the arguments, or restores the last used
 * category and pay account from preferences. Saving checks the category, the account and the
 * amount, then builds a Record and a BalanceChangeNote whose difference is signed by income or
 * expense, and writes both in one repository transaction. The form keeps its state in fields
 * (category, account, remark, time, note id, edit flag) that resetForm clears for the next entry.
 */
package com.velneria.accountbook.ui.fragment

import tourguide.tourguide.Overlay
import tourguide.tourguide.TourGuide
import app.adapter.CategorySelectAdapter
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import calc.Calculator
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote
import com.velneria.accountbook.model.DatabaseEntity.Category
import com.velneria.accountbook.model.DatabaseEntity.PayAccount
import com.velneria.accountbook.model.DatabaseEntity.Record
import com.velneria.accountbook.ui.activity.add.AddCategoryActivity
import com.velneria.accountbook.ui.activity.add.AddPayAccountActivity
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.repository.AccountRepository
import com.velneria.accountbook.event.BalanceChangedEvent
import com.velneria.accountbook.event.RecordChangedEvent
import com.velneria.accountbook.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_add_record_layout.*
import app.datepicker.DialogBuilder
import app.dialog.QuickNoteDialog
import app.storage.AppPreferences
import app.core.ToastHelper
import app.util.DateUtils
import app.util.SnowflakeIdWorker
import app.util.MoneyFormatter
import app.util.ThemeManager

class AddRecordFragment : BaseFragment() {
    /**
     * -1 marks a new record: saveRecord reuses a non-negative id and otherwise asks
     * SnowflakeIdWorker for a fresh one.
     */
    private var recordId: Long = -1
    /**
     * -2 is the sentinel that makes onCategoriesLoaded select the first category; any other value
     * selects the category with a matching id.
     */
    private var categoryId: Long = -2
    /**
     * Empty until the first save fills it with the current time, or until fillFromRecord copies
     * the record's time; later saves keep it until resetForm clears it.
     */
    private var createTime: String = ""
    private val adapter: CategorySelectAdapter = CategorySelectAdapter()
    /**
     * Set only by fillFromRecord; it stops applyCategoryDefaults from overriding the edited
     * record's type and account, and it lets operator keys start from the old amount.
     */
    private var isEditing = false
    /**
     * null means no pay account; saveRecord stores it in preferences as -1, which onActivityReady
     * reads back as the same choice.
     */
    private var selectedPayAccountId: Long? = null
    private var remark: String? = null
    /**
     * Id of the balance note linked to the record; saveRecord reuses that note when it is found
     * and creates a new one when it is null.
     */
    private var balanceChangeNoteId: Long? = null
    /**
     * Non-null while the tour tip exists, so showTip builds it at most once until dismissTip
     * clears it.
     */
    private var toolTip: TourGuide? = null

    /**
     * Built on first use. Its listener stores the entered remark and shows it, or shows the
     * placeholder text when it is empty.
     */
    private val query by lazy {
        QuickNoteDialog.companion.newInstance(hostContext, AppPreferences.isCompatRemarkDialog()).setOnTextListener { content ->
            remark = content
            if (!TextUtils.isEmpty(content)) {
                tv_remark?.text = content
            } else {
                tv_remark?.text = getString(R.string.write_remark)
            }
            hideKeyBoard()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_add_record_layout

    /**
     * The keyboard is set up before fillFromRecord runs, because setupKeyBoard writes the
     * include-budget label and fillFromRecord must then override it from the record.
     */
    override fun onActivityReady() {
        super.onActivityReady()
        category_list.layoutManager = GridLayoutManager(hostContext, 5)
        setupFootView()
        category_list.adapter = adapter
        category_list.itemAnimator = null
        create_date.text = DateUtils.getToday()

        setupKeyBoard()

        // With no arguments, or no "recordId" extra, there is no record to edit; a null result
        // falls through to the new-record path.
        val preRecord = if (args != null) AccountRepository.instance.getRecord(args!!.getLong("recordId", -1))
        else null
        if (preRecord != null) {
            fillFromRecord(preRecord)
        } else {
            // New record: start from the category saved after the last successful save.
            val requestCategoryId = AppPreferences.getLastCategoryId()
            categoryId = requestCategoryId
            val payAccountId = AppPreferences.getLastPayAccountId()
            // Values below -1 carry no saved choice, so the first account from the repository is
            // used, or "no pay account" when the list is empty.
            if (payAccountId < -1) {
                val payAccounts = AccountRepository.instance.getPayAccounts(true, false)
                if (payAccounts.isEmpty()) {
                    selectedPayAccountId = null
                    pay_account.setText(R.string.no_pay_account)
                } else {
                    selectedPayAccountId = payAccounts[0].id
                    pay_account.text = payAccounts[0].name
                }
            } else {
                val payAccount = AccountRepository.instance.getPayAccount(payAccountId)
                if (payAccount != null) {
                    selectedPayAccountId = payAccount.id
                    pay_account.text = payAccount.name
                } else {
                    // -1 is what saveRecord stores when the last record had no account, so that
                    // choice is restored as-is; any other id whose account no longer exists falls
                    // back to the first account.
                    if (payAccountId == -1L) {
                        selectedPayAccountId = null
                        pay_account.setText(R.string.no_pay_account)
                    } else {
                        val payAccounts = AccountRepository.instance.getPayAccounts(true, false)
                        if (payAccounts.isEmpty()) {
                            selectedPayAccountId = null
                            pay_account.setText(R.string.no_pay_account)
                        } else {
                            selectedPayAccountId = payAccounts[0].id
                            pay_account.text = payAccounts[0].name
                        }
                    }
                }
            }
        }
        // Listeners are attached only after the form state is filled, and onClick dispatches on
        // the view id.
        out_or_in.setOnClickListener(this)
        create_date.setOnClickListener(this)
        pay_account.setOnClickListener(this)
        tv_remark.setOnClickListener(this)
    }

    /**
     * The footer tile launches AddCategoryActivity with request code 36, which onActivityResult
     * matches.
     */
    private fun setupFootView() {
        val footView = LayoutInflater.from(hostContext)
                .inflate(R.layout.item_added_category_layout, category_list, false)
        val addCategoryImageView = footView.findViewById<ImageView>(R.id.category_icon)
        addCategoryImageView.setImageResource(android.R.drawable.ic_menu_add)
        val categoryTitle = footView.findViewById<TextView>(R.id.category_title)
        categoryTitle.setText(R.string.add_category)
        footView.setOnClickListener {
            AddCategoryActivity.companion.startActivityForResult2(this, 36, null)
        }
        adapter.setFooterView(footView)
        adapter.setFooterViewAsFlow(true)
        // Selecting a grid item goes through selectCategory, which also applies the category's
        // defaults.
        adapter.setOnItemClickListener { _, _, position ->
            if (!keyBoardView.isShowing()) {
                hideKeyBoard()
            }

            selectCategory(position)
        }
        adapter.setSelectionMode(0)

        // Each delivery of the category list replaces the adapter data and reselects the current
        // category.
        AccountRepository.instance.loadCategories().observe(this) { onCategoriesLoaded(it) }
    }

    /**
     * Example: with categoryId 7 and ids [3, 7, 9], only index 1 matches and is selected;
     * selectCategory then copies the chosen item's id back into categoryId.
     */
    private fun onCategoriesLoaded(categories: List<Category>) {
        adapter.setNewData(categories)
        categories.forEachIndexed { index, category ->
            if (categoryId == -2L && index == 0) {
                selectCategory(index)
            } else if (category.categoryId == categoryId) {
                selectCategory(index)
            }
        }
    }

    /**
     * Returns an id only when exactly one category is selected; -1 otherwise, which saveRecord
     * rejects because it is below zero.
     */
    private fun getSelectedCategoryId(): Long {
        val checked = adapter.selectedCategories
        if (checked.size > 0 && checked.size <= 1) {
            return checked[0].categoryId!!.toLong()
        }
        return -1L
    }

    /**
     * With an empty input the hint is evaluated instead. When editing, the hint holds the old
     * amount, so saving without typing keeps it; "0" is used when the hint yields nothing.
     */
    private fun readMoneyText(): String {
        var moneyText = money.text.toString()

        moneyText = if (moneyText.isBlank() || moneyText.length == 0) {
            val hintText = Calculator.eval(money.hint.toString(), 2)
            if (TextUtils.isEmpty(hintText)) "0" else hintText
        } else {
            Calculator.eval(moneyText, 2)
        }
        if (moneyText.endsWith(".")) moneyText = moneyText.substring(0, moneyText.length - 1)
        moneyText = moneyText.replace(",", "")
        return moneyText
    }

    private fun setupKeyBoard() {
        keyBoardView.attachEditText(money)
        keyBoardView.setOppositeText(
                R.id.tv_key_exclude_budget,
                R.string.include_budget)
        // Besides the done and budget keys, the only extra handling is for operator keys pressed
        // while editing with an empty input.
        keyBoardView.setOnKeyClickListener { view ->
            when (view.id) {
                R.id.tv_key_done -> {
                    saveAndFinish()
                    true
                }
                R.id.tv_key_exclude_budget -> {
                    // The key's selected state means "excluded from budget". saveRecord reads it
                    // through setExceptBudget, and the label always shows the opposite option.
                    view.isSelected = !view.isSelected
                    if (view.isSelected) {
                        keyBoardView.setOppositeText(
                                R.id.tv_key_exclude_budget,
                                R.string.exclude_budget)
                    } else {
                        keyBoardView.setOppositeText(
                                R.id.tv_key_exclude_budget,
                                R.string.include_budget)
                    }
                    true
                }
                else -> {
                    // while editing, an operator key on an empty input starts from the old amount
                    if (isEditing) {
                        if (money.text.isNullOrEmpty()) {
                            when (view.id) {
                                R.id.tv_key_subtract, R.id.multiply, R.id.tv_key_divide, R.id.add,
                                R.id.tv_key_percent -> {
                                    // The old amount from the hint is copied into the input and
                                    // the cursor is moved to its end, so the operator applies to
                                    // the old amount.
                                    money.setText(money.hint)
                                    money.setSelection(money.text.length)
                                }
                                R.id.tv_key_equal -> {
                                    // Equals on an empty input writes the evaluated old amount.
                                    money.setText(Calculator.eval(money.hint.toString()))
                                    money.setSelection(money.text.length)
                                }
                                else -> {
                                    // Any other key, such as a digit, leaves the input empty, so
                                    // typing starts a fresh amount.
                                    return@setOnKeyClickListener false
                                }
                            }
                        }
                    }
                    false
                }
            }
        }

        // Returning false leaves the touch unconsumed, so the grid still scrolls and takes clicks
        // after the keyboard hides.
        val checkHideKeyBoard = { event: MotionEvent? ->
            val capture = {
                if (keyBoardView.isShowing()) {
                    keyBoardView.hide()
                }
            }
            capture()
            false
        }

        category_list.setOnTouchListener { _, event ->
            checkHideKeyBoard(event)
        }
    }

    /**
     * Clears only per-record state after saveAndReset, so the next save makes a new record id and
     * a new balance note. Category, account, date and type stay as they were for quick repeated
     * entry.
     */
    private fun resetForm() {
        isEditing = false
        remark = null
        query.setText(null)
        recordId = -1
        balanceChangeNoteId = null
        money.setText(null)
        money.setHint(R.string.amount_hint)
        tv_remark.text = getString(R.string.write_remark)
        money.requestFocus()
        createTime = ""
        hideKeyBoard()
    }

    /**
     * Validation order is category, account, amount parse, then upper limit; each failure shows a
     * toast and returns false without writing anything.
     */
    @Synchronized
    private fun saveRecord(): Boolean {
        val dbService = AccountRepository
        val payAccount = dbService.instance.getPayAccount(selectedPayAccountId)
        val categoryId = getSelectedCategoryId()
        if (categoryId < 0) {
            ToastHelper.show(R.string.please_choose_category)
            return false
        }
        // A missing account is accepted only while the label shows the "no pay account" text.
        if (payAccount == null &&
                pay_account.text.toString() != getString(R.string.no_pay_account)) {
            ToastHelper.show(R.string.please_choose_pay_account)
            return false
        }
        val moneyText = readMoneyText()
        val moneyValue: Double
        try {
            moneyValue = moneyText.toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            ToastHelper.show(R.string.please_input_correct_money)
            hideKeyBoard()
            return false
        }
        // Amounts above 10,000,000,000 are rejected.
        if (moneyValue > 10000000000.00) {
            ToastHelper.show(R.string.money_too_large)
            return false
        }
        val recordItem = Record()
        recordItem.id = if (recordId >= 0) recordId else SnowflakeIdWorker.nextId()
        val outOrIn: Int
        if (out_or_in.text.toString() == getString(R.string.outcome)) {
            outOrIn = 1
        } else {
            outOrIn = 0
        }
        recordItem.payAccountId = selectedPayAccountId
        // -1 is stored as null, meaning no account.
        if (recordItem.payAccountId == -1L) recordItem.payAccountId = null
        recordItem.money = moneyValue
        recordItem.createDate = create_date.text.toString()
        createTime = when {
            TextUtils.isEmpty(createTime) -> DateUtils.getCurrentTime()
            else -> createTime
        }
        recordItem.createTime = createTime
        recordItem.outOrIn = outOrIn
        recordItem.categoryId = categoryId
        if (!TextUtils.isEmpty(remark)) {
            recordItem.remark = remark
        }
        recordItem.setExceptBudget(keyBoardView.findViewById<View>(R.id.tv_key_exclude_budget).isSelected)
        // When no linked note is found, a new one is bound to this record's id and stamped with
        // the current time.
        var changeNote = dbService.instance.getBalanceChangeNote(balanceChangeNoteId)
        if (changeNote == null) {
            changeNote = BalanceChangeNote()
            changeNote.id = SnowflakeIdWorker.nextId()
            changeNote.recordId = recordItem.id
            changeNote.createAt = System.currentTimeMillis()
        }
        // The note's previous difference, read before it is overwritten, is used below to remove
        // the note's old effect from the balance.
        val difference = changeNote.difference
        // Income keeps the amount and expense negates it; for example, an expense of 25 gives a
        // difference of -25.
        if (moneyValue < 0) {
            if (outOrIn == 0) {
                changeNote.difference = moneyValue
            } else {
                changeNote.difference = -moneyValue
            }
        } else {
            if (outOrIn == 0) {
                changeNote.difference = moneyValue
            } else {
                changeNote.difference = -moneyValue
            }
        }
        // records of past days count at the end of their day
        val times = if (recordItem.createDate < DateUtils.getToday()) "23:59:59" else recordItem.createTime
        changeNote.changeAt = DateUtils.parseDateWithPattern(recordItem.createDate + " "
                + times, "yyyy-MM-dd HH:mm:ss").time
        changeNote.let { note ->
            if (selectedPayAccountId != null) {
                note.payAccountId = selectedPayAccountId!!.toLong()
                // Example: account balance 100, old difference -30, new -50 gives 100 - (-30) +
                // (-50) = 80.
                note.balance = dbService.instance.getPayAccountBalance(selectedPayAccountId!!) - difference + note.difference!!.toDouble()
            } else {
                // Without an account the note uses payAccountId -1 and its balance is only the
                // change between the new and old differences.
                note.payAccountId = -1
                note.balance = note.difference!!.toDouble() - difference
            }
        }


        // The note, the record, the saved preferences and the change events all sit in one
        // transaction block. A note is saved and linked when there is an account or the preference
        // keeps notes without one; otherwise the existing note is deleted and the record is
        // unlinked.
        AccountRepository.instance.runInTransaction {
            if (selectedPayAccountId != null || AppPreferences.isKeepBalanceNoteWithoutAccount()) {
                balanceChangeNoteId = AccountRepository.instance.saveBalanceChangeNote(changeNote)
                recordItem.balanceChangeNoteId = balanceChangeNoteId
            } else {
                val settings = AppPreferences.isKeepBalanceNoteWithoutAccount()
                if (!settings) {
                    AccountRepository.instance.deleteBalanceChangeNote(changeNote.id)
                    recordItem.balanceChangeNoteId = null
                }
            }
            AccountRepository.instance.saveRecord(recordItem)
            // update setting
            AppPreferences.setLastPayAccountId(if (selectedPayAccountId == null) -1L else selectedPayAccountId)
            AppPreferences.setLastCategoryId(categoryId)
            EventBus.post(RecordChangedEvent())
            EventBus.post(BalanceChangedEvent())
            ToastHelper.show(R.string.save_success)
        }

        return true
    }

    /**
     * Resets only after a successful save, so a failed save keeps the user's input. It shares the
     * fragment's monitor with saveRecord, which is reentrant.
     */
    @Synchronized
    fun saveAndReset() {
        if (saveRecord()) resetForm()
    }

    @Synchronized
    private fun saveAndFinish() {
        if (saveRecord()) {
            hostActivity.finish()
        }
    }

    /**
     * The amount goes into the hint, not the text. readMoneyText and the operator keys then fall
     * back to the old amount when the input stays empty.
     */
    private fun fillFromRecord(record: Record) {
        // edit record
        isEditing = true
        recordId = record.id
        val categoryId = record.categoryId.toLong()
        val money = record.money
        balanceChangeNoteId = record.balanceChangeNoteId
        val outOrIn = record.outOrIn
        val createDate = record.createDate
        createTime = record.createTime
        val remark = record.remark

        with(money) {
            this@AddRecordFragment.money.setHint(MoneyFormatter.formatMoneyGrouped(money, false))
            this@AddRecordFragment.money.setSelection(this@AddRecordFragment.money.text.length)
        }

        val payAccount = record.payAccount
        selectedPayAccountId = payAccount.id
        pay_account.text = payAccount.name
        create_date.text = createDate

        if (outOrIn == 0) {
            out_or_in.text = getString(R.string.type_in)
        } else if (outOrIn == 1) {
            out_or_in.text = getString(R.string.type_out)
        }
        if (remark != null) tv_remark.text = remark
        var category = record.categorySimple
        // Records without a category show Category.unknow() for the title and colour.
        if (category == null) {
            category = Category.unknow()
        }


        money_title.text = category.categoryName
        if (AppPreferences.isColorful()) {
            ll_money.setBackgroundColor(category.categoryColor!!.toInt())
        }

        // Setting categoryId lets onCategoriesLoaded select the record's category when the list
        // arrives.
        this.categoryId = categoryId
        this.remark = remark
        query.setText(remark)
        if (record.isIncludeBudget) {
            keyBoardView.setOppositeText(
                    R.id.tv_key_exclude_budget,
                    R.string.include_budget)
        } else {
            keyBoardView.setOppositeText(
                    R.id.tv_key_exclude_budget,
                    R.string.exclude_budget)
        }
        // Selected means excluded, matching how saveRecord passes the key's state to
        // setExceptBudget.
        keyBoardView.findViewById<View>(R.id.tv_key_exclude_budget).isSelected = !record.isIncludeBudget
    }

    /**
     * New records only. A defPayType of 0 switches to income and 1 to expense, bouncing the label
     * only when it changes; other values leave it alone. The account switches only when the
     * default account exists and differs from the current one.
     */
    private fun applyCategoryDefaults(selected: Category) {
        if (isEditing) return
        val preSelectedOut: Int? = selected.defPayType
        when (preSelectedOut) {
            0 -> {
                if (out_or_in.text.toString() != getString(R.string.type_in)) {
                    out_or_in.text = getString(R.string.type_in)
                    out_or_in.startBounce()
                }
            }
            1 -> {
                if (out_or_in.text.toString() != getString(R.string.type_out)) {
                    out_or_in.text = getString(R.string.type_out)
                    out_or_in.startBounce()
                }
            }
        }
        val payAccountId = selected.defPayAccountId
        val payAccount = AccountRepository.instance.getPayAccount(payAccountId)
        if (payAccount != null && selectedPayAccountId != payAccount.id) {
            selectedPayAccountId = payAccount.id
            pay_account.text = payAccount.name
            pay_account.startBounce()
        }
    }

    private fun selectCategory(position: Int) {
        val cateList = adapter.data
        // An empty list is ignored; a position is expected to be a valid index into the adapter
        // data.
        if (cateList.size < 1) return
        val selectedCategory = cateList[position]
        // set record category
        categoryId = selectedCategory.categoryId.toLong()
        // set pay account and expend type
        applyCategoryDefaults(selectedCategory)
        money_title.text = selectedCategory.categoryName
        // In colorful mode the header takes the category colour, and the title and amount text
        // switch to the primary title and text colours.
        if (AppPreferences.isColorful()) {
            ll_money.setBackgroundColor(selectedCategory.categoryColor!!.toInt())
            money_title.setTextColor(ContextCompat.getColor(hostContext, R.color.colorPrimaryTitle))
            money.setHintTextColor(ContextCompat.getColor(hostContext, R.color.colorPrimaryText))
            money.setTextColor(ContextCompat.getColor(hostContext, R.color.colorPrimaryTitle))
        }
        // Marks the item in the adapter, where getSelectedCategoryId reads it back.
        adapter.selectItem(position)
        hideKeyBoard()
    }

    @Synchronized
    private fun showTip() {
        // Built only when no tip exists and the fragment is attached. The tip is anchored on
        // header_keyboard, and clicking its overlay dismisses it.
        if (toolTip == null && isAdded) {
            val tipTextColor = ContextCompat.getColor(hostContext, R.color.colorPrimaryTitle)
            val tipBackColor = ThemeManager.resolveThemeAttr(hostContext, R.attr.colorAccent)
            val tipOverlayColor = ContextCompat.getColor(hostContext, R.color.mask_color)
            toolTip = TourGuide.create(requireActivity()) {
                toolTip {
                    description { getString(R.string.click_modify_more_Information) }
                    textColor { tipTextColor }
                    backgroundColor { tipBackColor }
                    shadow { true }
                    gravity { Gravity.TOP }
                    enterAnimation {
                        val animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                    overlay {
                        holePadding { 0 }
                        style { Overlay.Style.ROUNDED_RECTANGLE }
                        backgroundColor { tipOverlayColor }
                        onClickListener { View.OnClickListener { dismissTip() } }
                    }
                }
            }.playOn(header_keyboard)
        }
    }

    @Synchronized
    private fun dismissTip() {
        toolTip?.cleanUp()
        toolTip = null
        AppPreferences.setTourAddRecord(false)
    }

    private fun View.startBounce() {
        val myAnim = AnimationUtils.loadAnimation(hostContext, R.anim.bounce)

        myAnim.interpolator = BounceInterpolator()

        startAnimation(myAnim)
    }

    /**
     * Matches request code 36 from the footer tile. A missing extra keeps the current id, and the
     * new id is selected only when onCategoriesLoaded next runs with a list that contains it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK
                && requestCode == 36 && data != null) {
            categoryId = data.getLongExtra("CATEGORY_ID", categoryId)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_remark -> {
                dismissTip()
                query.setText(remark)
                query.show(hostActivity)

                // Suggestions for the selected category (-1 when none) load on the io scheduler,
                // arrive on the main thread and are disposed with the lifecycle; an error shows no
                // suggestions.
                AccountRepository.instance.loadRemarks(getSelectedCategoryId())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe({
                            query.setSuggestions(it)
                        }) {
                            it.printStackTrace()
                            query.setSuggestions(null)
                        }

                keyBoardView.hide()
            }
            R.id.pay_account -> {
                dismissTip()
                // The sheet is found again by tag; its listener and flags are set only when it is
                // newly created, and show is skipped while it is already added.
                var payAccountSheet = childFragmentManager.findFragmentByTag(
                        AddRecordFragment::class.java.simpleName) as PayAccountPickerSheet?
                if (payAccountSheet == null) {
                    payAccountSheet = PayAccountPickerSheet()
                    payAccountSheet.listener = object : PayAccountPickerSheet.OnPayAccountSelectedListener {
                        override fun onPayAccountSelected(payAccount: PayAccount, position: Int) {
                            // The sheet's special add entry opens AddPayAccountActivity instead of
                            // selecting an account.
                            if (PayAccount.isSheetAddAction(payAccount)) {
                                AddPayAccountActivity.Companion.start(hostContext, null)
                            } else {
                                selectedPayAccountId = payAccount.id
                                pay_account.text = payAccount.name
                            }
                            hideKeyBoard()
                        }
                    }
                    payAccountSheet.showCustomItem = true
                    payAccountSheet.showEmptyItem = true
                }
                if (!payAccountSheet.isAdded) {
                    payAccountSheet.show(childFragmentManager,
                            AddRecordFragment::class.java.simpleName)
                }
            }
            R.id.create_date -> {
                val picker = DialogBuilder(hostContext)
                        .setTitle(getString(R.string.choose_date))
                        .setSelectedDateText(create_date.text.toString())
                        .setOnTextSelectListener({
                            // An empty selection keeps the current date.
                            if (!TextUtils.isEmpty(it)) {
                                create_date.text = it
                            }
                        })
                        .setOnDismissListener({
                            hideKeyBoard()
                        })
                picker.show()
                dismissTip()
            }
            R.id.out_or_in -> {
                dismissTip()
                // Toggles the label between the type_out and type_in strings.
                val isOut = out_or_in.text.toString() == getString(R.string.type_out)
                if (isOut) {
                    out_or_in.text = getString(R.string.type_in)
                } else {
                    out_or_in.text = getString(R.string.type_out)
                }
                hideKeyBoard()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The tip is scheduled 150 ms later, and only while the fragment is visible, attached and
        // the tour preference is still on.
        if (userVisibleHint && isAdded && AppPreferences.isTourAddRecord()) {
            Handler().postDelayed({ showTip() }, 150)
        }
    }

    private fun hideKeyBoard() = keyBoardView.hide()

    companion object
}
