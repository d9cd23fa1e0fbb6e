/*
 * Reads TITLE and URL_KEU from the launching intent and shows that page with JavaScript enabled.
 */
package com.talsavel.videocookbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given under URL_KEU, titled with TITLE when one is given.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String title = getIntent().getStringExtra("TITLE");
        // Without TITLE, the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }
        WebView webView = (WebView) findViewById(R.id.wvContent);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL_KEU"));
    }
}
