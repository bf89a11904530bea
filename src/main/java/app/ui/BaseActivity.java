/*
 * Base screen that subclasses customise through overridable hooks. onCreate applies the current
 * theme unless the theme is locked, registers the activity with ActivityStack, keeps the intent
 * extras, inflates getLayoutId, finds the optional toolbar and app bar, tints the system bars from
 * colorPrimary, and then calls onInitViews followed by onDataReady. Directory access works in two
 * steps: requestDirectoryUri stores a callback, and onActivityResult hands that callback to
 * StorageAccess. onRestart recreates the screen after a theme change and may raise
 * SecurityLockActivity, while onResume and onPause report page start and end to MobclickAgent.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.callbacks.ActivityCallbacks;
import app.core.ActivityStack;
import app.core.AppContextHolder;
import app.core.Logger;
import com.velneria.accountbook.event.EventBus;
import rx.function.Func3;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.storage.AppPreferences;
import app.storage.StorageAccess;
import app.util.ThemeManager;

import com.google.android.material.appbar.AppBarLayout;
import com.velneria.accountbook.ChunjizhangApplication;
import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.activity.SecurityLockActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基础Activity类
 * 提供通用功能：主题管理、Toolbar、权限请求、安全锁等
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallbacks {
    /**
     * Captured in onCreate from the launching intent, so it is null before onCreate and also when
     * the intent has no extras.
     */
    private Bundle extras;
    /**
     * Theme applied in onCreate, which onRestart compares against the current theme; it stays 0
     * when isThemeLocked returns true, and onRestart skips the comparison in that case.
     */
    private int themeId;
    /**
     * Set in onCreate from R.id.toolbar and null when the layout has no such view, in which case
     * setToolbarTitle does nothing.
     */
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Resolves to this activity itself, so getAppContext and getActivityContext both return the
     * activity rather than the application.
     */
    private final Lazy contextLazy;
    /**
     * Only the latest callback passed to requestDirectoryUri is kept, and it receives (uri, flag,
     * message). A later request overwrites it before an earlier result arrives in
     * onActivityResult.
     */
    private Func3<? super Uri, ? super Boolean, ? super CharSequence, Unit> directoryCallback;
    public Map<Integer, View> viewCache;

    public static final Companion Companion = new Companion(null);

    /**
     * Positive-button action of the storage dialog. If StorageAccess.requestAccess returns false
     * and a callback exists, it reports a null uri, FALSE and the device_not_support text.
     */
    private static final void notifyUnsupportedDevice(BaseActivity this$0, Func3 function, DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (StorageAccess.instance.requestAccess(this$0) || function == null) {
            return;
        }
        Boolean bool_FALSE = Boolean.FALSE;
        String string = this$0.getString(R.string.device_not_support);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.device_not_support)");
        function.call(null, bool_FALSE, string);
    }

    /**
     * A subclass returning true from isNavigationLocked makes the back icon do nothing; otherwise
     * the activity finishes, with its exit transition when one is set.
     */
    private static final void handleNavigationClick(BaseActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.isNavigationLocked()) {
            return;
        }
        ActivityCompat.finishAfterTransition(this$0);
    }

    /**
     * Clicking anywhere on the toolbar runs onToolbarSetup, whose default simply calls
     * onToolbarReady.
     */
    private static final void handleToolbarClick(BaseActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Toolbar toolbar = this$0.toolbar;
        Intrinsics.checkNotNull(toolbar);
        this$0.onToolbarSetup(toolbar);
    }

    @Override
    public void onToolbarReady() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Last hook in onCreate, called right after onInitViews.
     */
    protected void onDataReady() {
    }

    /**
     * Called after the content view, toolbar, app bar and bar colors are set up, so views from
     * getLayoutId can be looked up here.
     */
    protected void onInitViews() {
    }

    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    /**
     * Returning 0 means no menu is inflated in onCreateOptionsMenu.
     */
    protected int getMenuResId() {
        return 0;
    }

    protected boolean isNavigationLocked() {
        return false;
    }

    /**
     * Runs after super.onCreate and after the extras are read, but before setContentView.
     */
    protected void onBeforeSetContent() {
    }

    protected void onToolbarSetup(Toolbar toolbar) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        onToolbarReady();
    }

    /**
     * Returning true keeps the manifest theme in onCreate and stops onRestart from recreating the
     * screen after a theme change.
     */
    protected boolean isThemeLocked() {
        return false;
    }

    public BaseActivity() {
        super();
        this.viewCache = new LinkedHashMap<>();
        // Lazily provides this activity as its own context
        final class ContextProvider extends Lambda<BaseActivity> implements Function0<BaseActivity> {
            ContextProvider() {
                super(0);
            }

            @Override
            public final BaseActivity invoke() {
                return BaseActivity.this;
            }
        }
        this.contextLazy = LazyKt.lazy(new ContextProvider());
    }

    /**
     * Default-argument bridge: mask bit 1 substitutes true for z, and bit 2 substitutes null for
     * the callback. For example, mask 3 calls requestDirectoryUri(true, null). A non-null marker
     * throws.
     */
    public static void requestDirectoryUri$default(BaseActivity activity, boolean z, Func3 function, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestDirectoryUri");
        }
        activity.requestDirectoryUri((mask & 1) != 0 ? true : z, (mask & 2) != 0 ? null : function);
    }

    protected final Bundle getIntentExtras() {
        return this.extras;
    }

    protected final Context getAppContext() {
        return (Context) this.contextLazy.getValue();
    }

    protected final Context getActivityContext() {
        return getAppContext();
    }

    protected final Toolbar getToolbar() {
        return this.toolbar;
    }

    protected final AppBarLayout getAppBarLayout() {
        return this.appBarLayout;
    }

    /**
     * Stores the callback first so that a result arriving later through onActivityResult reaches
     * it.
     */
    protected final void requestDirectoryUri(boolean z, Func3<? super Uri, ? super Boolean, ? super CharSequence, Unit> function) {
        this.directoryCallback = function;
        // When access already exists, the callback, if any, receives the stored directory uri,
        // FALSE and the authorization_succeeded text, and no system request is made.
        if (StorageAccess.hasDirectoryAccess(getAppContext())) {
            Func3<? super Uri, ? super Boolean, ? super CharSequence, Unit> function2 = this.directoryCallback;
            if (function2 == null) {
                return;
            }
            Uri uri = StorageAccess.getDirectoryUri();
            Boolean bool_FALSE = Boolean.FALSE;
            String string = getString(R.string.authorization_succeeded);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.authorization_succeeded)");
            function2.call(uri, bool_FALSE, string);
        } else if (z) {
            BaseActivity activity = this;
            new AlertDialog.Builder(this).setTitle(R.string.permission_storage_title).setMessage(R.string.permission_storage_message).setCancelable(false).setPositiveButton(android.R.string.ok, (dialogInterface, i) -> notifyUnsupportedDevice(activity, function, dialogInterface, i)).setNegativeButton(android.R.string.cancel, null).show();
        } else if (!StorageAccess.instance.requestAccess(this) && function != null) {
            Boolean bool_FALSE = Boolean.FALSE;
            String string2 = getString(R.string.device_not_support);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.device_not_support)");
            function.call(null, bool_FALSE, string2);
        }
    }

    /**
     * Worked example: white (255,255,255) weighs about 252.7, so the flag is true; pure red
     * (255,0,0) weighs about 76.2, so it is false.
     */
    protected final void applyStatusBarColor(int i) {
        // Light status bar icons when the weighted brightness of the color is high
        applySystemBarColors(i, Color.red(i) * 0.299 + Color.green(i) * 0.578 + Color.blue(i) * 0.114 >= 192.0);
    }

    /**
     * The status bar gets the color as given, alpha included, while the task description and
     * navigation bar get an opaque copy.
     */
    protected final void applySystemBarColors(int i, boolean z) {
        int i2 = Build.VERSION.SDK_INT;
        int argb = Color.argb(255, Color.red(i), Color.green(i), Color.blue(i));
        // Any color whose RGB is all zero, including transparent black, becomes opaque black here
        // and is replaced by the theme's colorPrimary.
        if (argb == -16777216) {
            argb = ThemeManager.resolveThemeAttr(getAppContext(), R.attr.colorPrimary);
        }
        getWindow().setStatusBarColor(i);
        // API 28 and later accept the launcher icon as a resource id; older versions need a
        // decoded bitmap.
        setTaskDescription(i2 >= 28 ? new ActivityManager.TaskDescription(getString(R.string.app_name), R.mipmap.ic_launcher, argb)
                : new ActivityManager.TaskDescription(getString(R.string.app_name),
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), argb));
        getWindow().setNavigationBarColor(argb);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and -8193 is its bitwise complement, so
        // this sets or clears only that flag and keeps the other visibility flags.
        getWindow().getDecorView().setSystemUiVisibility(z ? 8192 | systemUiVisibility : systemUiVisibility & (-8193));
    }

    protected final void setToolbarTitleRes(int i) {
        setToolbarTitle(getString(i));
    }

    /**
     * Returns early when the layout has no toolbar. Otherwise it shows the app bar (0 is
     * View.VISIBLE), installs the toolbar as the support action bar with a back icon, and attaches
     * the navigation and whole-toolbar click handlers.
     */
    protected final void setToolbarTitle(String text) {
        if (this.toolbar == null) {
            return;
        }
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            appBarLayout.setVisibility(0);
        }
        Toolbar toolbar = this.toolbar;
        Intrinsics.checkNotNull(toolbar);
        toolbar.setTitle(text);
        setSupportActionBar(this.toolbar);
        Toolbar toolbar2 = this.toolbar;
        Intrinsics.checkNotNull(toolbar2);
        toolbar2.setNavigationIcon(R.drawable.ic_nav_back);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        Toolbar toolbar3 = this.toolbar;
        Intrinsics.checkNotNull(toolbar3);
        BaseActivity activity = this;
        toolbar3.setNavigationOnClickListener(view -> handleNavigationClick(activity, view));
        Toolbar toolbar4 = this.toolbar;
        Intrinsics.checkNotNull(toolbar4);
        toolbar4.setOnClickListener(it -> handleToolbarClick(activity, it));
    }

    /**
     * Every activity result is forwarded to StorageAccess together with the current
     * directoryCallback, which may be null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        StorageAccess.instance.handleActivityResult(getAppContext(), requestCode, resultCode, intent, this.directoryCallback);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Paired with the onPause and onResume log lines to trace the lifecycle by class name.
        Logger.log(getClass().getSimpleName() + " onCreate");
        if (!isThemeLocked()) {
            this.themeId = ThemeManager.getCurrentThemeId();
            // The theme is applied before super.onCreate and setContentView so that views inflated
            // afterwards pick it up.
            setTheme(this.themeId);
        }
        super.onCreate(bundle);
        // Undone in onDestroy after super.onDestroy.
        ActivityStack.register(this);
        this.extras = getIntent().getExtras();
        onBeforeSetContent();
        setContentView(getLayoutId());
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Runs after setContentView, so bar tinting always uses the theme resolved for this
        // instance.
        applyStatusBarColor(ThemeManager.resolveThemeAttr(getAppContext(), R.attr.colorPrimary));
        onInitViews();
        onDataReady();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A value of 0 skips inflation, and the superclass result is returned either way.
        int menuResId = getMenuResId();
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus only when registered, so subclasses that never subscribe are
        // unaffected.
        if (EventBus.isRegistered(this)) {
            EventBus.unregister(this);
        }
        super.onDestroy();
        ActivityStack.unregister(this);
    }

    @Override
    protected void onPause() {
        Logger.log(getClass().getSimpleName() + " onPause");
        super.onPause();
        // Page end is sent under the same simple class name that onResume uses for page start.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        SecurityLockActivity lockActivity;
        if (!isThemeLocked()) {
            int i = this.themeId;
            // A theme chosen elsewhere while this screen was stopped triggers a rebuild through
            // recreate.
            if (i != ThemeManager.getCurrentThemeId()) {
                recreate();
            }
        }
        ((ChunjizhangApplication) AppContextHolder.getApplication()).cancelPendingCheck();
        // The lock screen is shown only when the application reports a pending refresh and a
        // launcher password is set.
        if (((ChunjizhangApplication) AppContextHolder.getApplication()).isRefreshPending() && AppPreferences.hasLauncherPassword()) {
            SecurityLockActivity.Companion.launchDefaults(SecurityLockActivity.Companion, this, 63222, false, 4, null);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // When this screen is itself the lock activity, it finishes so that only the newly
            // launched lock remains.
            lockActivity = (this instanceof SecurityLockActivity ? (SecurityLockActivity) this : null);
            if (lockActivity != null) {
                lockActivity.finish();
            }
            ((ChunjizhangApplication) AppContextHolder.getApplication()).setRefreshPending(false);
        }
        // The flag reset above makes the lock appear once per pending refresh before the
        // superclass callback runs.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.log(getClass().getSimpleName() + " onResume");
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    protected void onDataReadyHook() {
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
