// View properties of layout activity_auto_backup_history, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.activity_auto_backup_history.*: each finds its view by id.
package kotlinx.android.synthetic.main.activity_auto_backup_history

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velneria.accountbook.R

val Activity.list get() = findViewById<RecyclerView>(R.id.list)
val Activity.srl get() = findViewById<SwipeRefreshLayout>(R.id.srl)
