/*
 * Shows a StatementFragment built from the optional dateFrom and dateTo extras, and reports
 * shortcut usage when the screen was opened from the statistics shortcut. The companion builds the
 * launch intents. The shortcut path goes through SecurityLockActivity first whenever a launcher
 * password is stored. It passes the statement intent along as nextIntent, and the lock screen
 * opens that intent after a successful unlock.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseActivity;
import app.storage.AppPreferences;
import app.util.ShortcutHelper;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.fragment.StatementFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StatementActivity extends BaseActivity {
    /**
     * Holds the launch helpers that the static start overloads forward to.
     */
    public static final Companion Companion = new Companion(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public StatementActivity() {
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        FragmentTransaction fragmentTransaction =
                this.getSupportFragmentManager().beginTransaction();

        StatementFragment.Companion fragmentCompanion = StatementFragment.Companion;
        BaseBundle bundle = this.getIntentExtras();
        String dateFrom = bundle != null ? bundle.getString("dateFrom") : null;
        BaseBundle dateToBundle = this.getIntentExtras();

        // Missing extras give null for either date. replace() swaps whatever fragment sits in
        // fragment_manage instead of adding another on top.
        fragmentTransaction.replace(R.id.fragment_manage,
                fragmentCompanion.newInstance(dateFrom,
                        dateToBundle != null ? dateToBundle.getString("dateTo") : null)).commit();

        BaseBundle shortcutBundle = this.getIntentExtras();
        // getBoolean falls back to false, so ordinary starts without the extra do not report
        // shortcut usage.
        boolean fromShortcut = shortcutBundle != null && shortcutBundle.getBoolean("fromShortcut");

        if (fromShortcut) {
            ShortcutHelper.Companion.getInstance(this.getAppContext())
                    .reportShortcutUsed("dynamic_statistics");
        }

    }

    public static void start(Context context) {
        // Mask 6 sets bits 2 and 4, so both dateFrom and dateTo fall back to null.
        Companion.startDefaults(Companion, context, null, null, 6, null);
    }

    public static void start(Context context, String dateFrom, String dateTo) {
        Companion.start(context, dateFrom, dateTo);
    }

    public static final class Companion {
        public final void start(Context context, String dateFrom, String dateTo) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity((new Intent(context, StatementActivity.class)).putExtra("dateFrom",
                    dateFrom).putExtra("dateTo", dateTo));
        }

        public static void startDefaults(Companion companion, Context context,
                                         String dateFrom, String dateTo, int mask, Object obj) {
            // Each set bit swaps one argument for null: bit 2 clears dateFrom and bit 4 clears
            // dateTo; the last parameter is ignored.
            if ((mask & 2) != 0) {
                dateFrom = null;
            }

            if ((mask & 4) != 0) {
                dateTo = null;
            }

            companion.start(context, dateFrom, dateTo);
        }

        /**
         * 从快捷方式启动，支持锁屏密码保护
         */
        public final void startFromShortcut(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = (new Intent(context, StatementActivity.class))
                    .putExtra("fromShortcut", true)
                    .addFlags(131072)
                    .addFlags(4194304);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(context, Statemen\u2026CTIVITY_BROUGHT_TO_FRONT)");
            // With a password stored, the lock screen starts in unlock mode and carries this
            // intent, so the statement opens only after a gesture or fingerprint match; without
            // one, the statement starts directly.
            if (AppPreferences.hasLauncherPassword()) {
                SecurityLockActivity.Companion.start(context, intent);
            } else {
                context.startActivity(intent);
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
