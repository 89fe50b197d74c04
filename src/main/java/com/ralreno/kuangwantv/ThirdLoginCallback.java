/*
 * Handles the server reply to a third-platform login in LoginActivity. A reply carrying data shows
 * a success toast, returns RESULT_OK and closes the screen; any other outcome shows a failure
 * toast.
 */
package com.ralreno.kuangwantv;

import android.app.Activity;

import com.ralreno.bean.result.ThirdPlatformLoginResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ToastUtils;

class ThirdLoginCallback implements ApiClient.ResultCallback<ThirdPlatformLoginResult.NetThirdLoginResult> {
	
	final LoginActivity activity;
	
	ThirdLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception exception, String error) {
		ToastUtils.showToast("登陆/注册失败");
		activity.loadingDialog.cancel();
	}

	@Override
	public void onSuccess(ThirdPlatformLoginResult.NetThirdLoginResult result) {
		if (result != null && result.requestSuccess() && result.getData() != null) {
			ToastUtils.showToast("登陆/注册成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else {
			ToastUtils.showToast("登陆/注册失败");
		}
		// The loading dialog is dismissed on every path, failure included.
		activity.loadingDialog.cancel();
	}
}
