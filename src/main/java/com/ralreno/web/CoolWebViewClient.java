/*
 * Controls navigation and load feedback for a WebView. Links load inside the same view, except the
 * root URL resource, and the progress bar is shown when a page starts and hidden when it finishes.
 * Load errors are logged and shown as a long toast.
 */
package com.ralreno.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralreno.kuangwantv.R;

public class CoolWebViewClient extends WebViewClient {
	private final String logTag = "KW_" + getClass().getSimpleName();
	private Activity activity;
	private ProgressBar progressBar;
	/**
	 * Stored from the constructor; shouldOverrideUrlLoading compares against the resource string
	 * itself.
	 */
	private String url;

	public CoolWebViewClient(Activity activity, ProgressBar progressBar, String url) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.url = url;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(logTag, "shouldOverrideUrlLoading " + url);
		// navigating back to the root page closes the activity
		if (url.equals(activity.getString(R.string.webView_rootUrl))) {
			activity.finish();
			return true;
		}
		// Any other URL loads in this view, and returning true keeps the WebView from handing it
		// elsewhere.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(logTag, "onPageStarted " + url);
		progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(logTag, "onPageFinished " + url);
		// Start and finish fire for each page, so the bar reappears on every new navigation.
		progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		Log.e(logTag, "onReceivedError " + request.getUrl() + " " + error.getErrorCode() + " "
				+ error.getDescription());
		Toast.makeText(activity, error.getDescription(), Toast.LENGTH_LONG).show();
	}
}
