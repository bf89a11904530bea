/*
 * A WebView and a ProgressBar are built in onCreateView and live only until onDestroyView, which
 * nulls them. Every public method therefore uses safe calls and does nothing between those points.
 * The jsInterfaces map and the toolbarHidden flag are fields of the fragment, not of the view, so
 * they survive a view rebuild. onCreateView replays the stored interfaces into each new WebView,
 * and onViewCreated then starts the load. The callback can be set at any time; until then, title,
 * progress and close events are dropped.
 */
package com.velneria.accountbook.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * Shows one web page: loads the "url" argument, or posts "postData" to it when that is given.
 * Links open inside the page; the host hears of the title, the progress and a page closing its
 * window through [Callback]. Script interfaces added before the view exists are added when it does.
 */
class WebViewFragment : Fragment() {
    interface Callback {
        fun onCloseWindow(webView: WebView)
        fun onReceivedTitle(view: WebView, title: String)
        fun onProgressChanged(view: WebView, progress: Int)
    }

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var callback: Callback? = null
    /**
     * Keyed by name, so adding a second object under the same name replaces the first;
     * LinkedHashMap keeps insertion order for the replay.
     */
    private val jsInterfaces = LinkedHashMap<String, Any>()
    private var toolbarHidden = false

    fun setWebViewCallback(callback: Callback) {
        this.callback = callback
    }

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(obj: Any, name: String) {
        // Stored first, so the interface is still added even when no view exists yet.
        jsInterfaces[name] = obj
        webView?.addJavascriptInterface(obj, name)
    }

    /**
     * False when there is no view.
     */
    fun canGoBack(): Boolean = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    /**
     * The progress bar sits under the toolbar; with the toolbar gone the page shows alone.
     */
    fun onToolbarHidden() {
        // The flag also stops later page starts from showing the bar again.
        toolbarHidden = true
        progressBar?.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val web = WebView(context)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Shown at each page start unless the toolbar was hidden.
                if (!toolbarHidden) progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // Hidden at page finish even when the toolbar is shown.
                progressBar?.visibility = View.GONE
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title reaches the callback as an empty string, because the Callback
                // interface takes a non-null String.
                callback?.onReceivedTitle(view, title ?: "")
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress runs from 0 to 100, matching the max set below.
                progressBar?.progress = newProgress
                callback?.onProgressChanged(view, newProgress)
            }

            override fun onCloseWindow(window: WebView) {
                callback?.onCloseWindow(window)
            }
        }
        // Replays the interfaces stored before this view existed.
        for ((name, obj) in jsInterfaces) web.addJavascriptInterface(obj, name)
        val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        // References are kept before returning so the public methods can reach this view.
        webView = web
        progressBar = progress
        return FrameLayout(context).apply {
            addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Added after the WebView with top gravity, so the bar overlays the top edge of the
            // page.
            addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a url argument nothing is loaded.
        val url = arguments?.getString(ARG_URL) ?: return
        val postData = arguments?.getString(ARG_POST_DATA)
        // Kotlin's toByteArray encodes the post body as UTF-8.
        if (postData != null) webView?.postUrl(url, postData.toByteArray()) else webView?.loadUrl(url)
    }

    override fun onDestroyView() {
        // Destroyed first, then the reference is cleared, so later goBack or canGoBack calls
        // become no-ops.
        webView?.destroy()
        webView = null
        progressBar = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_POST_DATA = "postData"

        /**
         * Null arguments are stored as null; a null url means onViewCreated loads nothing.
         */
        fun newInstance(url: String?, postData: String?): WebViewFragment = WebViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_POST_DATA, postData)
            }
        }
    }
}
