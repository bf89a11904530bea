/*
 * Builds the form for entering a new income or expense record or editing an existing one, driven
 * by a keypad bound to the money field and a category grid fed by AccountRepository's categories
 * LiveData. setupViews creates the remark editor, grid and keypad, then either fills the form from
 * the record whose id arrives in the arguments or restores the last used category and pay account
 * from preferences. The fields recordId, noteId, payAccountId, categoryId and remark carry the
 * form state that saveRecord turns into a Record plus a linked BalanceRecord. After a successful
 * save the screen closes or the form resets. While editing, picking a category no longer changes
 * the income/expense label or pay account.
 */
package com.velneria.accountbook.ui.fragment.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.sellavan.library.OnKeyClickListener
import com.sellavan.library.util.Calculator
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.data.AccountRepository
import com.velneria.accountbook.event.AccountChangedEvent
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.RefreshEvent
import com.velneria.accountbook.model.entity.BalanceRecord
import com.velneria.accountbook.model.entity.Category
import com.velneria.accountbook.model.entity.PayAccount
import com.velneria.accountbook.model.entity.Record
import com.velneria.accountbook.ui.activity.AddCategoryActivity
import com.velneria.accountbook.ui.activity.AddPayAccountActivity
import com.velneria.accountbook.ui.adapter.CategoryAdapter
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet
import com.velneria.accountbook.ui.dialog.RemarkDialog
import com.velneria.accountbook.ui.dialog.RemarkPopup
import com.velneria.accountbook.ui.dialog.datepicker.DatePickerBuilder
import com.velneria.accountbook.util.DateUtil
import com.velneria.accountbook.util.MoneyFormatter
import com.velneria.accountbook.util.PreferenceUtil
import com.velneria.accountbook.util.ThemeUtil
import com.velneria.accountbook.util.ToastUtil

import e.a.b_2
import e.a.f

import kotlinx.android.synthetic.main.fragment_add_record.*

class AddRecordFragment : BaseFragment() {

    /*********************
     * 是否使用对话框进行备注
     */
    private var useDialog: Boolean = true
    // Only one of remarkDialog and remarkPopup is created, chosen by useDialog in setupViews; the
    // other stays null, so every use either branches on useDialog or uses a safe call.
    private var remarkDialog: RemarkDialog? = null
    private var remarkPopup: RemarkPopup? = null
    /*********************
     * 记录备注
     */
    private var remark: String? = null
    /*********************
     * 记录当前收支记录的id
     */
    private var recordId = -1L
    /*********************
     * 记录关联的结余记录
     */
    private var noteId: Long? = null
    /*********************
     * 记录付款账户
     */
    private var payAccountId: Long? = null

    // Set by the init block, replaced in fillFromRecord and resetForm, and written to the record
    // through setRemark when saving.
    private var createDate: String?

    /*********************
     * 表示是否是在编辑已存在的记录
     */
    private var isEditing = false

    /*********************
     * 分类id
     */
    private var categoryId = -2L

    /*********************
     * 引导框
     */
    private var guide: f? = null

    /*********************
     * 适配器
     */
    private val adapter = CategoryAdapter()

    init {
        // Runs at construction, so a new record carries the construction time until resetForm
        // refreshes it.
        createDate = DateUtil.currentTime()
    }

    override val layoutId: Int get() = R.layout.fragment_add_record

