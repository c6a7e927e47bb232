/*
 * Decides for each navigation whether the WebView keeps it (false) or it is handled here (true) by
 * launching another app or by dropping it. Main-frame http or https links whose text contains
 * "wc:" go straight to an external viewer. Other URLs with no scheme or a listed web scheme stay
 * in the WebView. Remaining schemes are launched externally, except from a subframe without a user
 * gesture, and a repeat of the last launched URL within 1.5 seconds is swallowed. intent: URIs are
 * parsed and reduced to a plain view intent, and an http(s) fallback is loaded in the WebView when
 * no app matches.
 */
package com.melsaro.mobilepoker.ui.stockUI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.Toast;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.views.widget.PokerToast;
import com.melsaro.mobilepoker.util.PokerLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class WebViewLinkRouter {

    private static final String TAG = WebViewLinkRouter.class.getSimpleName();
    /**
     * Window in which a second launch of the same URL counts as a duplicate.
     */
    private static final long DUPLICATE_LAUNCH_WINDOW_MS = 1500;
    private static final String SCHEME_INTENT = "intent";
    private static final String EXTRA_BROWSER_FALLBACK_URL = "browser_fallback_url";
    /**
     * Schemes the WebView loads itself; the lowercased scheme is compared against these.
     */
    private static final Set<String> WEB_VIEW_SCHEMES = new HashSet<>(Arrays.asList(
            "http",
            "https",
            "about",
            "data",
            "blob",
            "javascript",
            "file",
            "content"
    ));

    /**
     * Static, so shared by every WebView in the process; updated only after a successful launch,
     * so a failed launch can be retried at once.
     */
    private static String lastLaunchedUrl;
    private static long lastLaunchTime;

    private WebViewLinkRouter() {
    }

    public static boolean handle(WebView view, Uri url, boolean isForMainFrame, boolean hasGesture) {
        if (url == null) {
            return false;
        }

        // A missing scheme becomes "", which keeps the URL in the WebView below.
        String scheme = url.getScheme() == null ? "" : url.getScheme().toLowerCase(Locale.ROOT);
        // Checked before the web-scheme test because these links are http(s) and would otherwise
        // stay in the WebView. They skip the duplicate check, and true is returned whether or not
        // an app opened them.
        if (isWalletConnectUniversalLink(scheme, url, isForMainFrame)) {
            launchExternal(view.getContext(), new Intent(Intent.ACTION_VIEW, url));
            return true;
        }
        if (scheme.isEmpty() || WEB_VIEW_SCHEMES.contains(scheme)) {
            return false;
        }

        // An external scheme requested by a subframe without a user gesture is dropped, so neither
        // the WebView nor another app opens it.
        if (!isForMainFrame && !hasGesture) {
            PokerLog.d(TAG, "Blocked external link from subframe: " + scheme);
            return true;
        }

        String urlString = url.toString();
        long now = SystemClock.elapsedRealtime();
        // Example: the same URL launched at 10000 ms and again at 11000 ms is dropped, since 1000
        // < 1500; at 11500 ms it launches again.
        if (urlString.equals(lastLaunchedUrl) && now - lastLaunchTime < DUPLICATE_LAUNCH_WINDOW_MS) {
            return true;
        }

        Context context = view.getContext();
        boolean launched = SCHEME_INTENT.equals(scheme)
                ? launchIntentUri(view, context, urlString)
                : launchExternal(context, new Intent(Intent.ACTION_VIEW, url));
        if (launched) {
            lastLaunchedUrl = urlString;
            lastLaunchTime = now;
        }
        // True even when the launch failed, so the WebView never tries to load a non-web scheme.
        return true;
    }

    private static boolean launchIntentUri(WebView view, Context context, String url) {
        Intent intent;
        try {
            // Any parse failure is reported with a toast and counts as not launched.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception exception) {
            PokerLog.d(TAG, "Invalid intent uri: " + exception.getMessage());
            showToast(context, R.string.external_app_open_error);
            return false;
        }

        // Read before the intent is reset, for use if no app handles it.
        String fallbackUrl = intent.getStringExtra(EXTRA_BROWSER_FALLBACK_URL);
        // The page-supplied component, selector and flags are dropped, and the action is forced to
        // view; startActivity then adds the browsable category and the new-task flag.
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(0);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            startActivity(context, intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            // Only an http or https fallback is used, and it opens inside the WebView rather than
            // in another app.
            if (fallbackUrl != null && isHttpUrl(fallbackUrl)) {
                view.loadUrl(fallbackUrl);
            } else {
                showToast(context, R.string.external_app_not_installed);
            }
        } catch (RuntimeException exception) {
            PokerLog.d(TAG, "Unable to open intent uri: " + exception.getMessage());
            showToast(context, R.string.external_app_open_error);
        }
        // Reached only after a caught exception, so the duplicate tracking is not updated.
        return false;
    }

    private static boolean launchExternal(Context context, Intent intent) {
        try {
            startActivity(context, intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            showToast(context, R.string.external_app_not_installed);
        } catch (RuntimeException exception) {
            PokerLog.d(TAG, "Unable to open external link: " + exception.getMessage());
            showToast(context, R.string.external_app_open_error);
        }
        return false;
    }

    private static void startActivity(Context context, Intent intent) {
        // The browsable category limits matches to activities that accept links; the new-task flag
        // lets the start work from a context that is not an activity.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Matches "wc:" anywhere in the URL text, including the query, and only for main-frame http or
     * https requests.
     */
    private static boolean isWalletConnectUniversalLink(String scheme, Uri url, boolean isForMainFrame) {
        return isForMainFrame
                && ("https".equals(scheme) || "http".equals(scheme))
                && url.toString().contains("wc:");
    }

    private static boolean isHttpUrl(String url) {
        // The match is case-insensitive; a string with no scheme gives null and fails both checks.
        String urlScheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(urlScheme) || "http".equalsIgnoreCase(urlScheme);
    }

    private static void showToast(Context context, int msgId) {
        PokerToast.showToast(context, context.getString(msgId), Toast.LENGTH_SHORT);
    }
}
