// View properties of layout fragment_home, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.fragment_home.*: each finds its view by id.
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velneria.accountbook.R

val Fragment.list get() = requireView().findViewById<RecyclerView>(R.id.list)
val Fragment.fab get() = requireView().findViewById<FloatingActionButton>(R.id.fab)
val Fragment.header get() = requireView().findViewById<View>(R.id.header)
val Fragment.toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
val Fragment.app_bar get() = requireView().findViewById<AppBarLayout>(R.id.app_bar)
val Fragment.ctl get() = requireView().findViewById<CollapsingToolbarLayout>(R.id.ctl)
val Fragment.ll_simple_statement get() = requireView().findViewById<View>(R.id.ll_simple_statement)
