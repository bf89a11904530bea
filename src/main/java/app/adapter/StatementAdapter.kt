/*
 * Binds a mixed list of day headers, bookkeeping records and transfers to three row layouts plus a
 * plain separator. ItemTypeResolver maps each item's class to a type code, convert dispatches on
 * that code to a bind method, and each bind method wires click and long-click menus that open
 * detail or edit screens or delete data. Deleting a record also recomputes the nearest header's
 * sums and may drop a header left with no rows. headerColor and headerColorSet are shared by
 * setHeaderColor, getHeaderColor and bindHeader.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import app.core.AppContextHolder
import app.core.Logger
import com.velneria.accountbook.event.BalanceChangedEvent
import com.velneria.accountbook.event.BalanceRefreshEvent
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.RecordChangedEvent
import app.util.ImageLoader
import com.velneria.accountbook.R
import com.velneria.accountbook.model.DatabaseEntity.Record
import com.velneria.accountbook.model.MonthRecordDetail
import com.velneria.accountbook.model.TransferBean
import com.velneria.accountbook.ui.activity.StatementActivity
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity
import com.velneria.accountbook.ui.activity.detail.BalanceChangeDetailActivity
import com.velneria.accountbook.ui.activity.detail.RecordDetailsActivity
import app.repository.AccountRepository
import app.storage.AppPreferences
import app.util.DateUtils
import app.util.MoneyFormatter
import app.util.ThemeManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate

// 账单界面统一适配器
/**
 * 流水日志列表适配器
 * 
 * 支持的视图类型：
 * - 头部：显示收支合计
 * - 记录：单笔记账记录
 * - 转账：账户间转账记录
 * - 默认：不做绑定
 */
class StatementAdapter : BaseQuickAdapter<Any, BaseViewHolder>(null) {

    /** 视图类型枚举 */
    enum class ViewType(val typeCode: Int, @LayoutRes val layoutRes: Int) {
        /**
         * Each type pairs a distinct code, returned by ItemTypeResolver and matched in convert,
         * with the layout inflated for it.
         */
        TYPE_HEADER(1231, R.layout.view_statement_list_header),
        TYPE_RECORD(1232, R.layout.view_record_list_item),
        TYPE_TRANSFER(1233, R.layout.view_global_remark_list_item),
        TYPE_DEFAULT(1230, R.layout.view_text_small_separate)
    }

    /** 头部行背景色 */
    private var headerColor: Int = 0
    /**
     * Stays false until setHeaderColor runs; while false, headers use the theme attribute
     * color_app_300 instead of headerColor.
     */
    private var headerColorSet = false

    init {
        // Registers every type code with its layout so the delegate can inflate the right view for
        // each code getItemType returns.
        setMultiTypeDelegate(ItemTypeResolver().apply {
            registerItemType(ViewType.TYPE_HEADER.typeCode, ViewType.TYPE_HEADER.layoutRes)
                .registerItemType(ViewType.TYPE_RECORD.typeCode, ViewType.TYPE_RECORD.layoutRes)
                .registerItemType(ViewType.TYPE_TRANSFER.typeCode, ViewType.TYPE_TRANSFER.layoutRes)
                .registerItemType(ViewType.TYPE_DEFAULT.typeCode, ViewType.TYPE_DEFAULT.layoutRes)
        })
    }

