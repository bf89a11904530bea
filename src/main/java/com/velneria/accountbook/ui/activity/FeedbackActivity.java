package com.velneria.accountbook.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.google.android.material.snackbar.Snackbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import app.core.DialogUtils;
import app.storage.FileProviderUtil;
import com.velneria.accountbook.util.UserSession;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends BaseActivity {

    private WebView webView;
    /**
     * Content URI string of the photo file offered to the camera; set each time the chooser
     * includes a camera option and read back when a result carries no data.
     */
    private String cameraPhotoPath;
    /**
     * Pending callback from the page's file request; it is answered once, with URIs or null, and
     * then set to null.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private ValueCallback<Uri> filePathCallback;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadFeedbackPage() {
        // The cancel listener does nothing, so cancelling the dialog leaves the page loading.
        DialogUtils.show(context, R.string.loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {//设置WebChromeClient以实现onShowFileChooser回调函数
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog goes away only when progress reaches 100.
                if (newProgress == 100) {
                    DialogUtils.dismiss();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A request still open is answered with null first, so the page is not left
                // waiting when a new chooser replaces it.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
                fileChooserCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no camera app to handle the capture intent, the chooser offers only the
                // gallery.
                if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
                    takePictureIntent = null;
                } else {
                    // The camera writes the photo here, and onActivityResult hands it to the page.
                    Uri photoUri = FileProviderUtil.getUriForFile(FeedbackActivity.this,
                            new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg"));
                    // The URI comes from the file provider, so cameraPhotoPath holds a content URI
                    // string rather than a file system path; the timestamp keeps each photo name
                    // distinct.
                    cameraPhotoPath = photoUri.toString();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Lets the camera app write into the provider URI it is given.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // The gallery intent is the chooser's main entry and the camera, if any, is added
                // as an initial choice; request code 1 is what onActivityResult matches.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                startActivityForResult(chooserIntent, 1);
                // Returning true tells the WebView this activity will answer filePathCallback
                // itself.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (url == null) return false;
                try {
                    if (url.startsWith("weixin://")) { //如果是微信协议，交给外部应用打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Reached when starting the external app fails, for example when no app can
                    // open the link; false leaves the URL to the WebView.
                    return false;
                }
                // Each other URL is loaded in this same WebView rather than an outside browser.
                view.loadUrl(url);
                return true;
            }
        });

        String openid = UserSession.getOpenId();
        String nickname = UserSession.getNickName();
        // A user still on the default display name gets the last four characters of the openid
        // appended: openid "abcdef123" adds "f123"; openids of four characters or fewer leave the
        // name unchanged.
        if (nickname.equals(getString(R.string.default_display_name)) && openid.length() > 4) {
            nickname += openid.substring(openid.length() - 4, openid.length());
        }

        String avatarUrl = UserSession.getAvatar();
        StringBuilder builder = new StringBuilder();
        try {
            // Builds a form-encoded body; nickname and avatar go through URLEncoder, openid and
            // the OS version are appended raw, and clientVersion is always V2.0.
            builder.append("openid=").append(openid).append("&")
                    .append("nickname=").append(URLEncoder.encode(nickname, "UTF-8")).append("&")
                    .append("clientVersion=").append("V2.0").append("&")
                    .append("osVersion=").append(Build.VERSION.RELEASE).append("&")
                    .append("avatar=").append(URLEncoder.encode(avatarUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String query = builder.toString();
        // postUrl sends the query bytes as the POST body, so the values reach the page as form
        // fields rather than in the address.
        webView.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1", query.getBytes());
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(R.string.feedback);

        loadFeedbackPage();
        // A duration of 0 is Snackbar.LENGTH_LONG.
        Snackbar.make(webView, "所有反馈都以匿名形式进行。", 0).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean interceptBack() {
        // While the WebView has history, back is consumed here and routed to onBackPressed, which
        // steps back one page.
        if (webView != null && webView.canGoBack()) {
            onBackPressed();
            return true;
        }
        return super.interceptBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2) {
            if (null == filePathCallback)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;

        } else if (requestCode == 1) {
            // Request code 1 answers the chooser opened in onShowFileChooser; with no pending
            // callback there is nothing to report.
            if (null == fileChooserCallback)
                return;
            Uri[] results = null;
            // Any result other than RESULT_OK, such as a cancelled chooser, leaves results null,
            // which the page receives as no file chosen.
            if (resultCode == RESULT_OK) {
                // A successful result with no intent or no data is treated as a camera capture
                // stored at cameraPhotoPath.
                if (intent == null || intent.getData() == null) {
                    if (cameraPhotoPath != null) {
                        Log.d("camera_photo_path", cameraPhotoPath);
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    // A gallery pick returns its URI as the data string, passed on as a
                    // one-element array.
                    String dataString = intent.getDataString();
                    Log.d("camera_dataString", String.valueOf(dataString));
                    if (null != dataString) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            fileChooserCallback.onReceiveValue(results);
            // Cleared so the next file request starts fresh and this callback is not answered
            // twice.
            fileChooserCallback = null;

        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is being destroyed.
        webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close item leaves at once, whatever history the WebView holds.
        if (id == R.id.menu_close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
