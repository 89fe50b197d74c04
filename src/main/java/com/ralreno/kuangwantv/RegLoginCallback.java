package com.ralreno.kuangwantv;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ToastUtils;

/**
 * Answer to the registration: on success (the new user is logged in) a toast and the screen closes
 * with RESULT_OK; otherwise a toast and the wizard stays open. The dialog is dismissed either way.
 */
class RegLoginCallback implements ApiClient.ResultCallback<NetThirdLoginResult> {
    private final RegActivity activity;
    private final ProgressDialog dialog;

    RegLoginCallback(RegActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e, String msg) {
        dialog.dismiss();
        ToastUtils.showToast(R.string.login_failed);
    }

    @Override
    public void onSuccess(NetThirdLoginResult result) {
        dialog.dismiss();
        if (result != null && result.requestSuccess() && result.getData() != null) {
            ToastUtils.showToast(R.string.reg_success);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.showToast(R.string.reg_failed);
        }
    }
}
