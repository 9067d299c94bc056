/*
 * Loads a bundled HTML page from the app's assets into the layout's WebView, with no further
 * setup.
 */
package com.ixnonia.ekomatapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user agreement shipped in assets.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/kullanici_sozlesmesi.html");
    }
}
