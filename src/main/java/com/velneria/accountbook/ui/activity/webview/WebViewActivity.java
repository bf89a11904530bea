/*
 * Hosts a WebViewFragment that loads a URL from the launching intent, with an optional POST body,
 * and keeps the toolbar title in step with the page. onDataReady reads the extras and picks a
 * title. It then creates the fragment, wires its callbacks and a JavaScript bridge named JSBridge,
 * and adds it to the container. The fragment field set there is what back handling and the bridge
 * later read. Back presses and the navigation button first step back through the web history
 * before leaving the activity. The nested Companion gathers the entry points that build or start
 * this activity, plus a feedback dialog and an external download helper.
 */
package com.velneria.accountbook.ui.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.fragment.WebViewFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import j4.JsBridge;

import app.dialog.WeChatDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ui.BaseActivity;

import app.core.AppContextHolder;
import app.util.ClipboardUtils;

public final class WebViewActivity extends BaseActivity {
  private WebViewFragment webViewFragment;


  /**
   * Extra key under which every Companion launcher stores the URL, and which onDataReady reads
   * back.
   */
  private static final String KEY_URL = "url";
  public static final Companion Companion = new Companion(null);
  public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

  /**
   * These static accessors let the anonymous callback and bridge classes reach this activity's
   * fragment, title setter and toolbar.
   */
  public static final WebViewFragment getWebViewFragment(WebViewActivity activity) {
    return activity.webViewFragment;
  }

  public static final void updateTitle(WebViewActivity activity, String title) {
    activity.setToolbarTitle(title);
  }

  public static final Intent newIntent(Context context, String url) {
    return Companion.createIntent(context, url);
  }

  public static final Toolbar getToolbar(WebViewActivity activity) {
    return activity.getToolbar();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_web_view;
  }

  @Override
  protected boolean isNavigationLocked() {
    // If the page has history, the navigation press is consumed: it steps back one page through
    // onBackPressed and returns true. Otherwise the base class decides.
    if (webViewFragment != null && webViewFragment.canGoBack()) {
      onBackPressed();
      return true;
    }
    return super.isNavigationLocked();
  }

  @Override
  protected int getMenuResId() {
    return R.menu.activity_feedback;
  }