    /** 类型解析器 */
    class ItemTypeResolver : MultiTypeDelegate<Any>() {
        override fun getItemType(item: Any?): Int {
            // A MonthRecordDetail that is not a header still maps to the record type, and
            // bindRecord then unwraps it through its t field. Any other class, including null,
            // falls to the default type.
            val viewType = when (item) {
                is Record -> ViewType.TYPE_RECORD
                is TransferBean -> ViewType.TYPE_TRANSFER
                is MonthRecordDetail -> if (item.isHeader) ViewType.TYPE_HEADER else ViewType.TYPE_RECORD
                else -> ViewType.TYPE_DEFAULT
            }
            return viewType.typeCode
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // The casts match getItemType: only MonthRecordDetail yields the header code and only
        // TransferBean the transfer code. Record rows get the untyped item because they may be
        // either a Record or a wrapping MonthRecordDetail.
        when (helper.itemViewType) {
            ViewType.TYPE_HEADER.typeCode -> bindHeader(helper, item as MonthRecordDetail)
            ViewType.TYPE_RECORD.typeCode -> bindRecord(helper, item)
            ViewType.TYPE_TRANSFER.typeCode -> bindTransfer(helper, item as TransferBean)
            ViewType.TYPE_DEFAULT.typeCode -> { /* 不处理 */ }
        }
    }

    /** 绑定头部行 */
    private fun bindHeader(helper: BaseViewHolder, data: MonthRecordDetail) {
        val hasMoneyIn = !TextUtils.isEmpty(data.moneyInString)
        val hasMoneyOut = !TextUtils.isEmpty(data.moneyOutString)
        val showWeek = AppPreferences.isShowWeekOnList()

        // setGone shows a view when its flag is true. Each sum and its hint therefore appear only
        // when their string is non-empty, and the date view is hidden while the week is shown.
        helper
            .setText(R.id.moneyInSum, data.moneyInString)
            .setText(R.id.moneyOutSum, data.moneyOutString)
            .setGone(R.id.moneyInSum, hasMoneyIn)
            .setGone(R.id.moneyInHint, hasMoneyIn)
            .setGone(R.id.moneyOutHint, hasMoneyOut)
            .setGone(R.id.moneyOutSum, hasMoneyOut)
            .setGone(R.id.date, !showWeek)
        
        val headerText = data.header
        helper.setText(
            R.id.tvWeek,
            if (showWeek) {
                // Reparses the header as yyyy-MM-dd and appends the abbreviated day of week
                // through pattern E; with the setting off, the raw header text is shown.
                DateUtils.formatDate(
                    DateUtils.parseDateWithPattern(headerText, "yyyy-MM-dd"),
                    "yyyy-MM-dd E"
                )
            } else {
                headerText
            }
        )
        
        // Set on every bind so a recycled header row always gets the current color.
        val bgColor = if (headerColorSet) getHeaderColor() 
            else ThemeManager.resolveThemeAttr(mContext, R.attr.color_app_300)
        helper.itemView.setBackgroundColor(bgColor)

        helper.itemView.setOnClickListener { onHeaderClick(data, it) }
    }

    private fun onHeaderClick(data: MonthRecordDetail, view: View) {
        val header = data.header
        // The same header string is passed as both arguments.
        StatementActivity.start(mContext, header, header)
    }

    /** 绑定记录行 */
    private fun bindRecord(helper: BaseViewHolder, item: Any?) {
        val record = when (item) {
            is MonthRecordDetail -> item.t
            is Record -> item
            else -> return
        }

        val remark = record.remark
        var money = record.money.toDouble()
        // The strike flag follows the stored sign, taken before the sign flip below.
        val isStrikeThrough = money < 0
        // When outOrIn is 1 the amount is negated for display, so a stored 25.0 is formatted from
        // -25.0.
        if (record.outOrIn == 1) money = 0 - money

        val cat = record.categorySimple
        helper
            .setGone(R.id.remark, !TextUtils.isEmpty(remark))
            .setGone(R.id.annotationExclude, AppPreferences.isExcludeOnList() && !record.isIncludeBudget)
            .setGone(R.id.strikeBalance, AppPreferences.isStrikeBalanceOnList() && isStrikeThrough)
            .setText(R.id.remark, remark)
            .setGone(R.id.tvPayAccount, AppPreferences.isShowPayAccountOnList())
            .setText(R.id.tvPayAccount, record.payAccount.name)
            .setText(R.id.money, MoneyFormatter.formatMoney(money))
            .setText(R.id.category, cat?.categoryName ?: mContext.getString(R.string.not_categorized))
        
        // Both branches set a background, so a recycled row does not keep the previous record's
        // color. Without a category, the theme's listItemBackground is used.
        if (AppPreferences.isColorful()) {
            helper.itemView.setBackgroundColor(
                cat?.categoryColor ?: ThemeManager.resolveThemeAttr(mContext, R.attr.listItemBackground)
            )
        } else {
            helper.itemView.setBackgroundResource(R.drawable.date_list_item_selector)
        }

        ImageLoader.with(helper.getView<View>(R.id.category_icon)).load(cat?.categoryIcon).into(helper.getView(R.id.category_icon) as ImageView)

        // Listeners are replaced on each bind so they capture this row's record rather than one
        // from an earlier bind of the same view.
        helper.itemView.setOnClickListener { onRecordClick(record, it) }
        helper.itemView.setOnLongClickListener { onRecordLongClick(helper, record, it) }
    }

