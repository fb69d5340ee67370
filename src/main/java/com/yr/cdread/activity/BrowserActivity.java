/*
 * Opens a URL in an in-app WebView, with two extras that hide the title bar or the action bar.
 */
package com.yr.cdread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** The in-app browser: one WebView showing the "url" extra. */
public class BrowserActivity extends AppCompatActivity {

    public static void open(Context context, String url, boolean fullScreen, boolean showTitle) {
        Intent intent = new Intent(context, BrowserActivity.class)
                .putExtra("url", url)
                .putExtra("web:fullscreen", fullScreen)
                .putExtra("web:header:showTitle", showTitle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("web:fullscreen", false)) {
            // Must come before super.onCreate, since a window feature can't be requested after the
            // content is set.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient makes clicked links load inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The title stays shown unless the extra is given as false.
        if (!getIntent().getBooleanExtra("web:header:showTitle", true) && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // String.valueOf turns a missing url extra into the text "null" rather than passing null.
        webView.loadUrl(String.valueOf(getIntent().getStringExtra("url")));
    }
}
