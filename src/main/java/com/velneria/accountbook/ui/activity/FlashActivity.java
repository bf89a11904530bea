/*
 * Acts as the launch entry point: on create it shows the welcome slides, a two-second holiday
 * splash, or nothing, then forwards to a target screen. launchTarget first lets the
 * notification-settings opener consume the intent's data URI, then picks the destination from the
 * intent action or the type extra. The slides appear when the showWelcome extra is set or when the
 * stored welcome version is behind the app's version code. Finishing them saves the current
 * version code so they stay hidden afterwards. A main-looper handler runs the delayed launch and
 * is cleared in onDestroy.
 */
package com.velneria.accountbook.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.velneria.accountbook.FlashImageIntroFragment;
import com.velneria.accountbook.MainActivity;
import com.velneria.accountbook.R;
import com.velneria.accountbook.WelcomeLastIntroFragment;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import app.storage.AppPreferences;
import app.storage.NotificationSettingsOpener;
import app.util.ChineseDateUtils;
import app.util.ThemeManager;

import theme.ThemeColors;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import app.config.AppConfig;

import app.core.ActivityStack;
import app.core.AppContextHolder;

/**
 * 应用程序引导页面
 */
public final class FlashActivity extends AppIntro {
    public static final Companion Companion = new Companion(null);
    public Map<Integer, View> viewCache;
    /**
     * Lazily resolves to this activity itself, which serves as the Context for every helper call.
     */
    private final Lazy activityLazy;
    /**
     * Reads the launching intent's extras on first use and keeps that result, so a later change of
     * intent is not seen.
     */
    private final Lazy extrasLazy;
    /**
     * Main-thread handler for the delayed splash launch; onDestroy removes all its callbacks so
     * launchTarget cannot run after the activity is gone.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());

    public FlashActivity() {
        this.viewCache = new LinkedHashMap<>();
        final class ActivityProvider extends Lambda<FlashActivity> implements Function0<FlashActivity> {
            ActivityProvider() {
                super(0);
            }

            @Override
            public final FlashActivity invoke() {
                return FlashActivity.this;
            }
        }
        this.activityLazy = LazyKt.lazy(new ActivityProvider());
        final class ExtrasProvider extends Lambda<Bundle> implements Function0<Bundle> {
            ExtrasProvider() {
                super(0);
            }

            @Override
            public final Bundle invoke() {
                return FlashActivity.this.getIntent().getExtras();
            }
        }
        this.extrasLazy = LazyKt.lazy(new ExtrasProvider());
    }

    private final Bundle getExtrasBundle() {
        return (Bundle) this.extrasLazy.getValue();
    }

    private final Context getActivityContext() {
        return (Context) this.activityLazy.getValue();
    }

    public static final Intent createIntent(Context context) {
        return Companion.createIntent(context);
    }

    /**
     * Missing extras count as false, so a plain launch never forces the slides.
     */
    private final boolean shouldShowWelcome() {
        Bundle extrasBundle = getExtrasBundle();
        if (extrasBundle != null) {
            return extrasBundle.getBoolean("showWelcome", false);
        }
        return false;
    }

    private final void launchTarget() {
        // When the opener accepts the data URI, the activity finishes without opening any other
        // screen.
        if (getIntent() != null && getIntent().getData() != null) {
            NotificationSettingsOpener companion = NotificationSettingsOpener.instance;
            if (companion.handleUri(getActivityContext(), getIntent().getData())) {
                finish();
                return;
            }
        }
        String action = getIntent().getAction();
        // 1 is the fallback; any value other than 2 to 5 ends at MainActivity.
        int i8 = 1;
        // 先按 action 决定跳转目标，未匹配时再读取 extras 中的 type
        resolve: {
            if (action != null) {
                // Each hash constant is only a quick filter and the paired equals call confirms
                // the action, so a colliding string falls through to the extras: HISTORY gives 4,
                // ADD_ONE gives 3, STATISTICS gives 5.
                int hashCode = action.hashCode();
                if (hashCode != 1777118744) {
                    if (hashCode != -1754476365) {
                        if (hashCode == 319753119 && action.equals("com.velneria.accountbook.action.HISTORY")) {
                            i8 = 4;
                            break resolve;
                        }
                    } else if (action.equals("com.velneria.accountbook.action.ADD_ONE")) {
                        i8 = 3;
                        break resolve;
                    }
                } else if (action.equals("com.velneria.accountbook.action.STATISTICS")) {
                    i8 = 5;
                    break resolve;
                }
            }
            // Reached only when the action is null or unrecognised; the type extra (default 1)
            // then decides, so an intent from createIntent with no action yields 2.
            Bundle extrasBundle = getExtrasBundle();
            if (extrasBundle != null) {
                i8 = extrasBundle.getInt("type", 1);
            }
        }
        // Types 2 and 3 both open the add-record screen from a shortcut and differ only in the
        // flag passed (false for 2, true for 3); 4 opens history, 5 the statement screen, anything
        // else the main activity.
        if (i8 != 2) {
            if (i8 != 3) {
                if (i8 != 4) {
                    if (i8 != 5) {
                        MainActivity.Companion.start(getActivityContext());
                    } else {
                        StatementActivity.Companion.startFromShortcut(getActivityContext());
                    }
                } else {
                    HistoryActivity.Companion.startFromShortcut(getActivityContext());
                }
            } else {
                AddRecordAndTransferAccountActivity.startFromShortcut(getActivityContext(), true);
            }
        } else {
            AddRecordAndTransferAccountActivity.startFromShortcut(getActivityContext(), false);
        }
        // The fade and finish run for every routed target, so this entry screen is closed once it
        // has forwarded.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
        finish();
    }

