// View properties of layout fragment_history, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.fragment_history.*: each finds its view by id.
package kotlinx.android.synthetic.main.fragment_history

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.velneria.accountbook.R

val Fragment.calendar get() = requireView().findViewById<MaterialCalendarView>(R.id.calendar)
val Fragment.rv get() = requireView().findViewById<RecyclerView>(R.id.rv)
val Fragment.toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
