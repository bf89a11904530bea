/*
 * Shows a payment dialog with three tabs, an icon and an action button, opened through the static
 * launcher, which keeps at most one dialog per host class in a shared map. The constructor wires
 * the listeners and calls selectTab(0). selectTab stores selectedIndex and restyles the tabs, icon
 * and button from three lazily built arrays that share one index order. The button and the icon
 * both call performAction, which picks one of three openers by selectedIndex; if the opener
 * throws, it shows a fallback alert that offers a web page.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.core.DialogUtils;
import app.util.ClipboardUtils;
import app.util.ThemeManager;
import app.core.ToastHelper;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class DonateDialog extends AppCompatDialog {
    /**
     * Calling show on this instance applies the duplicate guard; constructing DonateDialog
     * directly skips the map entirely.
     */
    public static final DonateDialogLauncher launcher = new DonateDialogLauncher(null);
    // Keyed by the host context's class name, so only one dialog shows per screen.
    private static HashMap<String, Boolean> isShowingMap = new HashMap<>();

    /**
     * Static helpers that add or remove a host key in the shared map. Both clear helpers do the
     * same removal and ignore their DialogInterface argument.
     */
    public static final class DonateDialogLauncher {
        private static final void clearShowingOnCancel(String key, DialogInterface dialogCancel) {
            DonateDialog.getShowingMap().remove(key);
        }

        private static final void clearShowingOnDismiss(String key, DialogInterface d) {
            DonateDialog.getShowingMap().remove(key);
        }

        private static final void markShowing(String key, DialogInterface dialogShow) {
            DonateDialog.getShowingMap().put(key, Boolean.TRUE);
        }

        private DonateDialogLauncher() {
        }

        /**
         * The marker argument is ignored. It only gives the public constructor a signature
         * distinct from the private one.
         */
        public DonateDialogLauncher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Does nothing when a dialog is already marked for this context's class. Two instances of
         * the same activity class share one entry. The mark is set here, once show returns, and again
         * in onShow. Dismiss, cancel and the window going away all clear it, and removing an absent
         * key has no effect, so several firing is fine.
         */
        public final void show(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            final String key = context.getClass().getName();
            // A class with no entry reads as false, so the first call for any host class always
            // builds a dialog.
            Object orDefault = DonateDialog.getShowingMap().getOrDefault(key, false);
            Intrinsics.checkNotNullExpressionValue(orDefault, "isShowingMap.getOrDefault(key, false)");
            if (!((Boolean) orDefault).booleanValue()) {
                Dialog dialog = new DonateDialog(context);
                // The listeners are attached before show; an OnShowListener set after show would
                // miss the show event.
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
                // The dialog itself is passed as the DialogInterface argument, which
                // clearShowingOnDismiss does not use.
                DialogUtils.onWindowGone(dialog, () -> clearShowingOnDismiss(key, dialog));
                dialog.show();
                // Marking as soon as show returns means a second show call made before the onShow
                // callback already sees the key set.
                markShowing(key, dialog);
            }
        }
    }

    /**
     * Current tab, 0 to 2. Only selectTab writes it, after its range check, and performAction
     * reads it. It starts at 0, which the constructor's selectTab(0) also sets.
     */
    private int selectedIndex;
    /**
     * Each Lazy runs its supplier on first getValue and then caches the result. The constructor
     * first reaches them after setContentView. Entries found with findViewById can be null, so
     * every use checks for null.
     */
    private final Lazy tabViews = LazyKt.lazy(new TabViewsSupplier(this));
    private final Lazy tabColors = LazyKt.lazy(DonateColors.INSTANCE);
    private final Lazy tabIcons = LazyKt.lazy(DonateIcons.INSTANCE);
    private final Lazy iconView = LazyKt.lazy(new IconViewSupplier(this));
    private final Lazy actionButton = LazyKt.lazy(new ActionButtonSupplier(this));

    /**
     * Builds the tabs in index order 0, 1, 2. That order must line up with DonateColors,
     * DonateIcons and the branches in performAction.
     */
    static final class TabViewsSupplier extends Lambda<TextView[]> implements Function0<TextView[]> {
        final DonateDialog this$0;

        TabViewsSupplier(DonateDialog $receiver) {
            super(0);
            this.this$0 = $receiver;
        }

        @Override // kotlin.jvm.functions.Function0
        public final TextView[] invoke() {
            return new TextView[]{(TextView) this.this$0.findViewById(R.id.donateTabAlipay), (TextView) this.this$0.findViewById(R.id.donateTabWechat), (TextView) this.this$0.findViewById(R.id.donateTabQq)};
        }
    }

    static final class IconViewSupplier extends Lambda<ImageView> implements Function0<ImageView> {
        final DonateDialog this$0;

        IconViewSupplier(DonateDialog $receiver) {
            super(0);
            this.this$0 = $receiver;
        }

        @Override // kotlin.jvm.functions.Function0
        public final ImageView invoke() {
            return (ImageView) this.this$0.findViewById(R.id.donateIcon);
        }
    }

    static final class ActionButtonSupplier extends Lambda<Button> implements Function0<Button> {
        final DonateDialog this$0;

        ActionButtonSupplier(DonateDialog $receiver) {
            super(0);
            this.this$0 = $receiver;
        }

        @Override // kotlin.jvm.functions.Function0
        public final Button invoke() {
            return (Button) this.this$0.findViewById(R.id.donateActionButton);
        }
    }

    /**
     * Returns the static map itself, not a copy, so the launcher's put and remove calls change the
     * one shared instance.
     */
    public static final HashMap getShowingMap() {
        return isShowingMap;
    }

    /**
     * The index is the tab position captured when the constructor registered this listener.
     */
    private static final void onTabClick(DonateDialog this$0, int index, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.selectTab(index);
    }

    /**
     * Indices outside 0 to tabs-1, such as -1 or 3, return at once and leave selectedIndex and all
     * styling unchanged.
     */
    private final void selectTab(int index) {
        if (index >= 0) {
            TextView[] tabViews2 = getTabViews();
            if (index < tabViews2.length) {
                this.selectedIndex = index;
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // The theme colors for unselected tabs are resolved again on every call rather
                // than cached.
                int tabBg = ThemeManager.resolveThemeAttr(context, R.attr.homeBackground);
                Context context2 = getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "context");
                int tabTextPrimary = ThemeManager.resolveThemeAttr(context2, android.R.attr.textColorPrimary);
                // Every tab is restyled on each call, so the previously selected tab is reset
                // without being tracked. For index 1, tabs 0 and 2 get the theme background and
                // primary text color, and tab 1 gets tabColors[1] as background and -1 (opaque
                // white) as text.
                int nextIndex = 0;
                for (TextView tab : getTabViews()) {
                    int _index = nextIndex;
                    nextIndex++;
                    if (_index != index) {
                        if (tab != null) {
                            tab.setBackgroundColor(tabBg);
                        }
                        if (tab != null) {
                            tab.setTextColor(tabTextPrimary);
                        }
                    } else {
                        if (tab != null) {
                            tab.setBackgroundColor(getTabColors()[index].intValue());
                        }
                        if (tab != null) {
                            tab.setTextColor(-1);
                        }
                    }
                }
                ImageView iconImage = getIconView();
                if (iconImage != null) {
                    iconImage.setImageResource(getTabIcons()[index].intValue());
                }
                // Index 2 gets a fixed label. The other tabs build the label from a fixed prefix
                // followed by the selected tab's own text.
                if (index == 2) {
                    Button it = getActionButton();
                    if (it != null) {
                        it.setText("复制QQ号并跳转");
                    }
                } else {
                    Button it2 = getActionButton();
                    if (it2 != null) {
                        TextView selectedTab = getTabViews()[index];
                        it2.setText("跳转" + (selectedTab != null ? selectedTab.getText() : null));
                    }
                }
                // The button tint reuses tabColors[index], so it matches the selected tab's
                // background.
                Button it3 = getActionButton();
                if (it3 != null) {
                    it3.setBackgroundTintList(ColorStateList.valueOf(getTabColors()[index].intValue()));
                }
            }
        }
    }

    private static final void dismissOnClick(DonateDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    private static final void onPrimaryClick(DonateDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.performAction();
    }

    /**
     * A click on the icon runs the same action as the button.
     */
    private static final void onSecondaryClick(DonateDialog this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.performAction();
    }

    /**
     * Maps selectedIndex 0, 1 and 2 to openAlipay, openWeChat and openQq; any other value falls
     * back to openAlipay. Any Exception from an opener is printed and turned into an alert. Its
     * positive button opens a web page through WebViewActivity, and its negative button has no
     * listener, so it only closes the alert.
     */
    private final void performAction() {
        try {
            int i = this.selectedIndex;
            if (i == 0) {
                openAlipay();
            } else if (i != 1) {
                if (i == 2) {
                    openQq();
                } else {
                    openAlipay();
                }
            } else {
                openWeChat();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(getContext()).setTitle("跳转失败").setMessage("您没有安装该应用,是否打开纯记账官网支持作者").setPositiveButton("打开", new DialogInterface.OnClickListener() {

                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialog, int i) {
                    WebViewActivity.Companion.openDownload(DonateDialog.this.getContext(), "https://www.donate-site.example/#donates");
                }
            }).setNegativeButton("取消", (DialogInterface.OnClickListener) null).show();
        }
    }

    /**
     * Starts a VIEW intent for a fixed deep-link URI. NEW_TASK lets startActivity run from a
     * context that is not an activity. When nothing handles the URI, startActivity throws
     * ActivityNotFoundException, which performAction catches.
     */
    private final void openAlipay() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2Fexamplepaycode%3F_s%3Dweb-other&_t=1472443966571#Intent;scheme=alipayqr;package=com.eg.android.AlipayGphone;end"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private final void openWeChat() {
        // getLaunchIntentForPackage returns null when the package has no launch activity. The flag
        // is added only to a non-null intent, and the intent is passed on as is, so any exception
        // from startActivity reaches performAction's catch.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private final void openQq() {
        // The copy and the toast happen before the launch attempt, so the number stays on the
        // clipboard even when the launch throws.
        ClipboardUtils.INSTANCE.copy("100000001");
        ToastHelper.show$default("作者QQ号已复制到剪切板", 0, 0, 0, null, 30, null);
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /**
     * Back and outside touches are disabled, so the shown ways to close this dialog are the close
     * button and dismiss calls.
     */
    public DonateDialog(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView((int) R.layout.fragment_donate);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // close button
        View closeBtn = findViewById(R.id.btn_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    DonateDialog.dismissOnClick(DonateDialog.this, view);
                }
            });
        }
        int nextIndex = 0;
        for (TextView textView : getTabViews()) {
            // Each listener captures its own final copy of the index, because the loop counter
            // keeps changing.
            final int _index = nextIndex;
            nextIndex++;
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        DonateDialog.onTabClick(DonateDialog.this, _index, view);
                    }
                });
            }
        }
        // Runs after setContentView and the tab wiring, so the first tab's colors, icon, button
        // text and tint are in place before the dialog is shown.
        selectTab(0);
        View donateActionBtn = getActionButton();
        if (donateActionBtn != null) {
            donateActionBtn.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    DonateDialog.onPrimaryClick(DonateDialog.this, view);
                }
            });
        }
        View donateIcon = getIconView();
        if (donateIcon != null) {
            donateIcon.setOnClickListener(new View.OnClickListener() {

                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    DonateDialog.onSecondaryClick(DonateDialog.this, view);
                }
            });
        }
        // Clears the window background so the layout's own background shows, keeps the soft
        // keyboard hidden (mode 3), and sets width -1 (MATCH_PARENT) to span the screen.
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
     * Each getter unwraps its Lazy, so the supplier runs only on the first call.
     */
    private final Button getActionButton() {
        return (Button) this.actionButton.getValue();
    }

    private final ImageView getIconView() {
        return (ImageView) this.iconView.getValue();
    }

    private final TextView[] getTabViews() {
        return (TextView[]) this.tabViews.getValue();
    }

    private final Integer[] getTabColors() {
        return (Integer[]) this.tabColors.getValue();
    }

    private final Integer[] getTabIcons() {
        return (Integer[]) this.tabIcons.getValue();
    }
}
