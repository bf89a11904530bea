/*
 * Shows an icon picker with two tabs of four-column grids: images bundled in the app's assets, and
 * user images from a customIcon folder on external storage. initView builds both grids and their
 * adapters, then fills the lists. The handlers given to the adapters clear the other grid's
 * selection, select the given position and pass that model to the listener. A model is marked when
 * its path starts with iconPath, so setIconPath has to be called before the lists load. Custom
 * icons need storage permission; request code 1956 links the request button to onPermissionResult.
 */
package com.velneria.accountbook.ui.fragment.kotlin

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velneria.accountbook.App
import com.velneria.accountbook.R
import com.velneria.accountbook.base.BaseFragment
import com.velneria.accountbook.base.BaseObserver
import com.velneria.accountbook.model.CategoryListDrawableModel
import com.velneria.accountbook.ui.adapter.IconAdapter
import com.velneria.accountbook.ui.adapter.ViewPagerAdapter
import com.velneria.accountbook.util.KeyboardUtil
import com.velneria.accountbook.util.LogUtil
import com.velneria.accountbook.util.ToastUtil
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_picker_icon.*
import java.io.File
import java.io.IOException

class PickerIconFragment : BaseFragment() {

    //选中图标路径
    private var iconPath = DEFAULT_ICON_PATH

    /**
     * Lateinit and assigned in setupAdapters, so any use before initView throws.
     */
    private lateinit var adapterBuiltIn: IconAdapter

    private lateinit var adapterCustom: IconAdapter

    /**
     * While null, selections are not reported anywhere.
     */
    private var listener: OnIconSelectedListener? = null

