// Stand-in for the TourGuide tooltip library (Kotlin DSL; not served): playOn() dims the activity
// with the overlay's colour and shows the tooltip's description beside the target view; a click on
// the overlay runs its click listener (or closes the tour), and cleanUp() takes it away.
package tourguide.tourguide

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class TourGuide private constructor(private val activity: Activity) {

    var toolTip: ToolTip? = null
        private set
    var overlay: Overlay? = null
        private set
    private var frame: FrameLayout? = null

    fun toolTip(block: ToolTip.() -> Unit) {
        toolTip = ToolTip().apply(block)
    }

    fun overlay(block: Overlay.() -> Unit) {
        overlay = Overlay().apply(block)
    }

    /** Shows the tour over the activity, its tooltip placed by the target view. */
    fun playOn(targetView: View): TourGuide {
        cleanUp()
        val root = activity.window.decorView as ViewGroup
        val frame = FrameLayout(activity)
        val overlay = overlay
        frame.setBackgroundColor(overlay?.backgroundColor ?: 0)
        frame.isClickable = true
        frame.setOnClickListener { v -> overlay?.onClickListener?.onClick(v) ?: cleanUp() }
        toolTip?.let { tip ->
            val text = TextView(activity)
            text.text = tip.description
            text.setTextColor(tip.textColor)
            text.setBackgroundColor(tip.backgroundColor)
            val padding = (12 * activity.resources.displayMetrics.density).toInt()
            text.setPadding(padding, padding, padding, padding)
            if (tip.shadow) text.elevation = 4 * activity.resources.displayMetrics.density
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val target = Rect()
            targetView.getGlobalVisibleRect(target)
            val offsetLeft = overlay?.holeOffsetLeft ?: 0
            val offsetTop = overlay?.holeOffsetTop ?: 0
            lp.leftMargin = maxOf(0, target.left + offsetLeft)
            lp.topMargin = when (tip.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.BOTTOM -> target.bottom + offsetTop
                Gravity.TOP -> maxOf(0, target.top + offsetTop - text.lineHeight * 2 - 2 * padding)
                else -> target.top + offsetTop
            }
            frame.addView(text, lp)
            tip.enterAnimation?.let { text.startAnimation(it) }
        }
        root.addView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.frame = frame
        return this
    }

    /** Takes the tour away. */
    fun cleanUp() {
        frame?.let { (it.parent as? ViewGroup)?.removeView(it) }
        frame = null
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity, block: TourGuide.() -> Unit): TourGuide = TourGuide(activity).apply(block)
    }
}
