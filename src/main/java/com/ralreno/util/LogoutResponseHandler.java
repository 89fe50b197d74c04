package com.ralreno.util;

import com.ralreno.bean.result.NetLogoutResult;

/**
 * Answer to UserManage.logout: a logout the server accepts clears the saved login and the current
 * user; then the caller's callback, if any, gets the answer.
 */
final class LogoutResponseHandler implements ApiClient.ResultCallback<NetLogoutResult> {
    private final ApiClient.ResultCallback<NetLogoutResult> callback;

    LogoutResponseHandler(ApiClient.ResultCallback<NetLogoutResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e, String msg) {
        if (callback != null) {
            callback.onFailure(e, msg);
        }
    }

    @Override
    public void onSuccess(NetLogoutResult result) {
        if (result != null && result.requestSuccess()) {
            UserManage.clearLogin();
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
