// View properties of layout activity_main, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.activity_main.*: each finds its view by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.velneria.accountbook.R
import com.velneria.accountbook.view.CustomViewPager

val Activity.drawer_layout get() = findViewById<DrawerLayout>(R.id.drawer_layout)
val Activity.nav_view get() = findViewById<NavigationView>(R.id.nav_view)
val Activity.viewPager get() = findViewById<CustomViewPager>(R.id.viewPager)
