// View properties of layout f_history_month, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.f_history_month.*: each finds its view by id.
package kotlinx.android.synthetic.main.f_history_month

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.velneria.accountbook.R

/**
 * A getter with no backing field: every read calls requireView() and searches the tree again, so
 * it throws IllegalStateException when the fragment has no view yet or no longer has one, and a
 * read inside a loop repeats the search each time.
 */
val Fragment.app_bar get() = requireView().findViewById<AppBarLayout>(R.id.app_bar)
/**
 * The type argument casts whatever view carries the id, so a view of another class there fails
 * with ClassCastException when read, and an id absent from the layout gives null.
 */
val Fragment.chart get() = requireView().findViewById<CombinedChart>(R.id.chart)
val Fragment.ctl get() = requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl)
val Fragment.iv_next get() = requireView().findViewById<ImageView>(R.id.iv_next)
val Fragment.iv_previous get() = requireView().findViewById<ImageView>(R.id.iv_previous)
val Fragment.ll_month get() = requireView().findViewById<LinearLayout>(R.id.ll_month)
val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
val Fragment.tv_month get() = requireView().findViewById<TextView>(R.id.tv_month)
val Fragment.tv_range get() = requireView().findViewById<TextView>(R.id.tv_range)
