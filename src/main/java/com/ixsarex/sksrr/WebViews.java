/*
 * Loads the address handed in by the starting Intent into a WebView on this screen.
 */
package com.ixsarex.sksrr;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose address comes in the "RetString" extra.
 */
public class WebViews extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_views);
        webView = (WebView) findViewById(R.id.webView1);
        // A plain WebViewClient keeps taps on links inside this WebView rather than handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("RetString"));
    }
}
