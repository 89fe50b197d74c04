/*
 * Handles browser-side events for a WebView. JavaScript alert and confirm become native dialogs
 * that cannot be cancelled, and their buttons answer the page through the listener classes. Load
 * progress drives the progress bar, and page titles go to the hosting activity. Prompts, icons and
 * window creation or closing keep the default behavior, and the window events are also logged.
 */
package com.ralreno.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralreno.util.TitleActivity;

public class CoolChromeClient extends WebChromeClient {
	private final String logTag = "KW_" + getClass().getSimpleName();
	private Activity activity;
	private ProgressBar progressBar;

	public CoolChromeClient(Activity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Returning true tells the WebView the dialog is handled here. Because the dialog cannot
		// be cancelled, only its button closes it, so the pending JsResult always gets an answer.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Alert").setMessage(message).setPositiveButton("确定",
                new AlertConfirmListener(this, result)).setCancelable(false).create();
		dialog.show();
		return true;
	}



	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// Same pattern with two buttons, OK confirming and Cancel cancelling; neither back nor an
		// outside tap closes it.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("确认？").setMessage(message).setPositiveButton("确定",
                new ConfirmOkListener(this, result)).setNegativeButton("取消", new ConfirmCancelListener(this, result)).setCancelable(false).create();
		dialog.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Left to the web view, which shows its own prompt dialog and answers the page.
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Sets the bar to the WebView's 0 to 100 progress; CoolWebViewClient shows and hides the
		// bar.
		progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// TitleActivity hosts show the title in their own title bar, and other activities get the
		// standard window title.
		if (activity instanceof TitleActivity) ((TitleActivity) activity).setTitleText(title); else activity.setTitle(title);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		Log.d(logTag, "onCreateWindow");
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public void onCloseWindow(WebView window) {
		Log.d(logTag, "onCloseWindow");
		super.onCloseWindow(window);
	}
}
