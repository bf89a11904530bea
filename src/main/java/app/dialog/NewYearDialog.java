/*
 * Shows a cancelable greeting dialog whose title, subtitle and body depend on today's date and on
 * the years elapsed since 2016. Like DonateDialog's launcher, this launcher keeps at most one
 * dialog per host class name, in its own static map. One text view opens a payment deep link and
 * then schedules DonateDialog's launcher after a delay; another opens a WeChatDialog. The action
 * text calls one of two preference setters depending on ChineseDateUtils.isYearEnd, then dismisses
 * the dialog and shows a toast.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.core.DialogUtils;
import app.storage.AppPreferences;
import app.util.ChineseDateUtils;
import app.core.ToastHelper;

import com.velneria.accountbook.R;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.HashMap;

public final class NewYearDialog extends AppCompatDialog {
    public static final NewYearDialogLauncher launcher = new NewYearDialogLauncher(null);
    // Keyed by the host context's class name, so only one dialog shows per screen.
    private static HashMap<String, Boolean> isShowingMap = new HashMap<>();

    /**
     * Unlike DonateDialog, this dialog can be cancelled by back press or an outside touch, so the
     * launcher's cancel listener can fire here.
     */
    private NewYearDialog(Context context) {
        super(context);
        // A final copy of the context for the click listeners to capture. They receive the host
        // context rather than the dialog.
        final Context context2 = context;
        setContentView((int) R.layout.dialog_new_year);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View donateText = findViewById(R.id.donateAlipayText);
        if (donateText != null) {
            donateText.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    NewYearDialog.onDonateClick(context2, view);
                }
            });
        }
        View thankText = findViewById(R.id.donateWechatText);
        if (thankText != null) {
            thankText.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    NewYearDialog.onInfoClick(context2, view);
                }
            });
        }
        TextView actionText = (TextView) findViewById(R.id.dialogActionText);
        if (actionText != null) {
            // At year end the action text gets a fixed label and passes false to
            // setNewYearEveDialogShown. Otherwise the layout's own text is kept and the click
            // passes false to setNewYearDialogShown.
            if (ChineseDateUtils.isYearEnd()) {
                actionText.setText("今日不再提示");
                actionText.setOnClickListener(new View.OnClickListener() {

                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        NewYearDialog.onNoRemindTodayClick(NewYearDialog.this, view);
                    }
                });
            } else {
                actionText.setOnClickListener(new View.OnClickListener() {

                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        NewYearDialog.onNoRemindClick(NewYearDialog.this, view);
                    }
                });
            }
        }
        // number of years since 2016
        int yearIndex = Calendar.getInstance().get(1) - 2016;
        TextView textView = (TextView) findViewById(R.id.dialogInvitationTitle);
        if (textView != null) {
            textView.setText(ChineseDateUtils.getTodayLabel());
        }
        TextView textView2 = (TextView) findViewById(R.id.dialogInvitationSubtitle);
        if (textView2 != null) {
            // In 2025 this reads 9TH ANNIVERSARY. The suffix is always TH, and for years before
            // 2016 the number is negative.
            textView2.setText(yearIndex + "TH ANNIVERSARY");
        }
        String[] yearText = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十"};
        // Indices 0 through 20, the array's last index, use the matching word. Any other value,
        // such as 24 in 2040 or -1 in 2015, falls back to plain digits.
        String yearNumber = (yearIndex < 0 || yearIndex > ArraysKt.getLastIndex(yearText)) ? String.valueOf(yearIndex) : yearText[yearIndex];
        TextView textView3 = (TextView) findViewById(R.id.dialogInvitationContent);
        if (textView3 != null) {
            // trimIndent strips the common leading indentation and the blank first and last lines,
            // leaving the lines flush left with the empty separator line kept.
            textView3.setText(StringsKt.trimIndent("\n            在这辞旧迎新的时刻，\n            纯记账已陪您走过第" + yearNumber + "个春秋。\n            \n            愿新的一年，\n            所得皆所愿，所行皆坦途。\n        "));
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            window.setSoftInputMode(3);
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = -1;
            }
        }
    }

    /**
     * Public entry used by the launcher. The marker is ignored and only keeps the signature
     * distinct from the private constructor.
     */
    public NewYearDialog(Context context, DefaultConstructorMarker $constructor_marker) {
        this(context);
    }

    public static final class NewYearDialogLauncher {
        private static final void clearShowingOnCancel(String key, DialogInterface dialogCancel) {
            NewYearDialog.getShowingMap().remove(key);
        }

        private static final void clearShowingOnDismiss(String key, DialogInterface d) {
            NewYearDialog.getShowingMap().remove(key);
        }

        private static final void markShowing(String key, DialogInterface dialogShow) {
            NewYearDialog.getShowingMap().put(key, Boolean.TRUE);
        }

        private NewYearDialogLauncher() {
        }

        public NewYearDialogLauncher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Applies the same guard as DonateDialog's launcher. A missing key reads as false, the
         * listeners are set before show, and the key is marked right after show and again in
         * onShow. Dismiss, cancel or loss of the window removes it.
         */
        public final void show(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            final String key = context.getClass().getName();
            Object orDefault = NewYearDialog.getShowingMap().getOrDefault(key, false);
            Intrinsics.checkNotNullExpressionValue(orDefault, "isShowingMap.getOrDefault(key, false)");
            if (!((Boolean) orDefault).booleanValue()) {
                Dialog dialog = new NewYearDialog(context, null);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface dialogInterface) {
                        markShowing(key, dialogInterface);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        clearShowingOnDismiss(key, dialogInterface);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        clearShowingOnCancel(key, dialogInterface);
                    }
                });
                DialogUtils.onWindowGone(dialog, () -> clearShowingOnDismiss(key, dialog));
                dialog.show();
                markShowing(key, dialog);
            }
        }
    }

    public static final HashMap getShowingMap() {
        return isShowingMap;
    }

    /**
     * Only ActivityNotFoundException is caught. The fallback wraps a web VIEW intent in a chooser
     * titled with download_hint. In both cases DonateDialog is shown for the same context 1200 ms
     * later on the main looper, whether or not this dialog is still open.
     */
    private static final void onDonateClick(final Context $context, View it) {
        Intrinsics.checkNotNullParameter($context, "$context");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2Fexamplepaycode%3F_s%3Dweb-other&_t=1472443966571#Intent;scheme=alipayqr;package=com.eg.android.AlipayGphone;end"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            $context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            $context.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse("https://www.donate-site.example/#donates")), $context.getString(R.string.download_hint)));
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override // java.lang.Runnable
            public final void run() {
                NewYearDialog.showDonateDialog($context);
            }
        }, 1200);
    }

    /**
     * Each click builds and shows a new WeChatDialog, with no guard against duplicates.
     */
    private static final void onInfoClick(Context $context, View it) {
        Intrinsics.checkNotNullParameter($context, "$context");
        new WeChatDialog($context).show();
    }

    /**
     * Any exception from the delayed launcher call is caught and dropped, so a failed show leaves
     * no trace.
     */
    private static final void showDonateDialog(Context $context) {
        Intrinsics.checkNotNullParameter($context, "$context");
        try {
            DonateDialog.launcher.show($context);
        } catch (Exception e) {
        }
    }

    /**
     * Passes false to the eve flag, then dismisses the dialog, which fires the launcher's dismiss
     * listener and frees the key before the toast appears.
     */
    private static final void onNoRemindTodayClick(NewYearDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppPreferences.setNewYearEveDialogShown(false);
        this$0.dismiss();
        ToastHelper.show$default("祝您新年记账愉快 ✨", 0, 0, 0, null, 30, null);
    }

    /**
     * The same sequence as onNoRemindTodayClick, but it passes false to the general new-year flag
     * instead.
     */
    private static final void onNoRemindClick(NewYearDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppPreferences.setNewYearDialogShown(false);
        this$0.dismiss();
        ToastHelper.show$default("祝您新年记账愉快 ✨", 0, 0, 0, null, 30, null);
    }
}