    // The remark editor must exist before fillFromRecord runs, because that method calls setRemark
    // on it with a non-null assertion.
    protected override fun setupViews() {
        super.setupViews()

        // Read once per view setup, so changing the preference only takes effect the next time the
        // views are built.
        useDialog = PreferenceUtil.isUseDialog()
        if (useDialog) { //dialog
            remarkDialog = RemarkDialog(mContext)
            // On dismiss, the typed remark is copied into remark, the placeholder text is shown
            // when it is empty, and the keypad is restored.
            remarkDialog!!.setOnDismissListener {
                remark = remarkDialog!!.getRemark()
                tv_remark.text = if (!TextUtils.isEmpty(remark)) remark else getString(R.string.write_remark)
                resetKeyBoard()
            }
        } else { //popup
            remarkPopup = RemarkPopup(mContext)
            remarkPopup!!.setOnDismissListener {
                remark = remarkPopup!!.getRemark()
                tv_remark.text = if (!TextUtils.isEmpty(remark)) remark else getString(R.string.write_remark)
                resetKeyBoard()
            }
        }

        category_list.layoutManager = GridLayoutManager(mContext, 5)
        // Installs the footer, item listener and categories observer; the observer selects a
        // category once the list arrives.
        initCategoryList()    //初始化分类列表
        category_list.adapter = adapter
        category_list.itemAnimator = null
        // Defaults to today; fillFromRecord overwrites this with the stored date when editing.
        create_date.text = DateUtil.today()
        initKeyBoard()

        var record: Record? = null
        val bundle = arguments
        if (bundle != null) {
            // A missing key gives -1; if the repository finds no record for the id, the branch for
            // a new record runs instead.
            val id = bundle.getLong("recordId", -1L)
            record = AccountRepository.instance().getRecord(id)
        }

        if (record != null) {                              //编辑记录
            fillFromRecord(record)
        } else run {                                        //新建记录
            // Pay account choice for a new record: a stored id below -1 takes the first account,
            // -1 means no account was used last time, and any other id is looked up. For example,
            // if stored id 5 was deleted, the lookup returns null and the first remaining account
            // is used, or the empty label when none remain.
            categoryId = PreferenceUtil.getLastCategoryId()
            val lastAccountId = PreferenceUtil.getLastPayAccountId()
            var payAccount: PayAccount?
            if (lastAccountId < -1) {
                val accounts = AccountRepository.instance().getPayAccounts(true, false)
                if (accounts.isEmpty()) {
                    pay_account.setText(R.string.empty_pay_account)
                    payAccountId = null
                    return@run
                }
                payAccount = accounts[0]
                payAccountId = payAccount.getId()
                pay_account.setText(payAccount!!.getName())
                return@run
            }
            payAccount = AccountRepository.instance().getPayAccount(lastAccountId)
            if (payAccount != null) {               //使用上次所用账户
                payAccountId = payAccount.getId()
                pay_account.text = payAccount.getName()
                return@run
            }
            if (lastAccountId == -1L) {             //没有使用账户
                pay_account.setText(R.string.empty_pay_account)
                payAccountId = null
                return@run
            }
            val accounts = AccountRepository.instance().getPayAccounts(true, false)
            if (accounts.isEmpty()) {            //所有账户都被删除则没有账户
                pay_account.setText(R.string.empty_pay_account)
                payAccountId = null
                return@run
            }
            payAccount = accounts[0]              //默认使用第一个账户
            payAccountId = payAccount.getId()
            pay_account.text = payAccount.getName()
        }

        // Every one of these views dispatches to onClick below.
        out_or_in.setOnClickListener(this)
        create_date.setOnClickListener(this)
        pay_account.setOnClickListener(this)
        tv_remark.setOnClickListener(this)
    }

    /**
     * 用已有的记录填充表单，进入编辑状态
     *
     * @param record 为编辑的record
     */
    private fun fillFromRecord(record: Record) {
        // isEditing is set first because applyCategory checks it, so later category taps keep the
        // record's type and pay account.
        isEditing = true
        recordId = record.getId()
        val categoryId = record.getCategoryId()
        val money = record.getMoney()
        noteId = record.getNoteId()
        val type = record.getType()
        val date = record.getCreateDate()
        createDate = record.getRemark()
        remark = record.getRemarkText()

        // The old amount goes into the hint, not the text. The keypad handlers copy the hint into
        // the field on the first operator key, and moneyText falls back to the hint, so saving
        // without typing keeps the old amount.
        this.money.hint = MoneyFormatter.format(money)
        this.money.setSelection(this.money.text.length)
        val payAccount = record.getPayAccount()
        payAccountId = payAccount.getId()
        pay_account.text = payAccount.getName()
        create_date.text = date

        // Type 1 shows the expense label and 0 the income label; any other value leaves the label
        // unchanged.
        when (type) {
            1 -> out_or_in.setText(R.string.type_out)
            0 -> out_or_in.setText(R.string.type_in)
        }

        if (remark != null) {
            tv_remark.text = remark
        }

        // Falls back to Category.empty() when the record has no category.
        val category = record.getCategory() ?: Category.empty()
        money_title.text = category!!.getName()
        if (PreferenceUtil.isColored()) {
            ll_money.setBackgroundColor(category.getCategoryColor())
        }
        // Stored so the categories observer selects the record's category when the list arrives.
        this.categoryId = categoryId
        if (useDialog) {
            remarkDialog!!.setRemark(remark)
        } else {
            remarkPopup!!.setRemark(remark)
        }
        // A selected opposite key means excluded from the budget, matching saveRecord's
        // setIncludeBudget(!isSelected).
        if (record.isIncludeBudget) {
            keyBoardView.setOppositeText(R.id.opposite, R.string.include_budget)
        } else {
            keyBoardView.setOppositeText(R.id.opposite, R.string.except_budget)
        }
        keyBoardView.findViewById<View>(R.id.opposite).isSelected = !record.isIncludeBudget
    }

