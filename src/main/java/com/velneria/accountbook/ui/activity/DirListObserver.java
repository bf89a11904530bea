/*
 * Receives a directory listing and shows it in AutoBackupHistoryActivity. The first entry of the
 * sorted list becomes the activity's currentPath and the rest become the adapter's data; the
 * pull-to-refresh spinner is stopped whether the request succeeded or not.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velneria.accountbook.R;
import com.velneria.accountbook.network.webdav.DavBean;

import java.util.List;

import app.network.client.ProgressDialogObserver;

public final class DirListObserver extends ProgressDialogObserver<DavBean> {
    final AutoBackupHistoryActivity activity;

    /**
     * The boolean is passed straight to ProgressDialogObserver as its second argument.
     * loadDirectory passes true for initial loads and false otherwise.
     */
    DirListObserver(boolean z, AutoBackupHistoryActivity autoBackupHistoryActivity, Context context) {
        super(context, z, 0, 4, null);
        this.activity = autoBackupHistoryActivity;
    }

    @Override // app.network.client.ProgressDialogObserver
    protected void onComplete(boolean success) {
        super.onComplete(success);
        ((SwipeRefreshLayout) activity.getViewById(R.id.srl)).setRefreshing(false);
    }

    @Override // app.network.client.ProgressDialogObserver
    protected void onSuccess(DavBean it) {
        List<DavBean.ResponseBean> list;
        if (it != null) {
            list = it.getList();
        } else {
            list = null;
        }
        DirListObserver dirListObserver = this;
        DavBean.ResponseBean first;
        // A null DavBean or list sets currentPath to null and clears the adapter. Later parent or
        // refresh actions then fall back to the default backup dir.
        AutoBackupHistoryActivity.setCurrentPath(dirListObserver.activity, (list != null && (first = list.get(0)) != null) ? first.getHref() : null);
        List<DavBean.ResponseBean> newItems = list != null ? list.subList(1, list.size()) : null;
        AutoBackupHistoryActivity.getAdapter(dirListObserver.activity).setNewData(newItems);
    }
}
