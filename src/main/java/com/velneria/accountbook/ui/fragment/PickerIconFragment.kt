/*
 * Shows an icon picker with two swipeable grids, one for icons bundled in the app's assets and one
 * for images in a "customIcon" storage directory. onActivityReady builds both grids, attaches the
 * adapters and pager tabs, then calls setupPickers, which fills the built-in grid at once and
 * loads the custom grid on a background thread when storage is authorized. Both grids share the
 * listener and the pathPrefix: any icon whose path starts with pathPrefix is marked selected and
 * reported, and tapping an icon clears the selection in the other grid so only one icon is
 * selected across both tabs.
 */
package com.velneria.accountbook.ui.fragment

import app.adapter.CategoryDrawableAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velneria.accountbook.view.CustomViewPager
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.model.CategoryListDrawableModel
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.velneria.accountbook.ui.adapter.ViewPagerAdapter
import app.storage.StorageAccess
import app.util.ActivityUtil
import app.core.Logger
import app.core.ToastHelper
import java.io.IOException
import java.net.URLDecoder

/**
 * 图标选择fragment   包括内置和导入的图标
 */
class PickerIconFragment : BaseFragment() {

    /**
     * Receives the icon the user taps, or one that matches pathPrefix while the grids are being
     * filled.
     */
    interface OnIconSelectedListener {
        fun onIconSelected(model: CategoryListDrawableModel)
    }

    /**
     * Must be set before icons load, or the preselected icon is never reported.
     */
    private var listener: OnIconSelectedListener? = null

    private val assetAdapter = CategoryDrawableAdapter()
    private val customAdapter = CategoryDrawableAdapter()

    /**
     * Inflated once and reused. It shows the storage location, URL-decoded, so the user can see
     * where to put custom icons.
     */
    private val emptyView by lazy {
        val view = layoutInflater.inflate(R.layout.empty_view_layout, rootView as ViewGroup?, false)
        val titleTextView = view.findViewById<TextView>(R.id.mtv_title)
        titleTextView?.text = getString(R.string.not_icon_tip, URLDecoder.decode(StorageAccess.storageUri.toString(), "UTF-8"))

        view
    }
    private var pathPrefix = DEFAULT_ICON_PATH

