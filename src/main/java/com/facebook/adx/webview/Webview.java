package com.facebook.adx.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web page screen: a WebView filling the screen shows the page of the url extra.
 */
public class Webview extends Activity {

    public static final String KEY_URL = "url";

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, Webview.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A WebViewClient keeps links loading in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Read from the launching intent, so subclasses started with the same extra show their url
        // too.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
