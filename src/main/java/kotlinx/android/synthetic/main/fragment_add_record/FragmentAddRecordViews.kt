// View properties of layout fragment_add_record, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.fragment_add_record.*: each finds its view by id.
package kotlinx.android.synthetic.main.fragment_add_record

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sellavan.library.KeyBoardView
import com.velneria.accountbook.R

val Fragment.category_list get() = requireView().findViewById<RecyclerView>(R.id.category_list)
val Fragment.create_date get() = requireView().findViewById<TextView>(R.id.create_date)
val Fragment.keyBoardView get() = requireView().findViewById<KeyBoardView>(R.id.keyBoardView)
val Fragment.ll_money get() = requireView().findViewById<LinearLayout>(R.id.ll_money)
val Fragment.money get() = requireView().findViewById<EditText>(R.id.money)
val Fragment.money_title get() = requireView().findViewById<TextView>(R.id.money_title)
val Fragment.out_or_in get() = requireView().findViewById<TextView>(R.id.out_or_in)
val Fragment.pay_account get() = requireView().findViewById<TextView>(R.id.pay_account)
val Fragment.tv_remark get() = requireView().findViewById<TextView>(R.id.tv_remark)
val Fragment.header_keyboard get() = requireView().findViewById<LinearLayout>(R.id.header_keyboard)
