package com.velneria.accountbook.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the older screens: the current {@link app.ui.BaseActivity} under the hook names they were
 * written for. After the layout is set, bindViews and initViews run, then initView, initData and
 * initContent.
 */
public abstract class BaseActivity extends app.ui.BaseActivity {

    protected Context context;
    protected Context mContext;
    protected Bundle extras;

    /** The layout, for screens that name it here instead of in getLayoutId. */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        int layoutResId = getLayoutResId();
        return layoutResId != 0 ? layoutResId : super.getLayoutId();
    }

    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();
        context = this;
        mContext = this;
        extras = getIntentExtras();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        bindViews();
        initViews();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        initView();
        initData();
        initContent();
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initContent() {
    }

    protected void setToolbarTitle(int titleRes) {
        setToolbarTitleRes(titleRes);
    }

    /** True keeps the screen open when the toolbar's back arrow is pressed. */
    protected boolean interceptBack() {
        return false;
    }

    @Override
    protected boolean isNavigationLocked() {
        return interceptBack();
    }

    protected void setPageTitle(int titleRes) {
        setToolbarTitleRes(titleRes);
    }

    protected void setTitleRes(int titleRes) {
        setToolbarTitleRes(titleRes);
    }

    protected void setTitleText(String title) {
        setToolbarTitle(title);
    }
}
