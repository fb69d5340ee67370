/*
 * Shows a web page as a fragment, reading its setup from the arguments Bundle that newInstance
 * attaches. onCreateView builds a vertical layout with an optional title bar above a WebView, then
 * loads the "url" argument. The WebView exists only after onCreateView has run, so reload is a
 * no-op before that.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** A web page inside the main screen: "url", with "web:header:showTitle" a title bar, with "web:fullscreen" under the status bar. */
public class InnerBrowserFragment extends Fragment {

    private WebView webView;

    public static InnerBrowserFragment newInstance(Bundle bundle) {
        InnerBrowserFragment fragment = new InnerBrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A missing "web:fullscreen" reads as false, so by default the layout fits the system
        // windows and its content sits below the status bar; true lets the page draw under it.
        root.setFitsSystemWindows(!args.getBoolean("web:fullscreen"));
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView instead of leaving
        // the app.
        webView.setWebViewClient(new WebViewClient());
        if (args.getBoolean("web:header:showTitle")) {
            TextView title = new TextView(getContext());
            title.setPadding(32, 24, 32, 24);
            // The title is added before the WebView, so it sits above the page; its text arrives
            // later, from onReceivedTitle.
            root.addView(title);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String text) {
                    title.setText(text);
                }
            });
        }
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(args.getString("url"));
        return root;
    }

    public void reload() {
        // The field is null until onCreateView has run.
        if (webView != null) {
            webView.reload();
        }
    }
}
