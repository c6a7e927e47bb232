/*
 * Decides, for each navigation the WebView attempts, whether the WebView loads it or it is sent to
 * another app. Main-frame http(s) links carrying "wc:" go out first. Web schemes stay in the
 * WebView. Other schemes from subframes without a user gesture are blocked. The rest launch as
 * VIEW intents, with intent: URIs parsed and stripped down. The object keeps the last launched URL
 * and time across all calls, so repeats within a short window are swallowed.
 */
package com.melsaro.mobilepoker.app_compose.compose.shared.ui.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.webkit.WebView
import android.widget.Toast
import com.melsaro.mobilepoker.R
import com.melsaro.mobilepoker.util.PokerLog

object WebViewLinkRouter {

    private const val TAG = "WebViewLinkRouter"
    private const val SCHEME_INTENT = "intent"
    private const val EXTRA_BROWSER_FALLBACK_URL = "browser_fallback_url"
    private const val DUPLICATE_LAUNCH_WINDOW_MS = 1500L

    // Schemes the WebView loads by itself.
    private val WEB_VIEW_SCHEMES = setOf(
        "http",
        "https",
        "about",
        "data",
        "blob",
        "javascript",
        "file",
        "content",
    )

    /**
     * Shared by every handle call from every WebView; written only after a launch succeeds, so a
     * failed attempt can be retried at once.
     */
    private var lastLaunchedUrl: String? = null
    private var lastLaunchTime = 0L

    /**
     * The wallet check must come before the scheme check, because those links are http(s) and
     * would otherwise be loaded in place.
     */
    fun handle(view: WebView, uri: Uri?, isMainFrame: Boolean, hasGesture: Boolean): Boolean {
        if (uri == null) return false

        // A missing scheme becomes empty and is treated as loadable by the WebView below.
        val scheme = uri.scheme?.lowercase().orEmpty()

        if (isWalletConnectUniversalLink(scheme, uri, isMainFrame)) {
            launchExternal(view.context, Intent(Intent.ACTION_VIEW, uri))
            return true
        }

        if (scheme.isEmpty() || scheme in WEB_VIEW_SCHEMES) {
            return false
        }

        if (!isMainFrame && !hasGesture) {
            PokerLog.d(TAG, "Blocked external link from subframe: $scheme")
            return true
        }

        // Ignore the same link launched again within a short window.
        val url = uri.toString()
        val now = SystemClock.elapsedRealtime()
        // Example: the same URL at 10000 ms and again at 11000 ms gives 1000 < 1500, so the second
        // is swallowed; at 11600 ms it would launch again.
        if (url == lastLaunchedUrl && now - lastLaunchTime < DUPLICATE_LAUNCH_WINDOW_MS) {
            return true
        }

        val context = view.context
        val launched = if (scheme == SCHEME_INTENT) {
            launchIntentUri(view, context, url)
        } else {
            launchExternal(context, Intent(Intent.ACTION_VIEW, uri))
        }

        if (launched) {
            lastLaunchedUrl = url
            lastLaunchTime = now
        }

        // Returned even when the launch failed, so the WebView never tries to load a scheme it
        // cannot handle.
        return true
    }

    private fun launchIntentUri(view: WebView, context: Context, url: String): Boolean {
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (t: Exception) {
            PokerLog.d(TAG, "Invalid intent uri: ${t.message}")
            showToast(context, R.string.external_app_open_error)
            return false
        }

        // Strip explicit targets and flags so web content can only open browsable activities.
        val fallbackUrl = intent.getStringExtra(EXTRA_BROWSER_FALLBACK_URL)
        intent.component = null
        intent.selector = null
        intent.flags = 0
        intent.action = Intent.ACTION_VIEW

        return try {
            startExternalActivity(context, intent)
            true
        } catch (e: ActivityNotFoundException) {
            // Only an http(s) fallback is loaded in the WebView; either way false is returned, so
            // the duplicate timer is not set.
            if (fallbackUrl != null && isHttpUrl(fallbackUrl)) {
                view.loadUrl(fallbackUrl)
            } else {
                showToast(context, R.string.external_app_not_installed)
            }
            false
        } catch (t: RuntimeException) {
            PokerLog.d(TAG, "Unable to open intent uri: ${t.message}")
            showToast(context, R.string.external_app_open_error)
            false
        }
    }

    private fun launchExternal(context: Context, intent: Intent): Boolean {
        return try {
            startExternalActivity(context, intent)
            true
        } catch (_: ActivityNotFoundException) {
            showToast(context, R.string.external_app_not_installed)
            false
        } catch (t: RuntimeException) {
            PokerLog.d(TAG, "Unable to open external link: ${t.message}")
            showToast(context, R.string.external_app_open_error)
            false
        }
    }

    /**
     * Mutates the passed intent; BROWSABLE limits targets to activities that accept links from
     * browsers, and NEW_TASK allows starting from a non-Activity context.
     */
    private fun startExternalActivity(context: Context, intent: Intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun isWalletConnectUniversalLink(scheme: String, uri: Uri, isMainFrame: Boolean): Boolean {
        if (!isMainFrame) return false
        if (scheme != "https" && scheme != "http") return false

        val rawUri = uri.toString()
        // Any "wc:" anywhere in the URL counts, for example inside a query parameter such as
        // ?uri=wc:...
        return rawUri.contains("wc:")
    }

    private fun isHttpUrl(url: String): Boolean {
        // A URL without a scheme gives null, which matches neither comparison and yields false.
        val scheme = Uri.parse(url).scheme
        return scheme.equals("https", ignoreCase = true) || scheme.equals("http", ignoreCase = true)
    }

    private fun showToast(context: Context, messageResId: Int) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show()
    }
}
