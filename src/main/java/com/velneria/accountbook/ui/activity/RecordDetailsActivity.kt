/*
 * Shows one income or expense record and offers edit and delete actions. start passes the record
 * id, and can run a shared-element transition when called from an Activity. initViews registers
 * the activity for events, reads the colour preference once, then observes the record and fills
 * the views on each emission. A null record closes the screen. A toast is shown on that path only
 * if isAlive is still true. deleteRecord clears isAlive first, so closing after the user's own
 * delete stays silent. Any RefreshEvent also finishes the screen, which covers both edits made
 * elsewhere and this screen's own delete.
 */
package com.velneria.accountbook.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.transition.ChangeBounds
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.velneria.accountbook.R
import com.velneria.accountbook.event.AccountChangedEvent2
import com.velneria.accountbook.event.EventBusUtil
import com.velneria.accountbook.event.RefreshEvent
import com.velneria.accountbook.db.entity.Category
import com.velneria.accountbook.base.BaseActivity
import com.velneria.accountbook.data.AccountRepository
import com.velneria.accountbook.ui.activity.kotlin.AddRecordAndTransferAccountActivity
import com.velneria.accountbook.util.ImageLoader
import com.velneria.accountbook.util.MoneyFormatter
import com.velneria.accountbook.util.PreferenceUtil
import com.velneria.accountbook.util.ToastUtil

class RecordDetailsActivity : BaseActivity() {

    private var recordId: Long = 0

    /**
     * Cleared by deleteRecord so the observer's null emission after deletion does not show the
     * "not exist" toast.
     */
    private var isAlive = true

    /**
     * Read once in initViews; a preference change made while this screen is open is not reflected.
     */
    private var colorfulText = false

    /**
     * Captured from the loaded record so deleteRecord can pass it to deleteRecordSerial; it stays
     * null until the first emission.
     */
    private var recordSerial: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_record_details
    }

    override fun initViews() {
        super.initViews()
        // sharedElementEnterTransition exists only from API 21, so older devices skip the bounds
        // animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.sharedElementEnterTransition = ChangeBounds()
        }

        setToolbarTitle(R.string.record_details_activity_title)
        EventBusUtil.register(this)

        colorfulText = PreferenceUtil.isColorfulText()

        val bundle = extras
        if (bundle == null) {
            Toast.makeText(mContext, R.string.this_item_not_exist, Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // getLong returns 0 when the key is absent, so a bundle without the id still triggers
            // a lookup.
            bundle.getLong(RECORD_ID).also { recordId = it }
            AccountRepository.instance().getRecord(recordId).observe(this) { record ->
                if (record == null) {
                    if (isAlive) {
                        ToastUtil.show(R.string.this_item_not_exist)
                    }
                    finish()
                    return@observe
                }
                recordSerial = record.serial
                // Records without a category are shown with the default category's name, colour
                // and icon.
                val category = record.category ?: Category.defaultCategory()
                val tvMoney = findViewById<TextView>(R.id.tv_money);
                tvMoney.text = MoneyFormatter.format(record.amount!!)
                val tvCategory = findViewById<TextView>(R.id.tv_category);
                tvCategory.text = category.name
                if (colorfulText) {
                    tvCategory.setTextColor(category.categoryColor)
                }
                ImageLoader.load(category.icon, findViewById<ImageView>(R.id.iv_category))

                val payAccount = record.payAccount!!
                findViewById<TextView>(R.id.tv_pay_account).text = payAccount.name
                findViewById<TextView>(R.id.tv_date).text = record.date
                // Keeps only the first five characters of the stored creation time.
                findViewById<TextView>(R.id.tv_time).text = record.createTime.substring(0, 5)
                findViewById<TextView>(R.id.tv_include).text =
                    getString(if (record.includeBudget()) R.string.include_budget else R.string.except_budget)

                // 0: income, 1: expense
                when (record.type()) {
                    0 -> {
                        val tvType = findViewById<TextView>(R.id.tv_type)
                        tvType.setText(R.string.type_in)
                        if (colorfulText) {
                            tvType.setTextColor(ContextCompat.getColor(mContext, R.color.inTextColor))
                            tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.inTextColor))
                        }
                    }
                    1 -> {
                        val tvType = findViewById<TextView>(R.id.tv_type)
                        tvType.setText(R.string.type_out)
                        if (colorfulText) {
                            tvType.setTextColor(ContextCompat.getColor(mContext, R.color.outTextColor))
                            tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.outTextColor))
                        }
                    }
                }
                val remark = record.remark
                // A null remark is replaced by the no_remark text rather than hiding the field.
                if (remark != null) {
                    findViewById<TextView>(R.id.tv_remark).text = remark
                } else {
                    findViewById<TextView>(R.id.tv_remark).setText(R.string.no_remark)
                }

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.record_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any RefreshEvent closes this screen. That includes the one posted by deleteRecord and those
     * from other screens after an edit.
     */
    fun onEventMainThread(event: RefreshEvent) {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.update -> {
                // The edit screen gets only the id; this screen picks up any changes through its
                // observer or a RefreshEvent.
                AddRecordAndTransferAccountActivity.start(mContext, recordId, null)
            }
            R.id.delete -> {
                AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.delete))
                    .setMessage(getString(R.string.delete_record_message))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> deleteRecord() }
                    .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun deleteRecord() {
        // Must be cleared before deleting, because deleteRecord makes the observer emit null.
        isAlive = false
        // The loaded serial is removed before the record itself is deleted.
        AccountRepository.instance().deleteRecordSerial(recordSerial)
        AccountRepository.instance().deleteRecord(recordId)
        // Both events are posted so list screens refresh and account balances are recalculated by
        // their listeners.
        EventBusUtil.post(RefreshEvent())
        EventBusUtil.post(AccountChangedEvent2())
        finish()
    }

    companion object {
        private const val RECORD_ID = "recordId"

        fun start(context: Context, recordId: Long, sharedElements: Array<Pair<View, String>>? = null) {
            val intent = Intent(context, RecordDetailsActivity::class.java)
            intent.putExtra(RECORD_ID, recordId)
            // The scene transition runs only when both an Activity context and shared elements are
            // given; otherwise a plain start is used.
            if (context is Activity && sharedElements != null) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, *sharedElements)
                ActivityCompat.startActivity(context, intent, options.toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }
}
