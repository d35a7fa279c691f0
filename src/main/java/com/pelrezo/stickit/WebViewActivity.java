/*
 * Loads the starting intent's Uri into a WebView with JavaScript and plugins on and file access
 * off, handled by VideoWebViewClient. The back key walks page history before leaving.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewActivity extends Activity {
    ProgressBar progressBar;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setPluginsEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        webView.setWebViewClient(new VideoWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        Uri dataUri = getIntent().getData();
        // Without a data Uri the WebView stays blank.
        if (dataUri != null) {
            webView.loadUrl(dataUri.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while history remains; other keys, and back with no history, get
        // default handling, which for back finishes the activity.
        boolean retval = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack()))
            webView.goBack();
        else
            retval = super.onKeyDown(keyCode, event);
        return retval;
    }
}