    /**
     * Reads from the filesystem or assets, so it can run off the main thread; a missing permission
     * or a failed read gives an empty list instead of an error.
     */
    private fun loadIcons(context: Context, isCustomIcon: Boolean): List<CategoryListDrawableModel> {
        val icons = mutableListOf<CategoryListDrawableModel>()
        if (isCustomIcon) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                // Builds the path as <external storage root>/<app name>/customIcon.
                val path = arrayOf(Environment.getExternalStorageDirectory().toString(), App.getInstance().getString(R.string.app_name), "customIcon")
                        .joinToString(separator = File.separator)
                val customIconDirectory = File(path)
                if (!customIconDirectory.exists()) {
                    customIconDirectory.mkdirs()
                }
                // listFiles returns null when the directory is unreadable; the safe calls then
                // leave the list empty.
                customIconDirectory.listFiles()
                        ?.filter {
                            it.path.run {
                                // The second argument makes the match case-insensitive, so ".PNG"
                                // is accepted too.
                                endsWith(".png", true) || endsWith(".jpg", true)
                            }
                        }?.forEach { customIcon -> icons.add(createIconModel(customIcon.absolutePath)) }
            } else {
                showPermissionDeniedToast()
            }
        } else {
            try {
                context.assets.list("")
                        ?.filter {
                            it.run {
                                endsWith(".png", true) || endsWith(".jpg", true)
                            }
                        }?.forEach { builtInIcon ->
                            icons.add(createIconModel(DEFAULT_ICON_PATH.replace(DEFAULT_ICON_PATH.substringAfterLast("/"), builtInIcon)))
                        }
            } catch (e: IOException) {
                e.printStackTrace()
                LogUtil.e("获取内置图标失败", e)
            }
        }
        return icons
    }

    private fun setupAdapters(rvBuiltIn: RecyclerView, rvCustom: RecyclerView) {
        adapterBuiltIn = IconAdapter()
        adapterCustom = IconAdapter()
        adapterBuiltIn.c(rvBuiltIn)
        adapterCustom.c(rvCustom)
        // Each handler clears the other grid first, so only one icon stays selected across both
        // tabs.
        adapterBuiltIn.a { _, _, position ->
            adapterCustom.clearSelection()
            adapterBuiltIn.setSelection(position)
            listener?.onIconSelected(adapterBuiltIn.n()[position])
        }
        adapterCustom.a { _, _, position ->
            adapterBuiltIn.clearSelection()
            adapterCustom.setSelection(position)
            listener?.onIconSelected(adapterCustom.n()[position])
        }
    }

    private fun loadIconList(isCustomIcon: Boolean = false) {
        // The just(true) value becomes the isCustomIcon argument of loadIcons, so this pipeline
        // loads custom icons. The list is built on the io thread, delivered on the main thread,
        // and disposed at ON_DESTROY.
        Observable.just(true)
                .map {
                    loadIcons(mContext, it)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<CategoryListDrawableModel>>(mContext, isCustomIcon) {
                    override fun onSuccess(data: List<CategoryListDrawableModel>) {
                        adapterCustom.a(data)
                    }

                    // Returning true accepts any list, including an empty one.
                    override fun checkData(t: List<CategoryListDrawableModel>) = true
                })
    }

    private fun refreshCustomIcons() {
        // Built-in icons are loaded synchronously on the calling thread.
        adapterBuiltIn.a(loadIcons(mContext, false))
        if (lacksStoragePermission()) {
            // no permission
            val permissionView = layoutInflater.inflate(R.layout.no_permission_custom_icon, viewPager, false)
            permissionView.findViewById<View>(R.id.btn_request_permission)?.setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The code 1956 must match the branch in onPermissionResult.
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1956)
                }
            }
            adapterCustom.e(permissionView)
        } else {
            // has permission
            adapterCustom.k(R.layout.empty_custom_icon)
            this.loadIconList()
        }
    }

    private fun lacksStoragePermission(): Boolean {
        // READ_EXTERNAL_STORAGE only exists from API 16, so older devices check write permission
        // alone. Either permission being denied counts as lacking.
        val lackPermission: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
        } else {
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
        }
        return lackPermission
    }

    private fun showPermissionDeniedToast() {
        ToastUtil.show(R.string.read_custom_fail_no_permission)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createGridView(context: Context) = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager = GridLayoutManager(context, 4)
        // Returning false lets the touch continue to scrolling and item handling after the
        // keyboard is hidden.
        setOnTouchListener { _, _ ->
            KeyboardUtil.hideKeyboard(c())
            false
        }
    }

    /**
     * 新建一个图标模型
     * @param icon 图标路径
     */
    private fun createIconModel(icon: String): CategoryListDrawableModel {
        val processing = icon.startsWith(iconPath)
        return CategoryListDrawableModel(processing, icon).apply {
            // The callback is posted to the main thread because this may run on the io thread
            // inside loadIcons.
            if (processing) AndroidSchedulers.mainThread().scheduleDirect { listener?.onIconSelected(this) }
        }
    }

    /****** 回调 ******/

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // The empty-list check keeps repeated visibility from reloading custom icons once they are
        // filled.
        if (y() && v() && !lacksStoragePermission() && adapterCustom.n().isEmpty()) {
            this.loadIconList()
        }
    }

    /**
     * 初始化页面
     */
    override fun initView() {
        super.initView()
        // 构造ViewPager相关参数
        val views = mutableListOf<View>()
        // Views and titles are added in the same order, built-in then custom, so each tab lines up
        // with its grid.
        val rvBuiltIn = createGridView(mContext)
        views.add(rvBuiltIn)
        val rvCustom = createGridView(mContext)
        views.add(rvCustom)
        // 初始化适配器
        setupAdapters(rvBuiltIn, rvCustom)
        // 标题列表
        val titles = mutableListOf<String>()
        titles.add(getString(R.string.built_in))
        titles.add(getString(R.string.custom))

        // 设置Tab
        viewPager.adapter = ViewPagerAdapter(m(), views, titles)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                KeyboardUtil.hideKeyboard(c())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                KeyboardUtil.hideKeyboard(c())
            }

        })

        // 填充自定义图标列表
        refreshCustomIcons()
    }

    override fun onPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onPermissionResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The return inside the inline forEach exits the whole method, so the run block
            // executes only when no result is denied. An empty grantResults array also reaches it.
            1956 -> grantResults.forEach {
                if (it == PackageManager.PERMISSION_DENIED) {
                    showPermissionDeniedToast()
                    return
                }
            }.run {
                // 成功获取访问自定义图标的权限，填充自定义图标列表
                adapterCustom.k(R.layout.empty_custom_icon)
                loadIconList(true)
            }
            else -> {
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_picker_icon

    /**
     * 设置当前选中图标的路径
     * @param iconPath 路径
     */
    fun setIconPath(iconPath: String?) {
        // A null argument keeps the current path, which is the default path at first.
        if (iconPath != null) {
            this.iconPath = iconPath
        }
    }

    /**
     * 设置图标选中监听
     * @param l 监听
     */
    fun setOnIconSelectedListener(l: OnIconSelectedListener) {
        this.listener = l
    }

    /**
     * 图标选中监听
     */
    interface OnIconSelectedListener {
        fun onIconSelected(icon: CategoryListDrawableModel)
    }


    companion object {
        /**
         * The private setter keeps it read-only outside the class; it is the initial iconPath and
         * the template for built-in asset paths.
         */
        var DEFAULT_ICON_PATH = "file:///android_asset/0.png"
            private set
    }
}
