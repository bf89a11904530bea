/*
 * Answers the launcher's create-shortcut request with a shortcut that opens FlashActivity, then
 * closes itself without showing anything. The work runs in onBeforeSetContent, so finish is called
 * before any layout is set. For any other launch action the activity finishes without setting a
 * result.
 */
package com.velneria.accountbook.ui.activity.shortcut;

import com.velneria.accountbook.R;
import android.content.Intent;
import android.view.View;

import com.velneria.accountbook.ui.activity.FlashActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.BaseActivity;

/**
 * 快捷方式添加
 */
public final class AddOne extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
    @Override
    protected void onBeforeSetContent() {
        super.onBeforeSetContent();
        if ("android.intent.action.CREATE_SHORTCUT".equals(getIntent().getAction())) { //判断是否是创建快方式
            Intent intent = new Intent(); //创建一个意图
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.add_one)); //放置快捷方式名称
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher)); //这里放置快捷方式图标
            // Builds the launch intent with FlashActivity's defaulted helper, leaving its second
            // argument at its Kotlin default value.
            Intent shortcutIntent = FlashActivity.Companion.createIntentWithAction$default(FlashActivity.Companion, getAppContext(), null, 2, null);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); //图标点击快方式要打开的activity
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
