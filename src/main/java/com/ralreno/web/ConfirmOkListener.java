/*
 * Dialog button handler that confirms a pending JavaScript confirm, so the page's confirm() call
 * returns true.
 */
package com.ralreno.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmOkListener implements android.content.DialogInterface.OnClickListener {
	final CoolChromeClient chromeClient;
	final JsResult result;

	ConfirmOkListener(CoolChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
