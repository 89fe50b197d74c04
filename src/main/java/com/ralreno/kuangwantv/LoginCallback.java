package com.ralreno.kuangwantv;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ToastUtils;

/**
 * Answer to an account login: on success a toast and the screen closes with RESULT_OK; a refusal or
 * a failed request shows the inline error. The dialog is dismissed either way.
 */
class LoginCallback implements ApiClient.ResultCallback<NetThirdLoginResult> {
    private final AccountLoginActivity activity;
    private final ProgressDialog dialog;

    LoginCallback(AccountLoginActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e, String msg) {
        dialog.dismiss();
        activity.showError(true, activity.getString(R.string.login_failed));
    }

    @Override
    public void onSuccess(NetThirdLoginResult result) {
        dialog.dismiss();
        if (result != null && result.requestSuccess() && result.getData() != null) {
            ToastUtils.showToast(R.string.accLogin_success);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showError(true, activity.getString(R.string.accLogin_refused));
        }
    }
}