    private static final void launchAfterDelay(FlashActivity flashActivity) {
        flashActivity.launchTarget();
    }

    /**
     * Colours the task description and navigation bar with the given colour, its alpha forced to
     * 255; opaque black (all RGB channels zero) is replaced by the theme's colorPrimary. The
     * boolean sets or clears one system UI visibility bit and leaves the other bits untouched.
     */
    private final void applySystemBars(final int i8, boolean z) {
        int i9 = Build.VERSION.SDK_INT;
        int argb = Color.argb(255, Color.red(i8), Color.green(i8), Color.blue(i8));
        if (argb == -16777216) {
            argb = ThemeManager.resolveThemeAttr(getActivityContext(), R.attr.colorPrimary);
        }
        ActivityManager.TaskDescription taskDescription;
        // API 28 and above accept a resource id for the task icon; older releases need a decoded
        // Bitmap.
        if (i9 >= 28) {
            taskDescription = new ActivityManager.TaskDescription(getString(R.string.app_name), R.mipmap.ic_launcher, argb);
        } else {
            taskDescription = new ActivityManager.TaskDescription(getString(R.string.app_name), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), argb);
        }
        setTaskDescription(taskDescription);
        getWindow().setNavigationBarColor(argb);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (z) {
            systemUiVisibility |= 8192;
        } else {
            systemUiVisibility &= ~8192;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the slides were opened with showWelcome, so the startup slides
        // and the splash cannot be left with back.
        if (shouldShowWelcome()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        ActivityStack.register(this);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | 0x1500);
        // Normal launches skip the slides once the saved welcome version is at least the current
        // version code: saved 42 with app 42 skips, while app 43 shows them.
        if (!shouldShowWelcome() && AppPreferences.getVersionWelcomeCode() >= AppContextHolder.getVersionCode()) {
            // During the spring holiday a single image slide is shown with every intro control
            // hidden, and launchTarget runs 2000 ms later instead of at once. The image is picked
            // in order: year end, then festival day, then the general holiday picture.
            if (ChineseDateUtils.isSpringHoliday()) {
                addSlide(FlashImageIntroFragment.Companion.newInstance$default(FlashImageIntroFragment.Companion, ChineseDateUtils.isYearEnd() ? R.mipmap.ic_flash_new_years_eve : ChineseDateUtils.isSpringFestival() ? R.mipmap.ic_flash_spring_newyear : R.mipmap.ic_flash_spring_holiday, null, 2, null));
                showSkipButton(false);
                setProgressButtonEnabled(false);
                showSeparator(false);
                showPagerIndicator(false);
                FlashActivity activity = this;
                // Posting through the handler lets onDestroy cancel the pending launch.
                this.splashHandler.postDelayed(() -> launchAfterDelay(activity), 2000L);
            } else {
                launchTarget();
            }
        } else {
            // Slide path: the navigation bar takes the primary colour with the visibility bit
            // cleared, and slide text uses a contrast colour derived from that same colour.
            setColorTransitionsEnabled(true);
            setImmersiveMode(true);
            int color = ContextCompat.getColor(getActivityContext(), R.color.primary_color);
            applySystemBars(color, false);
            int contrastColor = ThemeColors.contrastColor(color);
            // Backgrounds step through colorPrimary_300, _400 and _500, with plain colorPrimary on
            // the last slide; titles and descriptions both use the contrast colour.
            addSlide(AppIntroFragment.newInstance(new SliderPage("久违了，老朋友", "距离上次更新，竟然已过去五个春秋。感谢你一直把它留在手机里。\n\n虽然它略显“古老”，但幸好，它依然忠实地记录着你生活的每一笔。", R.drawable.ic_intro_welcome_back, ThemeManager.resolveThemeAttr(getActivityContext(), R.attr.colorPrimary_300), contrastColor, contrastColor, 0, 0, null, null, 960, null)));
            addSlide(AppIntroFragment.newInstance(new SliderPage("关于消失的五年", "这五年，我也经历了人生的起伏。\n\n曾以为“够用就好”是对简洁的坚持，直到我重新审视这些数据，才发现你应该拥有更好的陪伴。", R.drawable.ic_intro_absence, ThemeManager.resolveThemeAttr(getActivityContext(), R.attr.colorPrimary_400), contrastColor, contrastColor, 0, 0, null, null, 960, null)));
            addSlide(AppIntroFragment.newInstance(new SliderPage("重新启动，初心不改", "我们修复了所有积攒的兼容性问题。没有广告，没有臃肿。\n\n这次回归，是为了让这款纯粹的工具，在新的时代跑得更稳、更远。", R.drawable.ic_intro_restart, ThemeManager.resolveThemeAttr(getActivityContext(), R.attr.colorPrimary_500), contrastColor, contrastColor, 0, 0, null, null, 960, null)));
            // The last slide calls back through this listener into onDonePressed, so finishing
            // from that slide takes the same path as the done button.
            final class DoneListener extends Lambda implements Function2 {
                DoneListener() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((View) o, (WelcomeLastIntroFragment) o1);
                    return Unit.INSTANCE;
                }

                public final void invoke(View view, WelcomeLastIntroFragment fragment) {
                    FlashActivity.this.onDonePressed(fragment);
                }
            }
            addSlide(WelcomeLastIntroFragment.Companion.newInstance(new SliderPage("未来，惊艳预告", "下一个大版本正在加速孵化：更加现代化，功能更丰富却更轻盈。\n\n谢谢你的等待，我们即将开启下一个五年。", R.drawable.ic_intro_upcoming, ThemeManager.resolveThemeAttr(getActivityContext(), R.attr.colorPrimary), contrastColor, contrastColor, 0, 0, null, null, 960, null), new DoneListener()));
            // The skip button, relabelled as help, is visible only when the slides were opened
            // with showWelcome.
            showSkipButton(shouldShowWelcome());
            setSkipText(getString(R.string.help));
            setProgressButtonEnabled(true);
            showSeparator(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.splashHandler.removeCallbacksAndMessages(null);
        ActivityStack.unregister(this);
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        // The version code is saved before either branch, so the slides do not reappear on the
        // next normal launch.
        AppPreferences.setVersionWelcomeCode(AppContextHolder.getVersionCode());
        // A showWelcome launch simply closes and returns to its caller; otherwise the app
        // continues to the routed target.
        if (shouldShowWelcome()) {
            finish();
        } else {
            launchTarget();
        }
    }

    @Override
    public void onSkipPressed(Fragment fragment) {
        super.onSkipPressed(fragment);
        // Skip does not advance or close the slides; it only opens the help page in the in-app web
        // view.
        WebViewActivity.Companion.openUrl(getActivityContext(), AppConfig.helpUrl);
    }

    @Override
    public void onSlideChanged(Fragment fragment, Fragment fragment2) {
        super.onSlideChanged(fragment, fragment2);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The showWelcome extra forces the slides and enables back and the skip button, and done
         * then just finishes.
         */
        public final void startWithWelcome(Context context, boolean z) {
            context.startActivity(new Intent(context, FlashActivity.class).putExtra("showWelcome", z));
        }

        public final Intent createIntent(Context context) {
            return createIntentWithAction$default(this, context, null, 2, null);
        }

        public final Intent createIntentWithAction(Context context, String str) {
            boolean z;
            // Every intent built here carries type 2, so with no recognised action it routes to
            // the add-record screen with flag false; a recognised action takes precedence in
            // launchTarget.
            Intent putExtra = new Intent(context, FlashActivity.class).addFlags(131072).putExtra("type", 2);
            // Null and empty strings are treated alike: no action is set.
            if (str == null || str.length() == 0) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                putExtra.setAction(str);
            }
            return putExtra;
        }

        /**
         * When the mask has bit value 2 set, z is replaced by true, the default for an omitted
         * argument.
         */
        public static void startWithWelcome$default(Companion companion, Context context, boolean z, int i8, Object obj) {
            if ((i8 & 2) != 0) {
                z = true;
            }
            companion.startWithWelcome(context, z);
        }

        /**
         * The action defaults to null here, so createIntent produces an intent with no action.
         */
        public static Intent createIntentWithAction$default(Companion companion, Context context, String str, int i8, Object obj) {
            if ((i8 & 2) != 0) {
                str = null;
            }
            return companion.createIntentWithAction(context, str);
        }
    }
}
