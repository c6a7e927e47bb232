/*
 * Drives PokerWebViewController under Robolectric and checks it through shadows of the WebView it
 * builds. The first test loads a page, calls the installed WebViewClient's callbacks by hand,
 * checks how links are routed, registers a JavaScript interface and disposes the controller. The
 * second test checks that a controller built with its flag set to true replaces the WebView held
 * by the app's retaining controller.
 */
package com.melsaro.mobilepoker.app_compose.compose.shared.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsaro.mobilepoker.app_compose.app.RetainingControllerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PokerWebViewControllerTest {

    private static final String RULES = "http://127.0.0.1:18765/rules.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void controllerLoadsTellsOfLoadedPagesRoutesLinksAndDisposes() {
        // A one-element array lets the lambda count calls, since a lambda can only capture
        // effectively final locals.
        int[] pagesLoaded = {0};
        PokerWebViewController controller = new PokerWebViewController(app, false, () -> {
            pagesLoaded[0]++;
            return Unit.INSTANCE;
        });
        WebView webView = controller.getWebView();
        controller.loadUrl(RULES);
        assertTrue(controller.getUrlLoaded());
        assertEquals(RULES, shadowOf(webView).getLastLoadedUrl());

        // The client is taken from the shadow and its callbacks are called directly, so one
        // onPageFinished must reach the page-loaded callback exactly once.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, RULES);
        assertEquals(1, pagesLoaded[0]);
        // False means the WebView goes on loading a page on the same local host itself. The mailto
        // link is claimed by the client and handed to an activity started from the application,
        // with the link unchanged as its data.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1:18765/hands.html")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:support@example.com")));
        assertEquals("mailto:support@example.com", shadowOf(app).getNextStartedActivity().getDataString());

        // The lambda returns the name the controller registers the interface under, as the lookup
        // by that same string shows.
        JavaScriptCallback callback = () -> "poker";
        controller.addJavascriptInterface(callback);
        assertSame(callback, shadowOf(webView).getJavascriptInterface("poker"));
        controller.onDispose();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void invalidatingReplacesTheAppsRetainedWebView() {
        // The retained WebView is fetched first, so the assertions can show that the new
        // controller got a different WebView and that the retaining controller now hands out that
        // one.
        WebView retained = RetainingControllerKt.getRetainingController(app).getCasinoWebView(false);
        PokerWebViewController controller = new PokerWebViewController(app, true, () -> Unit.INSTANCE);
        assertNotSame(retained, controller.getWebView());
        assertSame(controller.getWebView(), RetainingControllerKt.getRetainingController(app).getCasinoWebView(false));
    }

    /**
     * Builds a minimal main-frame GET request with a gesture and no headers, enough for
     * shouldOverrideUrlLoading to read its URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
