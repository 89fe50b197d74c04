/*
 * Handles the reply to a profile edit from EditProfileActivity. On success it stores the returned
 * user through LoginManager.saveLogin, returns RESULT_OK and closes the screen; otherwise a toast
 * reports the failure.
 */
package com.ralreno.kuangwantv;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ralreno.bean.result.UserInfoEditResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.LoginManager;
import com.ralreno.util.ToastUtils;

class UserInfoEditCallback implements ApiClient.ResultCallback<UserInfoEditResult.NetUserInfoEditResult> {
	
	final EditProfileActivity activity;
	final ProgressDialog progressDialog;
	
	UserInfoEditCallback(EditProfileActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFailure(Exception exception, String error) {
		progressDialog.cancel();
	}

	@Override
	public void onSuccess(UserInfoEditResult.NetUserInfoEditResult result) {
		if(result != null && result.requestSuccess()) {
			LoginManager.saveLogin(0, null, result.getData());
			ToastUtils.showToast("修改成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else {
			ToastUtils.showToast("修改失败");
		}
		// The progress dialog closes on every path, including a network failure, where no toast is
		// shown.
		progressDialog.cancel();
	}
}
