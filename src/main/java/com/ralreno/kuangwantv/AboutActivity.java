/*
 * Shows the page at the root URL resource in a WebView with a progress bar. It wires the load and
 * JavaScript-dialog clients, and the back key steps through page history before it leaves the
 * screen.
 */
package com.ralreno.kuangwantv;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralreno.util.TitleActivity;
import com.ralreno.web.CoolChromeClient;
import com.ralreno.web.CoolWebViewClient;

public class AboutActivity extends TitleActivity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String url = getString(R.string.webView_rootUrl);
		webView = (WebView) findViewById(R.id.about_webView);
		progressBar = (ProgressBar) findViewById(R.id.about_progressBar);

		webView.setWebViewClient(new CoolWebViewClient(this, progressBar, url));
		webView.setWebChromeClient(new CoolChromeClient(this, progressBar));

		WebSettings settings = webView.getSettings();
		// JavaScript is switched on so that page scripts run, and their alert and confirm calls
		// reach the chrome client set above.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		webView.loadUrl(url);
		showBackButton();
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first, and the activity closes only when there is
		// no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
