package com.melsaro.mobilepoker.app_compose.app

import android.content.Context
import android.webkit.WebView
import com.melsaro.mobilepoker.PokerApplication

/**
 * Keeps the app-wide casino WebView, so a page survives the screens that show it.
 */
class RetainingController(private val context: Context) {

    private var casinoWebView: WebView? = null

    /**
     * Invalidating retains a new view in place of the old one.
     */
    fun getCasinoWebView(invalidateRetainedWebView: Boolean): WebView {
        val retained = casinoWebView
        if (retained != null && !invalidateRetainedWebView) {
            return retained
        }
        return WebView(context).also { casinoWebView = it }
    }
}

fun Context.getRetainingController(): RetainingController =
    (applicationContext as PokerApplication).retainingController
