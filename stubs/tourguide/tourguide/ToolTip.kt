// Stand-in for the TourGuide tooltip library (not served): the tooltip's text and looks.
package tourguide.tourguide

import android.graphics.Color
import android.view.Gravity
import android.view.animation.Animation

/**
 * Keeps a tooltip's text and looks; each setter stores what its block returns, and text() sets the
 * description.
 */
class ToolTip {
    var description: String = ""
        private set
    var textColor: Int = Color.WHITE
        private set
    var backgroundColor: Int = Color.parseColor("#3498db")
        private set
    var shadow: Boolean = true
        private set
    var gravity: Int = Gravity.CENTER
        private set
    var enterAnimation: Animation? = null
        private set

    fun description(block: () -> String) {
        description = block()
    }

    fun text(block: () -> String) = description(block)

    fun textColor(block: () -> Int) {
        textColor = block()
    }

    fun backgroundColor(block: () -> Int) {
        backgroundColor = block()
    }

    fun shadow(block: () -> Boolean) {
        shadow = block()
    }

    fun gravity(block: () -> Int) {
        gravity = block()
    }

    fun enterAnimation(block: () -> Animation) {
        enterAnimation = block()
    }
}
