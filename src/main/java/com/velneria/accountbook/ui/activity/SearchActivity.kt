/*
 * Searches account records by query text, an optional date range and the type chosen in the
 * spinner, and shows the results as a paged list with totals. Each search rebuilds the filter from
 * the current view contents, so no filter state is stored apart from the `page` counter. The
 * load-more listener calls `search(true)` to fetch the next page, and every other trigger calls
 * `search(false)` to start again from page 1. Record and category change events re-fetch every
 * loaded page at once through `reloadResults`. `onDataReady` wires up the list and event
 * registration, and `onCreateOptionsMenu` creates the `SearchView` and submits any keyword passed
 * in through `start`.
 */
package com.velneria.accountbook.ui.activity

import app.adapter.StatementAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.velneria.accountbook.R
import com.velneria.accountbook.model.LocalSearchFilterBean
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.datepicker.DialogBuilder
import com.velneria.accountbook.event.CategoryChangedEvent
import com.velneria.accountbook.event.EventBus
import com.velneria.accountbook.event.RecordChangedEvent
import app.util.ActivityUtil
import app.core.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import app.repository.AccountRepository
import app.ui.BaseActivity
import app.util.DateUtils
import app.util.MoneyFormatter

class SearchActivity : BaseActivity() {
    private var searchView: SearchView? = null

    /**
     * Number of the last page received, with 0 meaning nothing is loaded. Requests ask for `page +
     * 1`, and `reloadResults` uses it to size a single request.
     */
    private var page = 0
    private val adapter = StatementAdapter()

