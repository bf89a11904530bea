/*
 * Binds each PackageItem to an item_package row: the label goes to the text view and the icon
 * drawable to the image view. The list given to the constructor becomes the adapter's data.
 */
package com.velneria.accountbook.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.PackageItem;

import java.util.List;

/**
 * Installed apps: each row shows the app's icon and label.
 */
public final class PackageAdapter extends BaseQuickAdapter<PackageItem, BaseViewHolder> {
    public PackageAdapter(List<PackageItem> data) {
        super(R.layout.item_package, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageItem item) {
        // The label is a CharSequence, so any text styling it carries is kept.
        helper.setText(R.id.tv_label, item.getLabel());
        ((ImageView) helper.getView(R.id.iv_icon)).setImageDrawable(item.getIcon());
    }
}