    private fun onRecordClick(record: Record, view: View) {
        openRecordDetail(mContext, record)
    }

    private fun onRecordLongClick(helper: BaseViewHolder, record: Record, view: View): Boolean {
        androidx.appcompat.app.AlertDialog.Builder(mContext)
            .setItems(
                arrayOf(
                    mContext.getString(R.string.delete),
                    mContext.getString(R.string.detail),
                    mContext.getString(R.string.copy),
                    mContext.getString(R.string.modify)
                )
            ) { dialog, which -> onRecordMenuClick(helper, record, which) }
            .show()
        // Returning true consumes the long press, so the click listener does not also fire.
        return true
    }

    private fun onRecordMenuClick(helper: BaseViewHolder, record: Record, which: Int) {
        // Indices follow the menu order delete, detail, copy, modify; copy and modify both open
        // the editor with the record id.
        when (which) {
            0 -> deleteRecord(helper, record)
            1 -> openRecordDetail(mContext, record)
            2, 3 -> AddRecordAndTransferAccountActivity.startWithRecordId(mContext, record.id)
        }
    }

    /** 绑定转账行 */
    private fun bindTransfer(helper: BaseViewHolder, item: TransferBean) {
        helper
            .setText(R.id.tvDescription, item.description)
            .setText(R.id.tvRemark, item.remark)
            .setText(R.id.tvPayAccount, item.payAccountName)
            .setGone(R.id.tvRemark, !item.remark.isNullOrEmpty())
            .setText(R.id.money, MoneyFormatter.formatMoney(item.money))

        helper.itemView.setOnClickListener { onTransferClick(item, it) }
        helper.itemView.setOnLongClickListener { onTransferLongClick(item, it) }
    }

    private fun onTransferClick(item: TransferBean, view: View) {
        openTransferDetail(mContext, item)
    }

    private fun onTransferLongClick(item: TransferBean, view: View): Boolean {
        androidx.appcompat.app.AlertDialog.Builder(mContext)
            .setItems(
                arrayOf(
                    mContext.getString(R.string.delete),
                    mContext.getString(R.string.detail),
                    mContext.getString(R.string.copy),
                    mContext.getString(R.string.modify)
                )
            ) { dialog, which -> onTransferMenuClick(item, which) }
            .show()
        return true
    }

    private fun onTransferMenuClick(item: TransferBean, which: Int) {
        when (which) {
            0 -> {
                with(AccountRepository.getInstance()) {
                    // Deletes this note and also its paired note through otherBalanceChangeNoteId.
                    // This branch leaves the list rows as they are and only posts the two events.
                    deleteBalanceChangeNotesOfRecord(item.balanceChangeNote.id)
                    deleteBalanceChangeNotesOfRecord(item.balanceChangeNote.otherBalanceChangeNoteId)
                }
                EventBus.post(BalanceChangedEvent())
                EventBus.post(BalanceRefreshEvent())
            }
            1 -> openTransferDetail(mContext, item)
            2, 3 -> AddRecordAndTransferAccountActivity.startWithNote(mContext, item.balanceChangeNote)
        }
    }

