// View properties of layout dialog_picker_icon, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.dialog_picker_icon.*: each finds its view by id.
package kotlinx.android.synthetic.main.dialog_picker_icon

import androidx.fragment.app.Fragment
import com.velneria.accountbook.view.CustomViewPager
import com.google.android.material.tabs.TabLayout
import com.velneria.accountbook.R

val Fragment.tabLayout get() = requireView().findViewById<TabLayout>(R.id.tabLayout)
val Fragment.viewPager get() = requireView().findViewById<CustomViewPager>(R.id.viewPager)