    private fun initKeyBoard() {
        // The keypad writes into the money field; the listener below only runs extra steps for
        // some keys.
        keyBoardView.bindEditText(money)
        keyBoardView.setOppositeText(R.id.opposite, R.string.include_budget)
        keyBoardView.setOnKeyClickListener(object : OnKeyClickListener {
            override fun onKeyClick(view: View): Boolean {
                when (view.id) {
                    // When editing with an empty field, an operator or delete key first copies the
                    // old amount from the hint. These branches fall through to return false, so
                    // the key is not reported as consumed.
                    R.id.divide, R.id.multiply, R.id.subtract, R.id.add, R.id.delete -> if (isEditing && TextUtils.isEmpty(money.text)) {
                        money.setText(money.hint)
                        money.setSelection(money.text.length)
                    }
                    // The decimal key evaluates the hint with Calculator.calculate before copying
                    // it in.
                    R.id.decimal -> if (isEditing && TextUtils.isEmpty(money.text)) {
                        money.setText(Calculator.calculate(money.hint.toString()))
                        money.setSelection(money.text.length)
                    }
                    // Toggles the budget flag and swaps the key's label; returns true so the key
                    // counts as handled.
                    R.id.opposite -> {
                        view.isSelected = !view.isSelected
                        if (view.isSelected) {
                            keyBoardView.setOppositeText(R.id.opposite, R.string.except_budget)
                        } else {
                            keyBoardView.setOppositeText(R.id.opposite, R.string.include_budget)
                        }
                        return true
                    }
                    R.id.done -> {
                        saveAndClose()
                        return true
                    }
                    else -> return false
                }
                return false
            }
        })

        // Touching the grid hides the keypad; returning false still lets the list handle the
        // touch.
        category_list.setOnTouchListener { _, _ ->
            if (keyBoardView.isShowing()) {
                keyBoardView.hide()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * 初始化分类列表
     */
    private fun initCategoryList() {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_category_list, category_list, false)
        val categoryIcon = v.findViewById<ImageView>(R.id.category_icon)
        val categoryTitle = v.findViewById<TextView>(R.id.category_title)
        categoryIcon.setImageResource(android.R.drawable.ic_menu_add)
        categoryTitle.setText(R.string.add_more)
        // The request code 36 here must match the one checked in onActivityResult.
        v.setOnClickListener { AddCategoryActivity.start(this, 36) }
        adapter.addFooterView(v)
        adapter.setFooterEnabled(true)
        // Tapping a category brings the keypad back if it was hidden, then selects the item.
        adapter.setOnItemClickListener { _, _, position ->
            if (!keyBoardView.isShowing()) {
                resetKeyBoard()
            }
            selectCategory(position)
        }
        adapter.setEmptyPosition(0)
        // Each emission replaces the list and reselects. With categoryId at -2 (nothing saved),
        // index 0 is selected, and selectCategory then sets categoryId to its id. For example,
        // with categoryId -2 and list [A(3), B(7)], A is selected, categoryId becomes 3, and B
        // does not match.
        AccountRepository.instance().categories.observe(this, Observer { list ->
            adapter.setList(list)
            for ((index, category) in list.withIndex()) { //选中预先保存的category
                if (categoryId == -2L && index == 0) {          //选中第一个分类
                    selectCategory(index)
                } else if (category.getCategoryId() != null && category.getCategoryId() == categoryId) {
                    selectCategory(index)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 36 && resultCode == Activity.RESULT_OK && data != null) {
            // Keeps the previous categoryId when the extra is absent; the observer selects the new
            // id on the next list emission.
            categoryId = data.getLongExtra("CATEGORY_ID", categoryId)
        }
    }


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.pay_account -> { //付款账户
                hideGuide()
                // The sheet is found by tag so that repeated taps reuse it; it is built only when
                // absent and shown only when not already added.
                var sheet: PayAccountPickerSheet? = childFragmentManager.findFragmentByTag(AddRecordFragment::class.java.simpleName) as PayAccountPickerSheet?
                if (sheet == null) {
                    val listener = object : PayAccountPickerSheet.OnAccountSelectedListener {
                        override fun onAccountSelected(payAccount: PayAccount, position: Int) {
                            // Choosing the empty placeholder opens the add-account screen instead
                            // of changing payAccountId.
                            if (PayAccount.isEmpty(payAccount)) { //添加付款账户
                                AddPayAccountActivity.start(mContext, null)
                            } else {
                                payAccountId = payAccount.getId()
                                pay_account.text = payAccount.getName()
                            }
                            resetKeyBoard()
                        }
                    }

                    sheet = PayAccountPickerSheet()
                    sheet.setOnAccountSelectedListener(listener)
                    sheet!!.isCancelable = true
                    sheet!!.showsDialog = true
                }
                if (!sheet!!.isAdded()) {
                    sheet!!.show(childFragmentManager, AddRecordFragment::class.java.simpleName)
                }
            }

            R.id.out_or_in -> { //支出或收入
                hideGuide()
                // Any label other than the expense text becomes the expense text; the expense text
                // becomes income.
                when (out_or_in.text.toString() == getString(R.string.type_out)) {
                    false -> out_or_in.text = getString(R.string.type_out)
                    true -> out_or_in.text = getString(R.string.type_in)
                }
                resetKeyBoard()
            }
            R.id.create_date -> { //创建日期
                // The picker opens on the date currently shown; an empty selection is ignored, and
                // closing the picker restores the keypad.
                DatePickerBuilder(mContext)
                        .title(getString(R.string.choose_date))
                        .date(create_date.text.toString())
                        .onSelect { date ->
                            if (!TextUtils.isEmpty(date)) create_date.text = date
                        }
                        .onDismiss { _ -> resetKeyBoard() }
                        .show()
                hideGuide()
            }
            R.id.tv_remark -> { //备注
                hideGuide()
                if (useDialog) {
                    remarkDialog!!.show()
                } else {    //使用popupwindow
                    // The popup is anchored at the bottom centre of the activity's content root.
                    remarkPopup!!.showAtLocation(activity!!.findViewById(android.R.id.content), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
                // The keypad stays hidden while the remark is being edited and is restored by the
                // dismiss listener.
                keyBoardView.hide()
            }
        }
    }

    /**
     * 点击确定保存记录并退出界面
     */
    private fun saveAndClose() {
        if (saveRecord()) {
            // The hosting activity closes only after a successful save.
            activity!!.finish()
        }
    }

    /**
     * 保存记录并重置表单
     */
    fun saveAndReset() {
        // Keeps the screen open for another entry, but only once the save has succeeded.
        if (saveRecord()) {
            resetForm()
        }
    }

    /**
     * 保存收支记录
     */
    private fun saveRecord(): Boolean {
        // Checks run in order: category, pay account, money format and sign, then upper limit.
        // Each failure shows a toast and returns false before anything is written.
        val list = adapter.getSelectedList()
        val payAccount = AccountRepository.instance().getPayAccount(payAccountId)
        val categoryId: Long
        // Exactly one selected category is accepted; zero or several give -1, which is rejected
        // below.
        categoryId = if (list.size > 0 && list.size <= 1) {
            list[0].getCategoryId()!!
        } else {
            -1
        }
        if (categoryId < 0) {
            ToastUtil.show(R.string.please_choose_the_right_category)
            return false
        }
        // A null payAccountId passes only while the label shows the empty-account text.
        if (payAccount == null && pay_account.text.toString() != getString(R.string.empty_pay_account)) {
            ToastUtil.show(R.string.please_choose_the_right_pay_account)
            return false
        }
        val moneyStr = moneyText
        try {
            val money = java.lang.Double.parseDouble(moneyStr)
            if (money < 0) {
                ToastUtil.show(R.string.please_enter_the_non_negative_money)
                resetKeyBoard()
                return false
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            ToastUtil.show(R.string.please_enter_the_right_num)
            resetKeyBoard()
            return false
        }
        // Parsed again here because the value checked above is scoped to the try block.
        val money = java.lang.Double.parseDouble(moneyStr)
        if (money > 10000000000L) {
            ToastUtil.show(R.string.money_num_to_large)
            return false
        }
        val record = Record()
        // An edited record keeps its id; a new one takes the current time in milliseconds.
        record.setId(if (recordId >= 0) recordId else System.currentTimeMillis())
        val type = if (out_or_in.text.toString() == getString(R.string.out)) 1 else 0
        record.setPayAccountId(payAccountId)
        // A stored -1 is turned into null, meaning no pay account.
        if (record.getPayAccountId() == -1L) {
            record.setPayAccountId(null)
        }
        record.setMoney(money)
        record.setCreateDate(create_date.text.toString())
        record.setRemark(createDate)
        record.setType(type)
        record.setCategoryId(categoryId)
        if (!TextUtils.isEmpty(remark)) {
            record.setRemarkText(remark)
        }
        record.setIncludeBudget(!keyBoardView.findViewById<View>(R.id.opposite).isSelected)

        // Loads the balance record linked to noteId; if none exists, a new one takes a millisecond
        // id and is linked to this record's id.
        var note: BalanceRecord? = AccountRepository.instance().getBalanceRecord(noteId)
        if (note == null) {
            note = BalanceRecord()
            val currentTimeMillis = System.currentTimeMillis()
            note!!.setId(currentTimeMillis)
            note!!.setRecordId(record.getId())
            note!!.setCreateTime(currentTimeMillis)
        }

        if (payAccountId != null) { //付款账户不为空
            // The old difference is removed before the new one is added, so an edit replaces the
            // record's effect. For example, balance 100 with an old expense of 20 (diff -20)
            // edited to 30 gives 100 - (-20) + (-30) = 90.
            val oldDiff = note!!.getDifference()
            note!!.setDifference(if (type == 0) money else -money)
            // The shown date is parsed with the yyyy-MM-dd pattern to set the note's time.
            val date = DateUtil.parseDate(record.getCreateDate(), "yyyy-MM-dd")
            note!!.setTime(date.time)
            note!!.setPayAccountId(payAccountId as Long)
            note!!.setBalance(AccountRepository.instance().getBalance(payAccountId!!) - oldDiff + note!!.getDifference())
            noteId = AccountRepository.instance().saveBalanceRecord(note!!)
            record.setNoteId(noteId)
        } else {
            // With no pay account, the linked balance record is deleted by its id.
            AccountRepository.instance().deleteBalanceRecord(note!!.getId())
        }

        AccountRepository.instance().saveRecord(record)
        // Stores -1 for no account and the chosen category; setupViews reads both back for the
        // next new record.
        PreferenceUtil.setLastPayAccountId(if (payAccountId != null) payAccountId!! else -1L)
        PreferenceUtil.setLastCategoryId(categoryId)
        // Both events are posted after the record is saved.
        EventBus.post(RefreshEvent())
        EventBus.post(AccountChangedEvent())
        ToastUtil.show(R.string.save_success)
        return true
    }

    // Blank text falls back to the hint, evaluated by Calculator.calculate, and to "0" if that is
    // empty. Typed text is evaluated as an expression, and a trailing dot is dropped, so "12."
    // becomes "12".
    private val moneyText: String
        get() {
            var moneyText = money.text.toString()
            if (moneyText.isBlank() || moneyText.length == 0) {
                moneyText = Calculator.calculate(money.hint.toString(), 2)
                if (TextUtils.isEmpty(moneyText)) {
                    moneyText = "0"
                }
            } else {
                moneyText = Calculator.calculate(moneyText, 2)
            }
            if (moneyText.endsWith(".")) {
                moneyText = moneyText.substring(0, moneyText.length - 1)
            }
            return moneyText
        }

    /**
     * 重置表单
     */
    private fun resetForm() {
        // Clears the edit state so the next save creates a new record with new ids. The category,
        // pay account, date and type label stay as they were.
        isEditing = false
        remarkDialog?.setRemark(null)
        remarkPopup?.setRemark(null)
        recordId = -1L
        noteId = -1L
        money.setText(null)
        money.setHint(R.string._0_00)
        remark = null
        tv_remark.setText(getString(R.string.write_remark))
        money.requestFocus()
        // Refreshes the time that a new record stores through setRemark.
        createDate = DateUtil.currentTime()
        resetKeyBoard()
    }

    /**
     * 重置键盘
     */
    private fun resetKeyBoard() {
        keyBoardView.reset()
    }


    // Synchronized with hideGuide. It builds only while guide is null and the fragment is added,
    // so repeated delayed calls from onResume do not build a second one.
    @Synchronized
    private fun showGuide() {
        if (guide == null && isAdded()) {
            val textPri = ContextCompat.getColor(mContext, R.color.text_secondary)
            val colorAccent = ThemeUtil.getAttrColor(mContext, R.attr.colorAccent)
            val textPriDark = ContextCompat.getColor(mContext, R.color.text_primary_dark)
            guide = f.a(requireActivity()) tip@{
                a {
                    a { getString(R.string.click_modify_more_Information) }
                    c { textPriDark }
                    b { colorAccent }
                    e { true }
                    d { 48 }
                    f {
                        TranslateAnimation(0f, 0f, 200f, 0f).apply {
                            duration = 600
                            fillAfter = true
                            interpolator = BounceInterpolator()
                        }
                    }
                    this@tip.b {
                        d { 0 }
                        b { b_2.b_3.ROUNDED_RECTANGLE }
                        a { textPri }
                        c { View.OnClickListener { hideGuide() } }
                    }
                }
            }.a(header_keyboard)
        }
    }

    @Synchronized
    private fun hideGuide() {
        // Releases any existing guide and clears the reference so showGuide can build again, then
        // stores false through setGuideShown.
        guide?.also {
            it.b()
        }
        guide = null
        PreferenceUtil.setGuideShown(false)
    }

    // Plays the anim_strong_tip animation with a bounce on a view whose value was changed
    // automatically.
    private fun playTipAnimation(view: View) {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_strong_tip)
        animation.interpolator = BounceInterpolator()
        view.startAnimation(animation)
    }

    // Does nothing on an empty list; otherwise position must be a valid index into the adapter's
    // data.
    private fun selectCategory(position: Int) {
        val categoryList = adapter.getData()
        if (categoryList.size < 1) {
            return
        }
        val category = categoryList[position]
        // Kept in sync for the categories observer, while saveRecord reads the adapter's selection
        // instead.
        categoryId = category.getCategoryId()
        applyCategory(category)
        money_title.text = category.getName()
        // The header colours change only when the coloured preference is on.
        if (PreferenceUtil.isColored()) {
            ll_money.setBackgroundColor(category.getCategoryColor())
            money_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary_dark))
            money.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_disable_or_hint_dark))
            money.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary_dark))
        }
        adapter.setSelected(position)
        resetKeyBoard()
    }

    private fun applyCategory(category: Category) {
        // While editing, the record's type and pay account are kept.
        if(isEditing) return    //编辑记录时不需要修改收支类型和付款账户

        // Category type 0 switches the label to income and 1 to expense; the label animates only
        // when it actually changes. Other types leave it alone.
        when (category.getType()) {
            0 -> {   //收入
                val tip = getString(R.string.type_in)
                if (out_or_in.text.toString() != tip) {
                    out_or_in.text = tip
                    playTipAnimation(out_or_in)
                }
            }

            1 -> {   //支出
                val tip = getString(R.string.type_out)
                if (out_or_in.text.toString() != tip) {
                    out_or_in.text = tip
                    playTipAnimation(out_or_in)
                }
            }
        }

        val payAccount = AccountRepository.instance().getPayAccount(category.getPayAccountId())
        // Adopts the category's pay account only if it still exists and differs from the current
        // one.
        if (payAccount != null && payAccountId != payAccount.getId()) {
            payAccountId = payAccount.getId()
            pay_account.text = payAccount.getName()
            playTipAnimation(pay_account)
        }
    }

    override fun onResume() {    //设定引导框
        super.onResume()
        // The guide is shown only on first run while visible and added.
        if (isVisible && isAdded() && PreferenceUtil.isFirstRun()) {
            // Delayed by 150 ms; showGuide checks isAdded again because the fragment can detach in
            // that time.
            Handler().postDelayed(object : Runnable {//开始引导
                override fun run() {
                    showGuide()
                }
            }, 150)
        }
    }

    companion object
}
