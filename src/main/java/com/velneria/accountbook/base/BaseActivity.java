package com.velneria.accountbook.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the older screens: the current app.ui.BaseActivity under the hook and helper names
 * those screens use. Hooks run in this order: views (initViews, bindViews), then data
 * (initData, initView, initContent).
 */
public class BaseActivity extends app.ui.BaseActivity {
    protected Context context;
    protected Context mContext;
    protected Bundle extras;

    @Override
    protected void onCreate(Bundle bundle) {
        context = this;
        mContext = this;
        extras = getIntent().getExtras();
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return super.getLayoutId();
    }

    @Override
    protected void onInitViews() {
        initViews();
        bindViews();
    }

    @Override
    protected void onDataReady() {
        initData();
        initView();
        initContent();
    }

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initContent() {
    }

    /** True keeps the screen open when the toolbar's back arrow is pressed. */
    protected boolean interceptBack() {
        return false;
    }

    @Override
    protected boolean isNavigationLocked() {
        return interceptBack();
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitleRes(resId);
    }

    protected void setPageTitle(int resId) {
        setToolbarTitleRes(resId);
    }

    protected void setTitleRes(int resId) {
        setToolbarTitleRes(resId);
    }

    protected void setTitleText(String text) {
        setToolbarTitle(text);
    }
}
