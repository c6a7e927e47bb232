/*
 * Wraps one WebView for a screen: it either takes a WebView from the retaining controller or
 * builds a fresh one with JavaScript, DOM storage, transparent background and its own client. That
 * client reports finished pages through onPageLoaded, logs load errors, and sends every navigation
 * to WebViewLinkRouter to decide between loading in place and opening another app. Callers load
 * URLs, restore saved state and attach JavaScript bridges through this class, and call onDispose
 * once at the end, after which the WebView must not be used.
 */
package com.melsaro.mobilepoker.app_compose.compose.shared.ui.webview

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melsaro.mobilepoker.util.PokerLog
import com.melsaro.mobilepoker.app_compose.app.getRetainingController

class PokerWebViewController(
    context: Context,
    invalidateRetainedWebView: Boolean,
    onPageLoaded: () -> Unit,
) {

    val webView: WebView
    /**
     * Becomes true on the first loadUrl call and is never reset here; only loadUrl can change it
     * because the setter is private.
     */
    var urlLoaded = false
        private set

    fun loadUrl(url: String) {
        urlLoaded = true
        webView.loadUrl(url)
        PokerLog.d(TAG, url)
    }

    /**
     * Installing a plain WebViewClient before destroy detaches onPageLoaded and link routing, so
     * callbacks from a late load can't reach the screen.
     */
    fun onDispose() {
        webView.stopLoading()
        webView.webViewClient = WebViewClient()
        webView.destroy()
    }

    fun restoreState(webViewState: Bundle) {
        webView.restoreState(webViewState)
    }

    /**
     * Null callbacks are silently skipped; a non-null one is exposed to page JavaScript as a
     * global object named by its name property.
     */
    fun <T : JavaScriptCallback?> addJavascriptInterface(javaScriptCallback: T) {
        if (javaScriptCallback != null) {
            webView.addJavascriptInterface(
                javaScriptCallback,
                javaScriptCallback.name
            )
        }
    }

    private class PokerWebViewClient(private val onPageLoaded: () -> Unit) : WebViewClient() {

        /**
         * Runs for every finished page load, including redirects and reloads, so onPageLoaded may
         * fire more than once.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageLoaded.invoke()
        }

        // Links that leave the WebView are routed to external apps.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            webResourceRequest: WebResourceRequest,
        ): Boolean {
            // True means the router consumed the link and the WebView stays on its page; false
            // lets the WebView load the URL itself.
            return WebViewLinkRouter.handle(
                view,
                webResourceRequest.url,
                webResourceRequest.isForMainFrame,
                webResourceRequest.hasGesture(),
            )
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError,
        ) {
            super.onReceivedError(view, request, error)
            PokerLog.d(TAG, error.toString())
        }

        companion object {
            private const val TAG = "PokerWebViewClient"
        }
    }

    companion object {
        private const val TAG = "PokerWebViewController"
    }

    init {
        // With the flag set, the WebView comes from the retaining controller, and none of the
        // settings or the PokerWebViewClient below are applied by this class.
        if (invalidateRetainedWebView) {
            webView = context.getRetainingController().getCasinoWebView(
                invalidateRetainedWebView = invalidateRetainedWebView,
            )
        } else {
            webView = WebView(context)
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.getSettings().setDomStorageEnabled(true)
            webView.getSettings().loadsImagesAutomatically = true
            webView.getSettings().mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webView.getSettings().setJavaScriptEnabled(true)
            webView.setWebViewClient(PokerWebViewClient(onPageLoaded = onPageLoaded))
        }
    }
}
