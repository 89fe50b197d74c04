/*
 * Dialog button handler that cancels a pending JavaScript confirm, so the page's confirm() call
 * returns false.
 */
package com.ralreno.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmCancelListener implements android.content.DialogInterface.OnClickListener {
	final CoolChromeClient chromeClient;
	final JsResult result;

	ConfirmCancelListener(CoolChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
