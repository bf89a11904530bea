// View properties of layout activity_category_manager, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.activity_category_manager.*: each finds its view by id.
package kotlinx.android.synthetic.main.activity_category_manager

import android.app.Activity
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velneria.accountbook.R

val Activity.btn_add_category get() = findViewById<Button>(R.id.btn_add_category)
val Activity.tabLayout get() = findViewById<TabLayout>(R.id.tabLayout)
val Activity.vp get() = findViewById<ViewPager>(R.id.vp)
