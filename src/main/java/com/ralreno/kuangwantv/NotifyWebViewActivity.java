/*
 * Shows a notification's web page in a WebView with JavaScript and zoom on; its page clients share
 * one progress bar. The address comes from the url extra set by newIntent or, when that is empty,
 * from the intent's data URI through resolveUrl, so the screen can also be opened by a link. Back
 * steps through the page history before leaving, and onDestroy detaches and destroys the WebView.
 */
package com.ralreno.kuangwantv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.web.CoolChromeClient;
import com.ralreno.web.CoolWebViewClient;

public class NotifyWebViewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, NotifyWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The url is also set as the intent data, so the intent carries it in both forms.
        intent.setData(Uri.parse(url));
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_web_view);

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url))
            url = resolveUrl(getIntent().getData());

        webView = findViewById(R.id.notify_webView);
        progressBar = findViewById(R.id.notify_progressBar);

        webView.setWebViewClient(new CoolWebViewClient(this, progressBar, url));
        webView.setWebChromeClient(new CoolChromeClient(this, progressBar));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.loadUrl(url);
        setTitle(null);
    }

    private String resolveUrl(Uri data) {
        final String error = "error";
        String url;
        if ("http".equalsIgnoreCase(data.getScheme()) || "https".equalsIgnoreCase(data.getScheme())) {
            url = data.toString();
        } else if ("webview".equalsIgnoreCase(data.getHost())) {
            String path = data.getPath();
            url = "http://" + (path.charAt(0) == '/' ? path.substring(1) : path);
        } else {
            url = error;
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
