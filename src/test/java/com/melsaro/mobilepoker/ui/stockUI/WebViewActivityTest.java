/*
 * Opens the game rules screen from the lobby and checks its WebView. It covers the title, the
 * loader hiding when the page ends, back walking the page history before closing, state kept
 * across recreation, file-chooser results handed to the page, and link routing through the
 * WebViewClient and WebViewLinkRouter. Each test relaunches the app through openRules against a
 * fresh PokerServer, which serves the rules page.
 */
package com.melsaro.mobilepoker.ui.stockUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.webkit.WebViewClient;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.ui.rules.GameRulesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;

import standin.PokerServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Compared exactly with what the screen loads, so it must match the rules URL the app builds
     * from its configured server.
     */
    private static final String RULES = "http://127.0.0.1:18765/rules.html";

    @Rule
    public final PokerServer server = new PokerServer();

    @Test
    public void gameRulesLoadsTheRulesPageAndBackWalksItsHistoryThenCloses() throws Exception {
        Activity rules = openRules().get();
        assertEquals("Game rules", rules.getActionBar().getTitle());
        WebView webView = rules.findViewById(R.id.webView);
        // Robolectric's WebView fetches nothing; the shadow only records the URL handed to
        // loadUrl.
        assertEquals(RULES, shadowOf(webView).getLastLoadedUrl());
        View loader = rules.findViewById(R.id.loader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // No page ever finishes loading under the shadow, so the test calls the screen's own
        // client to end the load and make it hide the loader.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, RULES);
        assertEquals(View.GONE, loader.getVisibility());

        // Two history entries let back go back exactly once: after one goBack the shadow holds a
        // single entry, canGoBack turns false, and the second back finishes the activity.
        shadowOf(webView).pushEntryToHistory(RULES);
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:18765/hands.html");
        rules.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(rules.isFinishing());
        rules.onBackPressed();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void pageSurvivesRecreationWithoutReloading() throws Exception {
        ActivityController<? extends Activity> rules = openRules();
        String hands = "http://127.0.0.1:18765/hands.html";
        // The history is built on the first instance's WebView so that recreate must carry it over
        // through saved state.
        shadowOf((WebView) rules.get().findViewById(R.id.webView)).pushEntryToHistory(RULES);
        shadowOf((WebView) rules.get().findViewById(R.id.webView)).pushEntryToHistory(hands);
        rules.recreate();
        WebView webView = rules.get().findViewById(R.id.webView);
        // Seeing the top history entry rather than RULES shows the recreated screen restored its
        // page instead of loading the rules page again.
        assertEquals(hands, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.canGoBack());
    }

    /**
     * The host's WebView provider parses the chooser's result; Robolectric has none, so this
     * test gives one that does as Android's does.
     */
    @Test
    public void fileInputGetsThePickOrNullWhenCancelled() throws Exception {
        // Handles parseFileChooserResult, the only Statics call this test expects: RESULT_OK with
        // an intent gives that intent's data as a one-element array, anything else gives null.
        WebViewFactoryProvider.Statics statics = (WebViewFactoryProvider.Statics) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.Statics.class}, (proxy, method, args) ->
                        (int) args[0] == Activity.RESULT_OK && args[1] != null ? new Uri[]{((Intent) args[1]).getData()} : null);
        // Installs a provider whose every method returns the statics above, so getStatics() yields
        // them when FileChooserParams.parseResult asks the provider.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.class}, (proxy, method, args) -> statics));
        Activity rules = openRules().get();
        WebChromeClient chrome = shadowOf((WebView) rules.findViewById(R.id.webView)).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://files/1");
        // Two rounds, in order: a pick of the Uri, answered with RESULT_OK, then a cancel with a
        // null intent, answered with RESULT_CANCELED; answers collects one callback value per
        // round.
        for (Intent result : new Intent[]{new Intent().setData(picked), null}) {
            chrome.onShowFileChooser(null, answers::add, new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return MODE_OPEN;
                }

                @Override
                public String[] getAcceptTypes() {
                    return new String[0];
                }

                @Override
                public boolean isCaptureEnabled() {
                    return false;
                }

                @Override
                public CharSequence getTitle() {
                    return null;
                }

                @Override
                public String getFilenameHint() {
                    return null;
                }

                @Override
                public Intent createIntent() {
                    return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
                }
            });
            // Takes the for-result request the screen started for this round and replies to it,
            // which reaches the screen's onActivityResult.
            Intent chooser = shadowOf(rules).getNextStartedActivityForResult().intent;
            shadowOf(rules).receiveResult(chooser, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        // Cleared before the assertions so a failed assertion does not leave the proxy provider
        // set for later tests.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        assertNull(answers.get(1));
    }

    @Test
    public void linksOpenOtherAppsOrTheFallbackOrTellThatNoAppCan() throws Exception {
        Activity rules = openRules().get();
        WebView webView = rules.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An http(s) link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1:18765/hands.html"));

        // Other schemes are consumed and sent to another app as ACTION_VIEW with the same data,
        // started from the application context.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@example.com"));
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());

        // From here startActivity throws when nothing resolves the intent, which makes the unknown
        // scheme fall to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown-app://table/1"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        // No app handles the intent's scheme, so its browser_fallback_url, URL-decoded, loads in
        // the WebView instead.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%3A18765%2Fscan.html;end"));
        assertEquals("http://127.0.0.1:18765/scan.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void routerBlocksSubframesWithoutGestureDropsRepeatsAndOpensWalletConnectLinks() throws Exception {
        WebView webView = openRules().get().findViewById(R.id.webView);
        // With both flags false the link is consumed yet nothing is started.
        assertTrue(WebViewLinkRouter.handle(webView, Uri.parse("market://details?id=1"), false, false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same Uri twice with both flags true: both calls report handled, but only one
        // activity starts, so the repeat is dropped.
        assertTrue(WebViewLinkRouter.handle(webView, Uri.parse("market://details?id=2"), true, true));
        assertTrue(WebViewLinkRouter.handle(webView, Uri.parse("market://details?id=2"), true, true));
        assertEquals("market://details?id=2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Uri walletConnect = Uri.parse("https://wallet.example.com/wc?uri=wc:abc@2");
        // An https link carrying a wc: uri is left to the WebView when the first flag is false,
        // and opened in another app when both flags are true.
        assertFalse(WebViewLinkRouter.handle(webView, walletConnect, false, true));
        assertTrue(WebViewLinkRouter.handle(webView, walletConnect, true, true));
        assertEquals(walletConnect, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    /**
     * Returns the controller rather than the activity so a test can recreate the screen. The rules
     * screen is built from the intent the lobby's button started, and the check confirms that
     * intent names GameRulesActivity.
     */
    private static ActivityController<? extends Activity> openRules() throws Exception {
        Activity lobby = StartApp.launch().get();
        lobby.findViewById(R.id.lobby_game_rules).performClick();
        ActivityController<? extends Activity> rules = StartApp.openController(shadowOf(lobby).getNextStartedActivity());
        assertEquals(GameRulesActivity.class, rules.get().getClass());
        return rules;
    }
}
