// View properties of layout activity_add_pay_account, as the Kotlin Android Extensions plugin gave them to the
// files that import kotlinx.android.synthetic.main.activity_add_pay_account.*: each finds its view by id.
package kotlinx.android.synthetic.main.activity_add_pay_account

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import com.velneria.accountbook.R
import uz.shift.colorpicker.LineColorPicker

val Activity.cb_as_record get() = findViewById<CheckBox>(R.id.cb_as_record)
val Activity.cb_hidden get() = findViewById<CheckBox>(R.id.cb_hidden)
val Activity.cb_inclusive get() = findViewById<CheckBox>(R.id.cb_inclusive)
val Activity.color_picker1 get() = findViewById<LineColorPicker>(R.id.color_picker1)
val Activity.color_picker2 get() = findViewById<LineColorPicker>(R.id.color_picker2)
val Activity.et_balance get() = findViewById<EditText>(R.id.et_balance)
val Activity.et_name get() = findViewById<EditText>(R.id.et_name)
val Activity.et_remark get() = findViewById<EditText>(R.id.et_remark)
val Activity.iv_color get() = findViewById<ImageView>(R.id.iv_color)
val Activity.sp_type get() = findViewById<Spinner>(R.id.sp_type)
