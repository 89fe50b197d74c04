/*
 * Dialog button handler that confirms a pending JavaScript alert, so the page script waiting in
 * alert() continues.
 */
package com.ralreno.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertConfirmListener implements android.content.DialogInterface.OnClickListener {
	final CoolChromeClient chromeClient;
	final JsResult result;

	AlertConfirmListener(CoolChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