  @Override
  public void onBackPressed() {
    // With web history, back moves one page back inside the WebView; only when no history is left
    // does the activity close normally.
    if (webViewFragment != null && webViewFragment.canGoBack()) {
      final WebViewFragment webViewFragment = this.webViewFragment;
      if (webViewFragment != null) {
        webViewFragment.goBack();
      }
    } else {
      super.onBackPressed();
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // The close menu item ends the activity outright, skipping any web history. The event is still
    // passed on to the base class.
    if (item.getItemId() == R.id.menu_close) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDataReady() {
    super.onDataReady();
    // Both values stay null if the activity was started without extras. postData is read here, but
    // none of the Companion launchers set it.
    String url = null;
    String postData = null;
    if (getIntentExtras() != null) {
      BaseBundle intentExtras = getIntentExtras();
      if (intentExtras != null) {
        url = intentExtras.getString(KEY_URL);
      }
      BaseBundle intentExtras2 = getIntentExtras();
      if (intentExtras2 != null) {
        postData = intentExtras2.getString("postData");
      }
    }
    // The feedback page is recognised by a URL prefix that depends on
    // AppContextHolder.isAlternateProduct() and gets the feedback title. Any other page starts
    // with a blank title that onReceivedTitle fills in later.
    if (url != null && url.startsWith(AppContextHolder.isAlternateProduct() ? "https://support.qq.com/product/YOUR_ALT_PRODUCT_ID?d-wx-push=1"
            : "https://support.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1")) {
      setToolbarTitleRes(R.string.feedback);
    } else {
      setToolbarTitle("");
    }
    WebViewFragment companion = WebViewFragment.Companion.newInstance(url, postData);
    // The fragment is stored in the field before callbacks are attached, because the bridge and
    // back handling read it through that field.
    webViewFragment = companion;
    if (companion != null) {
      companion.setWebViewCallback(new WebViewFragment.Callback() {
        @Override
        public void onCloseWindow(WebView webView) {
          Intrinsics.checkNotNullParameter(webView, "webView");
          // When a page closes its window, the activity ends, running any exit transition.
          finishAfterTransition();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
          Intrinsics.checkNotNullParameter(view, "view");
          Intrinsics.checkNotNullParameter(title, "title");
          updateTitle(WebViewActivity.this, title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
          // Progress is ignored; only the parameter check runs.
          Intrinsics.checkNotNullParameter(view, "view");
        }
      });
    }
    WebViewFragment webViewFragment2 = webViewFragment;
    if (webViewFragment2 != null) {
      Context appContext = getAppContext();
      // Exposes hideTopbar to page scripts under the name JSBridge.
      webViewFragment2.addJavascriptInterface(new JsBridge(appContext) {
        private static final void hideToolbar(WebViewActivity activity) {
          Intrinsics.checkNotNullParameter(activity, "this$0");
          View view = WebViewActivity.getToolbar(activity);
          if (view != null) {
            view.setVisibility(8);
          }
          // After hiding the toolbar, it notifies the fragment through onToolbarHidden.
          WebViewFragment webViewFragment = WebViewActivity.getWebViewFragment(activity);
          if (webViewFragment != null) {
            webViewFragment.onToolbarHidden();
          }
        }

        @JavascriptInterface
        public final void hideTopbar() {
          WebViewActivity activity = WebViewActivity.this;
          activity.runOnUiThread(() -> hideToolbar(activity));
        }
      }, "JSBridge");
    }
    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
    WebViewFragment webViewFragment3 = this.webViewFragment;
    // This throws if newInstance returned null, so the transaction never adds a missing fragment.
    Intrinsics.checkNotNull(webViewFragment3);
    beginTransaction.add(R.id.fragment_container, webViewFragment3).commit();
  }


  /**
   * start and openUrl make the same call, and both do nothing for a null or empty URL.
   */
  public static void start(Context context, String url) {
    Companion.openUrl(context, url);
  }

  public static void openUrl(Context context, String url) {
    Companion.openUrl(context, url);
  }

  /**
   * Opens the fixed help page through Companion.openHelp.
   */
  public static void openDefault(Context context) {
    Companion.openHelp(context);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Constructor taking the unused marker, as called by the static Companion field.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }


    public final void openHelp(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intent intent = new Intent(context, WebViewActivity.class);
      intent.putExtra(KEY_URL, "https://www.app.example//help/how_backup_to_jgy");
      context.startActivity(intent);
    }

    public final void openUrl(Context context, String str) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Null or empty URLs return early without starting anything.
      if (str == null || str.length() == 0) {
        return;
      }
      Intent intent = new Intent(context, WebViewActivity.class);
      intent.putExtra(KEY_URL, str);
      context.startActivity(intent);
    }

    public final Intent createIntent(Context context, String str) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Unlike openUrl, a null url here throws from the check instead of being skipped.
      Intrinsics.checkNotNullParameter(str, KEY_URL);
      Intent intent = new Intent(context, WebViewActivity.class);
      intent.putExtra(KEY_URL, str);
      return intent;
    }

    public final void showFeedbackDialog(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The positive button opens a WeChatDialog on the same context, and the negative button just
      // closes the dialog.
      new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("意见反馈")
              .setMessage("请关注微信公众号\"示例助手\"，通过公众号私信反馈，或者发邮件到feedback@mail.example")
              .setPositiveButton("去关注", (dialog, which) -> new WeChatDialog(context).show())
              .setNegativeButton("取消", null)
              .show();
    }

    public final void openDownload(Context context, String str) {
      Intrinsics.checkNotNullParameter(context, "context");
      // A null or empty address returns early.
      if (TextUtils.isEmpty(str)) {
        return;
      }
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(str));
      intent.addFlags(268435456);
      try {
        // The view intent is always wrapped in a chooser titled with open_with. If starting it
        // throws, the address is copied to the clipboard and a dialog tells the user to open a
        // browser to download it.
        intent = Intent.createChooser(intent, context.getString(R.string.open_with));
        context.startActivity(intent);
      } catch (Exception e) {
        ClipboardUtils.INSTANCE.copy(str);
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("下载文件")
                .setMessage("下载地址已复制到剪切板，请打开浏览器下载")
                .setPositiveButton("确定", null)
                .show();
      }
    }
  }
}
