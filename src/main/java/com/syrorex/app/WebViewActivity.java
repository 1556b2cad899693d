/*
 * Shows one web page under a title bar whose menu control is hidden and whose back control
 * finishes the activity.
 */
package com.syrorex.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "url" extra. Links open inside this WebView, not in a browser.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        findViewById(R.id.tv_menu).setVisibility(View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.wv_webView);
        // A plain WebViewClient is enough to keep navigation in this view. No page callbacks are
        // overridden.
        webView.setWebViewClient(new WebViewClient());
        // The address is read only here, once, in onCreate.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
