/*
 * Shows a dialog offering a report for the year before the current one, with a moving gradient
 * drawn across one view. The constructor sets up the layout, buttons, titles and a full-width
 * window. show() posts startShimmer to that view so it runs after layout, and onStop cancels the
 * animator. showOnce in the companion keeps at most one such dialog per context class, tracked in
 * a shared map. The map entry is cleared by dismiss, cancel or the window going away.
 */
package app.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.core.DialogUtils
import app.storage.AppPreferences
import app.util.ThemeManager
import com.velneria.accountbook.R
import com.velneria.accountbook.ui.activity.webview.WebViewActivity
import java.util.Calendar

/** 年度记录对话框（带光泽动画）。 */
class YearReportDialog : AppCompatDialog {
    /**
     * Its background is replaced on every animation frame. A layout without this id makes the !!
     * below throw during construction.
     */
    private val shimmerView: View

    /**
     * Kept so a repeated start cancels the running animator and onStop can stop it.
     */
    private var shimmerAnimator: ValueAnimator? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_year_report)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.btn_view_report)?.setOnClickListener {
            WebViewActivity.start(context, "file:///android_asset/yearreport/2025.html")
            dismiss()
        }
        findViewById<View>(R.id.btn_skip)?.setOnClickListener {
            AppPreferences.setYearReportDialogShown(false)
            dismiss()
        }
        // Field 1 is Calendar.YEAR, so both texts name the year before the current one.
        val currentYear = Calendar.getInstance().get(1) - 1
        findViewById<TextView>(R.id.tv_report_title)?.text = "$currentYear 记录之旅"
        findViewById<Button>(R.id.btn_view_report)?.text = "回顾我的$currentYear"
        shimmerView = findViewById<View>(R.id.shimmer_layout)!!
        // A null window background lets the layout draw its own; width -1 (MATCH_PARENT) spans the
        // screen.
        window?.let {
            it.setBackgroundDrawable(null)
            it.setSoftInputMode(3)
            it.attributes?.width = -1
        }
    }

    private fun createGradientColors(): IntArray {
        // The positions array is null, so these six colors are spaced evenly along the gradient.
        return intArrayOf(
            ThemeManager.resolveThemeAttr(context, R.attr.colorPrimary),
            ThemeManager.resolveThemeAttr(context, R.attr.colorPrimary_500),
            ThemeManager.resolveThemeAttr(context, R.attr.colorPrimary_300),
            ThemeManager.resolveThemeAttr(context, R.attr.colorPrimary_200),
            ThemeManager.resolveThemeAttr(context, R.attr.colorPrimary_300),
            ThemeManager.resolveThemeAttr(context, R.attr.colorPrimary_500)
        )
    }

    private fun startShimmer() {
        // Read when the posted call runs, after layout. A view still at zero size yields an empty
        // rectangle.
        val measuredWidth = shimmerView.getWidth()
        val measuredHeight = shimmerView.getHeight()
        // The gradient runs diagonally from the top-left to twice the width at full height,
        // repeating beyond that, and the animator sweeps an offset over that same width.
        val shimmerWidth = (measuredWidth * 2.0f).toFloat()
        val linearGradient = LinearGradient(0.0f, 0.0f, shimmerWidth, measuredHeight.toFloat(), createGradientColors(), null as FloatArray?, Shader.TileMode.REPEAT)
        val matrix = Matrix()
        val paint = Paint()
        paint.shader = linearGradient
        val valueAnimator = ValueAnimator.ofFloat(0.0f, shimmerWidth)
        // One 12-second linear sweep, repeated without end (-1 is INFINITE).
        valueAnimator.duration = 12000L
        valueAnimator.repeatCount = -1
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {
            // Shifts the shared gradient left by the current offset. For a 300px view, the offset
            // moves from 0 to 600px each cycle.
            matrix.setTranslate(-(valueAnimator.animatedValue as Float), 0.0f)
            linearGradient.setLocalMatrix(matrix)
            // A fresh Drawable is assigned each frame. It paints a rectangle of the size captured
            // above with the shared paint.
            shimmerView.background = object : Drawable() {
                override fun draw(canvas: Canvas) {
                    canvas.drawRect(0.0f, 0.0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
                }
                override fun setAlpha(i: Int) {
                    paint.alpha = i
                }
                override fun setColorFilter(colorFilter: ColorFilter?) {
                    paint.colorFilter = colorFilter
                }
                override fun getOpacity(): Int {
                    // -3 is PixelFormat.TRANSLUCENT, since the gradient colors may carry alpha.
                    return -3
                }
            }
        }
        // Cancelling the old animator first stops two animators from writing to the same view.
        shimmerAnimator?.cancel()
        shimmerAnimator = valueAnimator
        valueAnimator.start()
    }

    override fun show() {
        super.show()
        // Posting defers the start until the view's pending layout has given it a size.
        shimmerView.post { startShimmer() }
    }

    override fun onStop() {
        super.onStop()
        shimmerAnimator?.cancel()
        shimmerAnimator = null
    }
    companion object {
        /**
         * Keyed by context class name, so two instances of one activity class share a slot. The
         * entry is set on show and removed on dismiss, cancel or the window going away.
         */
        private val isShowingMap = HashMap<String, Boolean>()

        /** 同一上下文类同时只显示一个对话框。 */
        fun showOnce(context: Context) {
            // Two instances of one activity class map to the same key.
            val contextKey = context.javaClass.name
            // While one dialog for this key is marked showing, no second one is created.
            if (isShowingMap[contextKey] == true) {
                return
            }
            YearReportDialog(context).apply {
                // A cancel is followed by a dismiss, so the entry may be removed twice, which is
                // harmless.
                setOnShowListener { isShowingMap[contextKey] = true }
                setOnDismissListener { isShowingMap.remove(contextKey) }
                setOnCancelListener { isShowingMap.remove(contextKey) }
                // A window torn down with its screen, without dismiss, also clears the entry.
                DialogUtils.onWindowGone(this) { isShowingMap.remove(contextKey) }
            }.show()
            // The show listener runs later than show() returns. Marking the key here makes a call
            // made in between return early.
            isShowingMap[contextKey] = true
        }
    }
}
