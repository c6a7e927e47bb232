/*
 * Base screen that hosts a WebView, with subclasses choosing the URL through loadWebView.
 * initActivityViews either configures the WebView from the layout, with transparent background,
 * DOM storage, JavaScript, compatibility-mode mixed content and a client that hides the loader, or
 * places a subclass-supplied WebView into a subclass-supplied container. Navigation requests go to
 * WebViewLinkRouter, which decides whether the WebView or another app opens them. Back first walks
 * the WebView history. Page file-upload requests go through a launcher registered in onCreate, and
 * WebView state is saved into the instance bundle and restored from it.
 */
package com.melsaro.mobilepoker.ui.stockUI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.theme.ThemeType;
import com.melsaro.mobilepoker.util.PokerLog;

public abstract class WebViewActivity extends StockActivity {
    protected static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Bundle key under which the WebView's own state is nested.
     */
    protected static final String WEB_VIEW_STATE = WebViewActivity.class.getSimpleName() + "_web_view_state";
    /**
     * Set by loadWebView or by state restore so that a later loadWebView call does nothing,
     * keeping a restored page instead of reloading the start URL.
     */
    protected boolean alreadyLoaded = false;

    protected WebView webView;
    /**
     * Page callback for the open file chooser; non-null only while a chooser result is pending.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ActivityResultLauncher<Intent> fileChooserLauncher;

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.activity_webview;
    }

    @Override
    protected ThemeType getThemeType() {
        return ThemeType.THEME_WITH_ACTION_BAR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView must already be assigned during super.onCreate for this restore to work. Marking
        // it loaded stops a subclass's loadWebView from replacing the restored history.
        if (savedInstanceState != null) {
            Bundle bundleWebViewState = savedInstanceState.getBundle(WEB_VIEW_STATE);
            this.webView.restoreState(bundleWebViewState);
            this.alreadyLoaded = true;
        }

        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started.
        this.fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The callback is answered once and then cleared; a cancelled chooser yields
                    // null, which tells the page that no file was chosen.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                        filePathCallback = null;
                    }
                });
    }

    @Override
    protected void initActivityViews(ScreenOrientation screenOrientation, Bundle savedInstanceState) {
        super.initActivityViews(screenOrientation, savedInstanceState);

        // A non-null custom view skips all the settings below, so the subclass configures it;
        // getWebViewContainer must then return a non-null container.
        this.webView = getCustomWebView();
        if (this.webView == null) {
            this.webView = findViewById(R.id.webView);
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            this.webView.getSettings().setJavaScriptEnabled(true);

            this.webView.setWebViewClient(new PokerWebViewClient(findViewById(R.id.loader)));
        } else {
            ViewGroup container = getWebViewContainer();
            // Empties the container so the custom WebView is its only child.
            container.removeAllViews();
            container.addView(this.webView);
        }

        // Set in both branches so file uploads work in custom WebViews too.
        this.webView.setWebChromeClient(new PokerWebChromeClient());
    }

    protected void loadWebView(String url) {
        // Only the first call per instance loads a page; later URLs are ignored.
        if (!this.alreadyLoaded) {
            this.alreadyLoaded = true;
            this.webView.loadUrl(url);
            PokerLog.d(TAG, url);
        }
    }

    /**
     * Allow for custom web views to override this method
     */
    protected WebView getCustomWebView() {
        return null;
    }

    /**
     * Allow for custom web views to override this method
     */
    protected ViewGroup getWebViewContainer() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first; the default back handling runs only when the
        // WebView has no history left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
            // Hook for subclasses, run after the default back handling.
            onGoingBack();
        }
    }

    /**
     * Called after the activity has handled back navigation.
     */
    protected void onGoingBack() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundleWebViewState = new Bundle();
        // WebView state is kept in its own bundle and read back in onCreate.
        webView.saveState(bundleWebViewState);
        outState.putBundle(WEB_VIEW_STATE, bundleWebViewState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, so it also steps through page history.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it holds no reference to the activity; it only gets the loader view.
     */
    private static class PokerWebViewClient extends WebViewClient {
        private final View loader;

        private PokerWebViewClient(View loader) {
            this.loader = loader;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Runs for every finished page, so later navigations just hide an already hidden
            // loader.
            this.loader.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the WebView from loading the URL itself.
            return WebViewLinkRouter.handle(view, request.getUrl(), request.isForMainFrame(), request.hasGesture());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older callback carries no frame or gesture data, so the request is treated as a
            // main-frame, user-initiated navigation.
            return WebViewLinkRouter.handle(view, url == null ? null : Uri.parse(url), true, true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            PokerLog.d(TAG, error.getDescription().toString());
        }
    }

    /**
     * Inner rather than static so it can store the callback and use the activity's launcher.
     */
    private class PokerWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(
                WebView view,
                ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Only one chooser is pending at a time: an older callback is answered with null
            // before it is replaced, so its page is not left waiting.
            if (WebViewActivity.this.filePathCallback != null) {
                WebViewActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebViewActivity.this.filePathCallback = filePathCallback;

            try {
                WebViewActivity.this.fileChooserLauncher.launch(fileChooserParams.createIntent());
                return true;
            } catch (ActivityNotFoundException e) {
                WebViewActivity.this.filePathCallback = null;
                Toast.makeText(WebViewActivity.this, R.string.file_app_chooser_error_message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }
}