    /**
     * A null prefix keeps the current one. Only icons built after this call use the new prefix, so
     * it must come before onActivityReady.
     */
    fun setPathPrefix(prefix: String?) {
        if (prefix != null) {
            pathPrefix = prefix
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_icon_picker
    }

    fun setOnIconSelectedListener(listener: OnIconSelectedListener) {
        this.listener = listener
    }

    override fun onActivityReady() {
        super.onActivityReady()
        val recyclerView = createIconGrid(hostContext)
        val recyclerView1 = createIconGrid(hostContext)

        val viewList = arrayListOf<View>(recyclerView, recyclerView1)

        bindAdapters(recyclerView, recyclerView1)

        val titles = arrayListOf<String>()
        titles.add(getString(R.string.internal_icon))
        titles.add(getString(R.string.custom_icon))

        val pagerAdapter = ViewPagerAdapter(viewList, titles)
        requireView().findViewById<CustomViewPager>(R.id.viewPager).adapter = pagerAdapter
        // With two pages this keeps both grids alive, so neither is rebuilt when the user switches
        // tabs.
        requireView().findViewById<CustomViewPager>(R.id.viewPager).offscreenPageLimit = viewList.size
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.viewPager))
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                ActivityUtil.hideKeyboard(hostActivity)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                ActivityUtil.hideKeyboard(hostActivity)
            }
        })

        setupPickers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refills the custom grid on return, for example after images were added to storage. This
        // happens only when the grid is still empty, so a filled grid keeps its selection.
        if (userVisibleHint && isAdded && !lacksStoragePermission()) {
            if (customAdapter.getData().isEmpty()) {
                loadIcons(false)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createIconGrid(context: Context): RecyclerView {
        val recyclerView = RecyclerView(context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutParams = layoutParams
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // Returning false hides the keyboard but still lets the grid receive the touch for
        // scrolling and clicks.
        recyclerView.setOnTouchListener { _, _ -> ActivityUtil.hideKeyboard(hostActivity); false }

        return recyclerView
    }

    private fun setupPickers() {
        // Runs synchronously on the main thread, which is why buildAssetModel can call the
        // listener directly.
        assetAdapter.setNewData(collectIcons(hostContext, false))

        if (lacksStoragePermission()) {
            // Without authorization, the custom grid shows a button that asks the user for a
            // directory instead of the empty view.
            val footerView = layoutInflater.inflate(R.layout.add_directory_view_layout, requireView().findViewById<CustomViewPager>(R.id.viewPager), false)
            val tvAdd = footerView.findViewById<View>(R.id.tvAdd)
            tvAdd?.setOnClickListener {
                requestDirectoryUri(false) { uri: Uri?, _, _ ->
                    if (uri == null) {
                        showToast()
                    } else {
                        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
                        customAdapter.setEmptyView(emptyView)
                        loadIcons(true)
                    }
                }
            }
            customAdapter.setEmptyView(footerView)
        } else {
            (emptyView.parent as? ViewGroup)?.removeView(emptyView)
            customAdapter.setEmptyView(emptyView)
            loadIcons(false)
        }
    }

    private fun bindAdapters(assetView: RecyclerView, customView: RecyclerView) {
        assetAdapter.bindToRecyclerView(assetView)
        customAdapter.bindToRecyclerView(customView)

        // Clearing the other adapter first keeps at most one icon selected across both tabs.
        assetAdapter.setOnItemClickListener { adapter, _, position ->
            customAdapter.clearSelection()
            assetAdapter.selectItem(position)

            listener?.onIconSelected(adapter.getData()[position] as CategoryListDrawableModel)
        }

        customAdapter.setOnItemClickListener { adapter, _, position ->
            assetAdapter.clearSelection()
            customAdapter.selectItem(position)

            listener?.onIconSelected(adapter.getData()[position] as CategoryListDrawableModel)
        }
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread. The subscription is
     * disposed at ON_DESTROY, and errors are only printed, so a failed load leaves the grid as it
     * was.
     */
    private fun loadIcons(custom: Boolean) {
        // always loads the imported icons into the custom tab
        Observable.just(true)
            .map { isCustomRequest -> collectIcons(hostContext, isCustomRequest) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ customAdapter.setNewData(it) }, { e -> e.printStackTrace() })
    }

    private fun collectIcons(context: Context, custom: Boolean): List<CategoryListDrawableModel> {
        val list = mutableListOf<CategoryListDrawableModel>()
        if (custom) {
            if (lacksStoragePermission()) {
                showToast()
            } else {
                val picDir = StorageAccess.instance.getOrCreateDirectory(hostContext, "customIcon")

                val documentFiles = picDir?.listFiles()

                // Keeps only documents whose MIME type contains "image", ignoring case. Documents
                // with no type are skipped.
                documentFiles?.filter {
                    val type = it.type
                    type != null && type.contains("image", true)
                }?.forEach {
                    list.add(buildUriModel(it?.uri))
                }
            }
        } else {
            try {
                // Lists only the root of the assets folder. Any name containing ".png" or ".jpg",
                // ignoring case, is accepted.
                context.assets.list("")?.filter {
                    it.contains(".png", true) || it.contains(".jpg", true)
                }?.forEach {
                    list.add(buildAssetModel("file:///android_asset/$it"))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Logger.error("\u83b7\u53d6\u5185\u7f6e\u56fe\u6807\u5931\u8d25")
            }
        }

        return list
    }

    private fun buildUriModel(uri: Uri?): CategoryListDrawableModel {
        val isSelected = uri != null && (uri.toString()).startsWith(pathPrefix)
        val model = CategoryListDrawableModel(isSelected, uri?.toString())
        if (isSelected) {
            // This path runs on the io thread inside loadIcons, so the listener call is posted to
            // the main thread. As a result it fires after the model is returned.
            AndroidSchedulers.mainThread().scheduleDirect { listener?.onIconSelected(model) }
        }
        return model
    }

    private fun buildAssetModel(path: String?): CategoryListDrawableModel {
        val isSelected = path != null && path.startsWith(pathPrefix)
        val model = CategoryListDrawableModel(isSelected, path)
        if (isSelected) {
            listener?.onIconSelected(model)
        }
        return model
    }

    private fun lacksStoragePermission(): Boolean {
        return !StorageAccess.hasAuthorization(hostContext)
    }

    private fun showToast() {
        ToastHelper.show(R.string.none_external_permission)
    }

    companion object {
        /**
         * This is the starting pathPrefix, which preselects the built-in "0.png" icon until
         * setPathPrefix changes it.
         */
        private val DEFAULT_ICON_PATH = "file:///android_asset/0.png"

        fun getDefaultIconPath(): String {
            return DEFAULT_ICON_PATH
        }
    }
}
