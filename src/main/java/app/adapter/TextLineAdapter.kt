/*
 * Shows each string as one text row, with every carriage return, line feed and tab replaced by a
 * space; a null item leaves the text empty.
 */
package app.adapter

import android.widget.TextView
import com.velneria.accountbook.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlin.text.Regex

/**
 * 文本行列表适配器
 *
 * 用于显示纯文本列表
 */
class TextLineAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_text_line_list_item) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        val textView = helper.itemView as TextView
        textView.text = item?.let {
            Regex("[\r\n\t]").replace(it, " ")
        }
    }
}
