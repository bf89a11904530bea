/*
 * Binds each UpdateLogItem to the same item_update_log text view. A header row shows the header
 * text in bold, and any other row shows the item's text in normal weight.
 */
package com.velneria.accountbook.ui.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.UpdateLogItem;

import java.util.List;

/**
 * The change log: a version title in bold, then its changes as plain rows.
 */
public final class UpdateLogAdapter extends BaseQuickAdapter<UpdateLogItem, BaseViewHolder> {
    public UpdateLogAdapter(List<UpdateLogItem> data) {
        super(R.layout.item_update_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpdateLogItem item) {
        // The typeface is set in both cases because rows are recycled; otherwise a change row
        // reusing a header's view would stay bold.
        helper.setText(R.id.tv_log, item.isHeader ? item.header : item.t);
        ((TextView) helper.getView(R.id.tv_log)).setTypeface(null, item.isHeader ? Typeface.BOLD : Typeface.NORMAL);
    }
}
