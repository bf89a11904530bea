package app.adapter

import android.widget.TextView
import com.velneria.accountbook.R
import f2.b_2
import f2.c_2
import kotlin.text.Regex

/**
 * 文本行列表适配器
 *
 * 用于显示纯文本列表
 */
class TextLineAdapter : b_2<String, c_2>(R.layout.view_text_line_list_item) {

    override fun R(helper: c_2, item: String?) {
        val textView = helper.a as TextView
        // A null item gives null text; the pattern matches each carriage return, line feed or tab.
        textView.text = item?.let {
            Regex("[\r\n\t]").replace(it, " ")
        }
    }
}
