package com.velneria.accountbook.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velneria.accountbook.R;
import com.velneria.accountbook.network.webdav.DavBean;

/**
 * The entries of a WebDAV backup folder: folders with the folder icon, files with none; the name
 * and the time the server last changed it.
 */
public final class BackupHistoryAdapter extends BaseQuickAdapter<DavBean.ResponseBean, BaseViewHolder> {
    public BackupHistoryAdapter() {
        super(R.layout.item_auto_backup_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, DavBean.ResponseBean item) {
        helper.setText(R.id.tv_name, item.getDisplayName())
                .setText(R.id.tv_time, item.getLastModifiedDate())
                .setGone(R.id.tv_size, false)
                .setGone(R.id.icon, item.isDir());
        if (item.isDir()) {
            helper.setImageResource(R.id.icon, R.drawable.ic_dir);
        }
    }
}
