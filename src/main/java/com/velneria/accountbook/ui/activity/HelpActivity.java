/*
 * Shows a help screen: getLayoutId supplies the activity_help layout, and initContent runs the
 * base setup before setting the page title from the help string.
 */
package com.velneria.accountbook.ui.activity;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;

/**
 * 使用方法
 */
public class HelpActivity extends BaseActivity {
    public static int helpVisits = 0;

    @Override
    protected void initContent(){
        super.initContent();
        setPageTitle(R.string.help);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }
}
