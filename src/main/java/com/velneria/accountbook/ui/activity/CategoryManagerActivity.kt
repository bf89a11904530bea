/*
 * Shows a category manager with two tabbed grids: one fed by observeCategories with
 * drag-to-reorder, and one fed by observeAllCategories. A toolbar menu item toggles editMode, in
 * which taps select cells instead of opening CategoryDetailActivity. Pressing it again either
 * confirms deactivating the selected categories from the first tab or activates the selections
 * from the second. Every confirm posts a CategoryChangedEvent. editMode, itemTouchHelper and
 * tooltip are shared across callbacks, and itemTouchHelper is only assigned when
 * createTabView(true) runs in onDataReady, which leaveEditMode and onOptionsItemSelected rely on.
 */
package com.velneria.accountbook.ui.activity

import app.adapter.CategorySelectAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.google.android.material.tabs.TabLayout
import com.velneria.accountbook.R
import com.velneria.accountbook.ui.activity.add.AddCategoryActivity
import com.velneria.accountbook.ui.activity.detail.CategoryDetailActivity
import com.velneria.accountbook.event.CategoryChangedEvent
import com.velneria.accountbook.event.EventBus
import tourguide.tourguide.Overlay
import tourguide.tourguide.TourGuide
import kotlinx.android.synthetic.main.activity_category_manager.*
import listener.OnItemDragListener
import com.velneria.accountbook.ui.adapter.ViewPagerAdapter
import app.repository.AccountRepository
import app.storage.AppPreferences
import app.util.ThemeManager

class CategoryManagerActivity : BaseActivity() {

    /**
     * Both grids are created in createTabView and kept so onToolbarReady can scroll whichever page
     * is showing.
     */
    private lateinit var activateRecycler: RecyclerView
    private lateinit var unActivateRecycler: RecyclerView

    private val activateAdapter = CategorySelectAdapter()
    private val unActivateAdapter = CategorySelectAdapter()

    /**
     * When true, grid taps toggle selection and the menu press confirms; when false, taps open the
     * detail screen.
     */
    private var editMode = false
    private var tooltip: TourGuide? = null

    private lateinit var itemTouchHelper: ItemTouchHelper
    private var touchCallback: ItemDragAndSwipeCallback? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CategoryManagerActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_category_manager

    override fun getMenuResId(): Int = R.menu.action_category_manager