    // ========== 辅助方法 ==========

    private fun deleteRecord(helper: BaseViewHolder, record: Record) {
        AccountRepository.getInstance()
        // The balance-change notes tied to the record are removed before the record itself.
        AccountRepository.getInstance().deleteBalanceChangeNotesOfRecord(record.balanceChangeNoteId)
        AccountRepository.getInstance().removeRecordsById(record.id.toLong())

        // 更新头部合计
        var position = helper.layoutPosition - headerLayoutCount
        // Walks upward from the row just above the deleted one, since position is decremented
        // before each lookup. It stops at the first header MonthRecordDetail or when position
        // falls below zero; headerLayoutCount is subtracted so position indexes data rather than
        // the layout.
        var notFound = true
        while (notFound && position >= 0) {
            position--
            val obj = getItem(position)
            notFound = !(obj is MonthRecordDetail && obj.isHeader)
            if (!notFound) {
                val data = data[position]
                if (data is MonthRecordDetail) {
                    with(data) {
                        // type -2 refreshes both sums, 0 only moneyIn and 1 only moneyOut, each
                        // with header passed as both range ends and the row's own category filter.
                        if (type == -2 || type == 0) {
                            moneyIn = AccountRepository.getInstance().getMoneySum(
                                header, header, 0, 1,
                                isShowByCategory, specificCategoryId
                            )
                        }
                        if (type == -2 || type == 1) {
                            moneyOut = AccountRepository.getInstance().getMoneySum(
                                header, header, 1, 1,
                                isShowByCategory, specificCategoryId
                            )
                        }
                    }
                    // Rebinds only the header so its new totals appear.
                    notifyItemChanged(position)
                }
            }
        }

        // 清理空的头部
        position = helper.layoutPosition - headerLayoutCount
        val prev = getItem(position - 1)
        val next = getItem(position + 1)
        // A header directly above the deleted row is removed too when the next row is another
        // header or the deleted row is last. For rows [H, R, H2], deleting R at 1 sets position to
        // 0; the first remove drops H, R shifts to 0, and the second remove drops it.
        if (prev is MonthRecordDetail && prev.isHeader &&
            (next is MonthRecordDetail && next.isHeader || position + 1 == data.size)
        ) {
            position--
            remove(position)
        }
        if (position >= 0) remove(position)

        // Events are posted only after the list has been updated.
        EventBus.post(RecordChangedEvent())
        EventBus.post(BalanceChangedEvent())
    }

    private fun openRecordDetail(context: Context, record: Record) {
        RecordDetailsActivity.companion.start(context, record.id.toLong(), null)
    }

    private fun openTransferDetail(context: Context, item: TransferBean) {
        BalanceChangeDetailActivity.launch(context, item.balanceChangeNote.id.toLong())
    }

    /**
     * Returns the clamped color once setHeaderColor has run, otherwise the theme's color_app_300.
     */
    fun getHeaderColor(): Int {
        // Falls back to AppContextHolder's context when mContext is null.
        return if (headerColorSet) headerColor 
            else ThemeManager.resolveThemeAttr(mContext ?: AppContextHolder.getContext(), R.attr.color_app_300)
    }

    fun setHeaderColor(color: Int) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        Logger.log("headerColor hsv $hsv")
        // 限制饱和度和亮度
        if (hsv[1] > 0.4216f) hsv[1] = 0.4216f
        if (hsv[2] < 0.82f) hsv[2] = 0.82f
        headerColor = Color.HSVToColor(hsv)
        headerColorSet = true
        // Rebinds every row so the visible headers pick up the new color.
        notifyDataSetChanged()
    }
}
