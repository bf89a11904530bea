package j4;

import android.content.Context;

/**
 * Base of the objects a web page reaches through {@code WebView.addJavascriptInterface}; the
 * subclasses declare the {@code @JavascriptInterface} methods and act in the context given here.
 */
public class JsBridge {
    protected final Context context;

    public JsBridge(Context context) {
        this.context = context;
    }
}
