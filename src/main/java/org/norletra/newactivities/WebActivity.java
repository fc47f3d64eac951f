/*
 * Loads one page in a WebView with JavaScript enabled, steps back through the page history before
 * leaving, and destroys the WebView when the screen closes.
 */
package org.norletra.newactivities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;

/**
 * Shows the page of the "url" extra under a title bar with the "toolbarTitle" extra.
 */
public class WebActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTitleBar(getIntent().getStringExtra("toolbarTitle"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only on the first page does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are released while the activity
        // still exists.
        webView.destroy();
        super.onDestroy();
    }
}