    override fun onToolbarReady() {
        super.onToolbarReady()

        // Page 0 is the active-category grid; any other page index falls through to the second
        // grid.
        val currentItem = vp.currentItem
        val currentView =
            if (currentItem == 0) activateRecycler
            else unActivateRecycler
        currentView.smoothScrollToPosition(0)
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.btn_add_category -> AddCategoryActivity.companion.startActivity2(appContext, null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A menu press while editing acts as the confirm step for whichever tab is selected.
        if (editMode) {
            // Re-enable drag and drop of the active categories.
            activateAdapter.enableDragItem(itemTouchHelper)

            if (tabLayout.selectedTabPosition == 0) {
                // All activate categories mode, choose some and make them all deactivate.
                showDeactivateDialog()
            } else {
                // All unactivate categories mode, choose some and make them all activate.
                activateSelected()
            }
        } else {
            // Entering edit mode: dragging is turned off so taps only select, the add button is
            // hidden, and the title becomes edit_done.
            activateAdapter.disableDragItem()
            editMode = true
            btn_add_category.visibility = View.GONE
            updateMenuTitle()
        }

        // The base result is returned whichever branch ran.
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen always drops edit mode, so it is off when the activity comes back.
        leaveEditMode()
    }

    override fun onDataReady() {
        super.onDataReady()

        setToolbarTitleRes(R.string.menu_categories)
        btn_add_category.setOnClickListener(this)

        // The order here matters: index 0 is the active grid, and tab position 0 is checked
        // against it throughout.
        val views = arrayListOf<View>(createTabView(true), createTabView(false))
        val tabNames = arrayListOf(
            getString(R.string.enable),
            getString(R.string.unable)
        )

        vp.adapter = ViewPagerAdapter(views, tabNames)
        // With a limit of 2, both grids stay attached and their observers keep updating while off
        // screen.
        vp.offscreenPageLimit = views.size
        tabLayout.setupWithViewPager(vp)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Whenever a tab is selected, edit mode is left and the button and title refreshed.
                leaveEditMode()
            }
        })
    }

    private fun createTabView(isActivateList: Boolean): RecyclerView {
        val recyclerView = RecyclerView(appContext)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView.layoutManager = GridLayoutManager(appContext, 5)

        // One listener serves both grids; the adapter argument tells which list the tapped item
        // came from.
        val clickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            dismissTooltip()
            val categoryAdapter = adapter as CategorySelectAdapter
            val item = categoryAdapter.getData()[position]
            if (!editMode) {
                CategoryDetailActivity.companion.start(appContext, item.categoryId)
            } else {
                categoryAdapter.selectItem(position)
            }
        }

        if (isActivateList) {
            val adapter = activateAdapter
            adapter.setSelectionMode(1)

            // itemTouchHelper must be set here before leaveEditMode or onOptionsItemSelected call
            // enableDragItem with it.
            touchCallback = ItemDragAndSwipeCallback(adapter)
            itemTouchHelper = ItemTouchHelper(touchCallback!!)
            itemTouchHelper.attachToRecyclerView(recyclerView)

            adapter.enableDragItem(itemTouchHelper)
            adapter.setOnItemDragListener(object : OnItemDragListener() {
                private var lastActionState = 0
                override fun clearView(
                    viewHolder: RecyclerView.ViewHolder, position: Int) {
                    viewHolder.itemView.setBackgroundColor(0)
                    // After a drop, every item is renumbered from 1 in its current list order;
                    // three items dragged into order C, A, B get serial numbers 1, 2, 3
                    // respectively. The whole list is then saved and a SORT event posted.
                    var serialNumber = 0
                    adapter.getData().forEach {
                        it.serialNumber = ++serialNumber
                    }
                    AccountRepository.getInstance().saveCategories(adapter.getData())
                    EventBus.post(CategoryChangedEvent(CategoryChangedEvent.SORT))
                }

                override fun onMove(
                    source: RecyclerView.ViewHolder,
                    fromPosition: Int,
                    target: RecyclerView.ViewHolder,
                    toPosition: Int) {
                }

                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder,
                    actionState: Int) {
                    dismissTooltip()
                    // Highlights the picked-up cell; clearView resets the background to 0 on drop.
                    viewHolder.itemView.setBackgroundResource(R.color.drag_item_bg)
                    lastActionState = actionState
                }
            })

            adapter.setOnItemClickListener(clickListener)
            adapter.bindToRecyclerView(recyclerView)

            adapter.setEmptyView(R.layout.empty_view, recyclerView)

            AccountRepository.getInstance().observeCategories()
                .observe(this) {
                adapter.setNewData(it)

                // The tooltip is scheduled on every data emission while the tour preference is
                // set; the 150 ms delay gives the grid time to lay out a first child for
                // showTooltip to anchor on.
                if (AppPreferences.isTourCategoryManager()) {
                    Handler().postDelayed({
                        showTooltip()
                    }, 150)
                }
            }

            activateRecycler = recyclerView
        } else {
            val adapter = unActivateAdapter
            adapter.setSelectionMode(1)

            adapter.setOnItemClickListener(clickListener)
            adapter.bindToRecyclerView(recyclerView)

            adapter.setEmptyView(R.layout.empty_unactivate_category, recyclerView)

            AccountRepository.getInstance().observeAllCategories()
                .observe(this) {
                adapter.setNewData(it)
            }

            unActivateRecycler = recyclerView
        }

        return recyclerView
    }

    @Synchronized
    private fun showTooltip() {
        // The anchor is the first child of the pager's first child, normally the first visible
        // category cell; if none is laid out yet, nothing is shown.
        val recyclerView = vp?.getChildAt(0) as RecyclerView?
        val view = recyclerView?.getChildAt(0)

        // The null check keeps a second tooltip from stacking when several emissions arrive.
        if (tooltip == null && view != null) {
            // Edit mode is dropped so the highlighted cell behaves as a normal, draggable item.
            leaveEditMode()

            val highlightColor = ContextCompat.getColor(appContext, R.color.gray)
            val accentColor = ThemeManager.resolveThemeAttr(appContext, R.attr.colorAccent)
            val grayColor = ContextCompat.getColor(appContext, R.color.gray_b2)

            tooltip = TourGuide.create(this) {
                toolTip {
                    description { getString(R.string.highlight_category_manager_tip) }
                    textColor { grayColor }
                    backgroundColor { accentColor }
                    shadow { true }
                    gravity { Gravity.BOTTOM or Gravity.END }
                    enterAnimation {
                        // Slides the tip up from 200 px below its final place over 600 ms with a
                        // bounce; fillAfter keeps it at the end position.
                        val animation: Animation = TranslateAnimation(0f, 0f, 200f, 0f)
                        animation.duration = 600
                        animation.fillAfter = true
                        animation.interpolator = BounceInterpolator()
                        animation
                    }
                    overlay {
                        holePadding { 0 }
                        style { Overlay.Style.RECTANGLE }
                        backgroundColor { highlightColor }
                        // Tapping the dimmed overlay ends the tour.
                        onClickListener { View.OnClickListener { dismissTooltip() } }
                    }
                }
            }.playOn(view)
        }
    }

    @Synchronized
    private fun dismissTooltip() {
        if (tooltip != null) {
            tooltip!!.cleanUp()
            tooltip = null
        }

        // The preference is cleared even when no tooltip is showing, so any item tap or drag ends
        // the tour for good.
        AppPreferences.setTourCategoryManager(false)
    }

    private fun updateMenuTitle() {
        // Returns early when the toolbar has no menu or no visible items, leaving no item 0 to
        // retitle.
        if (toolbar?.menu == null || toolbar!!.menu != null && !toolbar!!.menu.hasVisibleItems()) {
            return
        }

        // Both tabs show edit_done while editing; otherwise the title names the action for that
        // tab, deactivate on tab 0 and activate on tab 1.
        when (tabLayout?.selectedTabPosition) {
            0 -> {
                if (editMode) {
                    toolbar?.menu?.getItem(0)?.setTitle(R.string.edit_done)
                } else {
                    toolbar?.menu?.getItem(0)?.setTitle(R.string.deactivate_category)
                }
            }

            1 -> {
                if (editMode) {

                    toolbar?.menu?.getItem(0)?.setTitle(R.string.edit_done)
                } else {
                    toolbar?.menu?.getItem(0)?.setTitle(R.string.activate_category)
                }
            }
            else -> {
            }
        }
    }

    /** Ends edit mode: drag of the active categories is back on, the button and title refreshed. */
    private fun leaveEditMode() {
        editMode = false
        activateAdapter.enableDragItem(itemTouchHelper)
        updateAddButton()
    }

    private fun updateAddButton() {
        updateMenuTitle()

        // The add button shows only on tab 0 and is hidden on tab 1; other positions leave it as
        // is.
        if (tabLayout.selectedTabPosition == 0) {
            btn_add_category.visibility = View.VISIBLE
        } else if (tabLayout.selectedTabPosition == 1) {
            btn_add_category.visibility = View.GONE
        }
    }

    private fun showDeactivateDialog() {
        val selectedCategories = activateAdapter.selectedCategories
        // With nothing selected, the press just ends edit mode; the change event is still posted.
        if (selectedCategories.size <= 0) {
            editMode = false
            updateAddButton()
            EventBus.post(CategoryChangedEvent())
            return
        }

        AlertDialog
            .Builder(appContext)
            .setTitle(R.string.dialog_caution)
            .setMessage(R.string.edit_category_deactivate_tip)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
                if (selectedCategories.size > 0) {
                    selectedCategories.forEach {
                        // A category that records refer to is kept but marked inactive and written
                        // back through insertCategory; one with zero records is deleted outright.
                        // For example, with two selected, one used by 5 records and one by none,
                        // the first is deactivated and the second removed.
                        if (AccountRepository.getInstance().countRecordsByCategory(it.categoryId) > 0) {
                            it.setIsActivate(false)
                            AccountRepository.getInstance().insertCategory(it)
                        } else {
                            AccountRepository.getInstance().deleteCategory(it)
                        }
                    }
                }

                // Edit mode ends only on OK; cancel leaves editMode set and the menu still titled
                // edit_done.
                editMode = false
                updateAddButton()

                EventBus.post(CategoryChangedEvent())
            }
            .show()
    }

    private fun activateSelected() {
        val selectedCategories = unActivateAdapter.selectedCategories
        // All selected categories are flagged active first and then saved in a single
        // updateCategories call; an empty selection skips the save.
        if (selectedCategories.size > 0) {
            selectedCategories.forEach {
                it.setIsActivate(true)
            }
            AccountRepository.getInstance().updateCategories(selectedCategories)
        }

        // Edit mode ends and the event is posted whether or not anything was selected.
        editMode = false
        updateAddButton()

        EventBus.post(CategoryChangedEvent())
    }
}