    /**
     * With `loadMore` false the counter resets to 0, so page 1 is requested and its results
     * replace the list. For example, after pages 1 and 2 have loaded, a load-more asks for page 3.
     */
    private fun search(loadMore: Boolean) {
        if (!loadMore) {
            page = 0
        }

        val filter = buildFilter()
        // When the filter reports itself empty, the list and totals are cleared and no query is
        // sent.
        if (filter.isEmpty()) {
            adapter.setNewData(null)
            page = 0
            showStatistics(0, 0, 0.0, 0.0)
            return
        }

        // A start date after the end date also clears the results without querying. The warning
        // toast for this case is shown from `pickDate`.
        if (isDateRangeInvalid()) {
            adapter.setNewData(null)
            page = 0
            showStatistics(0, 0, 0.0, 0.0)
            return
        }

        // Results are delivered on the main thread, and the subscription is disposed when the
        // activity reaches `ON_DESTROY`.
        AccountRepository.getInstance().searchRecords(filter, page + 1, PAGE_SIZE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ resp ->
                if (resp.page == 1) {
                    // Page 1 replaces the list and scrolls back to the top. Later pages are
                    // appended.
                    adapter.setNewData(resp.list)
                    findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
                } else {
                    adapter.addData(resp.list)
                }

                // A short page, such as 7 of 10, ends paging. A full page of 10 keeps load-more
                // enabled.
                if (resp.list.size < PAGE_SIZE) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }

                // The counter is taken from the response rather than incremented locally.
                page = resp.page
                showStatistics(resp.sumOfRecord, resp.sumOfCategory, resp.sumOfIn, resp.sumOfOut)
            }, { e ->
                adapter.loadMoreFail()
                // On failure `page` is left unchanged, so a retried load-more asks for the same
                // page again.
                e.printStackTrace()
                ToastHelper.show(R.string.something_error)
            })
    }

    /**
     * Date fields that still show their placeholder text become null. The query is null until the
     * options menu has created `searchView`.
     */
    private fun buildFilter(): LocalSearchFilterBean {
        // The placeholder texts mean that no date has been chosen
        val startDate =
            findViewById<TextView>(R.id.tv_start_time).text.toString().takeUnless {
                TextUtils.equals(
                    it,
                    getString(R.string.start_time)
                )
            }
        val endDate =
            findViewById<TextView>(R.id.tv_end_time).text.toString()
                .takeUnless { TextUtils.equals(it, getString(R.string.end_time)) }

        return LocalSearchFilterBean(
            searchView?.query,
            startDate,
            endDate,
            findViewById<Spinner>(R.id.spinner_type).selectedItemPosition
        )
    }

    /**
     * Returns true only when both dates are chosen, both parse, and the start is strictly after
     * the end. Equal dates and text that fails to parse count as valid.
     */
    private fun isDateRangeInvalid(): Boolean {
        val startDate =
            findViewById<TextView>(R.id.tv_start_time).text.toString().takeUnless {
                TextUtils.equals(it, getString(R.string.start_time))
            }
        val endDate =
            findViewById<TextView>(R.id.tv_end_time).text.toString().takeUnless {
                TextUtils.equals(it, getString(R.string.end_time))
            }

        if (startDate.isNullOrEmpty() || endDate.isNullOrEmpty()) {
            return false
        }

        val start = DateUtils.parseDate(startDate)
        val end = DateUtils.parseDate(endDate)
        if (start != null && end != null && start.after(end)) {
            return true
        }

        return false
    }

    /**
     * A selected date is written into the field. An empty selection or a cancel restores the
     * placeholder, which `buildFilter` reads as no date. The dismiss listener then warns about an
     * inverted range and reruns the search from page 1.
     */
    private fun pickDate(field: TextView, start: Boolean) {
        DialogBuilder(getAppContext())
            .setTitle(getString(R.string.choose_date))
            .setSelectedDateText(field.text.toString())
            .setOnTextSelectListener {
                if (!TextUtils.isEmpty(it)) {
                    field.text = it
                } else {
                    field.text = getString(if (start) R.string.start_time else R.string.end_time)
                }
            }
            .setOnCancelListener {
                field.text = getString(if (start) R.string.start_time else R.string.end_time)
            }
            .setOnDismissListener {
                if (isDateRangeInvalid()) {
                    ToastHelper.show(R.string.date_range_error)
                }

                search(false)
                ActivityUtil.hideKeyboard(this)
                findViewById<RecyclerView>(R.id.list).requestFocus()
            }
            .show()
    }

    // Reloads every page loaded so far in a single request
    private fun reloadResults() {
        // Requests everything loaded so far as one page starting at 1, so `page` 3 asks for 30
        // records. `page` itself is not changed.
        val filter = buildFilter()
        AccountRepository.getInstance().searchRecords(filter, 1, page * PAGE_SIZE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ resp ->
                adapter.setNewData(resp.list)

                if (resp.list.size < PAGE_SIZE) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }

                showStatistics(resp.sumOfRecord, resp.sumOfCategory, resp.sumOfIn, resp.sumOfOut)

                ActivityUtil.hideKeyboard(this)
            }, { e ->
                adapter.loadMoreFail()
                e.printStackTrace()
                ToastHelper.show(R.string.something_error)
            })
    }

    /**
     * The statistics line shows the record count, the category count and the balance in minus out.
     * For example, 100.0 in and 40.0 out gives a balance of 60.0. The in and out totals also
     * appear in their own fields.
     */
    private fun showStatistics(count: Int, countCategory: Int, countIn: Double, countOut: Double) {
        findViewById<AppCompatTextView>(R.id.tv_statistics).text =
            getString(
                R.string.statistics,
                count,
                countCategory,
                MoneyFormatter.formatMoney(countIn - countOut)
            )
        findViewById<TextView>(R.id.tv_in_sum).text =
            getString(R.string.in_money, MoneyFormatter.formatMoney(countIn))
        findViewById<TextView>(R.id.tv_out_sum).text =
            getString(R.string.out_money, MoneyFormatter.formatMoney(countOut))
    }

    /**
     * Brings the list back to its first item and fully expands the app bar.
     */
    override fun onToolbarReady() {
        super.onToolbarReady()
        findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
        findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun getMenuResId(): Int =
        R.menu.activity_search_menu

    /**
     * `tv_append` does the same as `onToolbarReady`. The two date fields open the picker, flagged
     * so the right placeholder can be restored.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.tv_append -> {
                findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
                findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true, true)
            }
            R.id.tv_end_time -> {
                pickDate(v as TextView, false)
            }
            R.id.tv_start_time -> {
                pickDate(v as TextView, true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val ret = super.onCreateOptionsMenu(menu)

        // The search view is expanded at once so the user can type without tapping the menu item
        // first.
        searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView?.onActionViewExpanded()

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Every text change restarts the search from page 1, including a change to empty text,
            // which clears the list through the empty-filter branch.
            override fun onQueryTextChange(newText: String): Boolean {
                search(false)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                search(false)
                return false
            }

        })

        searchView?.setQueryHint(getString(R.string.search_hint))

        val keyWord = getIntentExtras()?.getString(ARG_KEY_WORD)
        if (!keyWord.isNullOrEmpty()) {
            // `setQuery` with submit set to true goes through the listener registered above, so
            // the launch keyword starts a search without further input.
            searchView?.setQuery(keyWord, true)
        }

        return ret
    }

    /**
     * A category change re-fetches all loaded pages, so the list keeps its length and the totals
     * stay current.
     */
    fun onEventMainThread(event: CategoryChangedEvent) {
        reloadResults()
    }

    /**
     * A record change refreshes all loaded pages the same way as a category change.
     */
    fun onEventMainThread(event: RecordChangedEvent) {
        reloadResults()
    }

    /**
     * Registers the activity on the event bus before the handlers above can receive anything. It
     * then sets zeroed totals and attaches the adapter, whose load-more listener drives
     * `search(true)`.
     */
    override fun onDataReady() {
        super.onDataReady()

        EventBus.register(this)

        setToolbarTitle("")
        showStatistics(0, 0, 0.0, 0.0)

        findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(getAppContext())
        adapter.setEmptyView(View.inflate(getAppContext(), R.layout.global_load_empty_layout, null))
        adapter.setOnLoadMoreListener({ search(true) }, findViewById<RecyclerView>(R.id.list))
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Returning false hides the keyboard but still lets the touch reach the list for
        // scrolling.
        findViewById<RecyclerView>(R.id.list).setOnTouchListener { v, event ->
            ActivityUtil.hideKeyboard(this)
            false
        }
        findViewById<LinearLayout>(R.id.ll_header).setOnTouchListener { v, event ->
            ActivityUtil.hideKeyboard(this)
            false
        }

        findViewById<LinearLayout>(R.id.ll_header).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener(this)
        findViewById<Spinner>(R.id.spinner_type).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Changing the type restarts the search from page 1 and moves focus away from the
                // search field.
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    search(false)
                    ActivityUtil.hideKeyboard(this@SearchActivity)
                    findViewById<RecyclerView>(R.id.list).requestFocus()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    search(false)
                    ActivityUtil.hideKeyboard(this@SearchActivity)
                    findViewById<RecyclerView>(R.id.list).requestFocus()
                }

            }
    }

    /**
     * `start` adds the keyword extra only when it is non-empty, so `onCreateOptionsMenu` finds no
     * keyword and skips the initial query.
     */
    companion object Launcher {
        private const val ARG_KEY_WORD = "keyWord"
        private const val PAGE_SIZE = 10

        fun start(context: Context, keyWord: String? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            if (!TextUtils.isEmpty(keyWord)) {
                val bundle = Bundle()
                bundle.putString(ARG_KEY_WORD, keyWord)
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
