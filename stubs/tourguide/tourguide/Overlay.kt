// Stand-in for the TourGuide tooltip library (not served): the layer that dims the activity
// around the target and takes the click that moves the tour on.
package tourguide.tourguide

import android.graphics.Color
import android.view.View

class Overlay {

    enum class Style { CIRCLE, RECTANGLE, ROUNDED_RECTANGLE, NO_HOLE }

    var backgroundColor: Int = Color.parseColor("#55000000")
        private set
    var style: Style = Style.CIRCLE
        private set
    var holePadding: Int = 0
        private set
    var holeOffsetLeft: Int = 0
        private set
    var holeOffsetTop: Int = 0
        private set
    var roundedCornerRadius: Int = 0
        private set
    var onClickListener: View.OnClickListener? = null
        private set

    fun backgroundColor(block: () -> Int) {
        backgroundColor = block()
    }

    fun style(block: () -> Style) {
        style = block()
    }

    fun holePadding(block: () -> Int) {
        holePadding = block()
    }

    fun padding(padding: Int) = holePadding { padding }

    fun onClickListener(block: () -> View.OnClickListener) {
        onClickListener = block()
    }

    /** Moves the hole (and the tooltip placed by it) from the target by these pixels. */
    fun setHoleOffsets(left: Int, top: Int) {
        holeOffsetLeft = left
        holeOffsetTop = top
    }

    fun setRoundedCornerRadius(radius: Int) {
        roundedCornerRadius = radius
    }
}
