/*
 * Lists open-source projects with their developers and license, and opens pages in WebViewActivity
 * when a row is tapped. convert fills the texts and wires two click targets: the whole row opens
 * the project URL, and the version label opens the URL of the first license.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.License;
import com.velneria.accountbook.model.LicenseBean;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 开源页面的适配器类
 */
public final class LicenseAdapter extends BaseQuickAdapter<License, BaseViewHolder> {

    public LicenseAdapter() {
        super(R.layout.item_license_list);
    }

    /**
     * Opens the project page only when its URL is neither null nor empty; otherwise the tap does
     * nothing.
     */
    private static void openProjectUrl(License item, LicenseAdapter adapter, View it) {
        CharSequence url = item.getUrl();
        if (!(url == null || url.length() == 0)) {
            WebViewActivity.Companion companion = WebViewActivity.Companion;
            Context mContext = adapter.mContext;
            companion.openUrl(mContext, item.getUrl());
        }
    }

    private static void openLicenseUrl(License item, LicenseAdapter adapter, View it) {
        List<LicenseBean> licenses = item.getLicenses();
        LicenseBean bean;
        // Only the first LicenseBean is consulted; a null list or a null first entry gives no URL,
        // and then no page opens.
        CharSequence licenseUrl = licenses != null && (bean = licenses.get(0)) != null ? bean.getLicenseUrl() : null;
        if (!(licenseUrl == null || licenseUrl.length() == 0)) {
            WebViewActivity.Companion companion = WebViewActivity.Companion;
            Context mContext = adapter.mContext;
            List<LicenseBean> licenses1 = item.getLicenses();
            LicenseBean bean1;
            companion.openUrl(mContext, licenses1 != null && (bean1 = licenses1.get(0)) != null ? bean1.getLicenseUrl() : null);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull final License item) {
        // The brackets of the list's string form are stripped, so developers A and B, printed as
        // [A, B], show as A, B.
        String developers = String.valueOf(item.getDevelopers()).replace("[", "").replace("]", "");
        BaseViewHolder holder = helper.setText(R.id.tv_title, item.getProject())
                .setText(R.id.tv_description, developers)
                .setGone(R.id.tv_description, !(developers.length() == 0));
        List<LicenseBean> licenses = item.getLicenses();
        // The version label shows the string form of the first LicenseBean.
        holder.setText(R.id.tv_version, String.valueOf(licenses != null ? licenses.get(0) : null));
        helper.getView(R.id.layout_item).setOnClickListener(it -> openProjectUrl(item, this, it));
        helper.getView(R.id.tv_version).setOnClickListener(it -> openLicenseUrl(item, this, it));
    }
}
