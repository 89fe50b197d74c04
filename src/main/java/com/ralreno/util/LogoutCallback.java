/*
 * Handles the server reply to LoginManager.logout: a successful result clears the shared current
 * user and notifies every listener with null, while a failure only shows a toast.
 */
package com.ralreno.util;

import com.ralreno.bean.result.NetLogoutResult;

/**
 * 退出登录消息
 */
final class LogoutCallback implements ApiClient.ResultCallback<NetLogoutResult> {
    
    @Override
    public void onFailure(Exception e, String msg) {
        ToastUtils.showToast("退出失败");
    }
    
    @Override
    public void onSuccess(NetLogoutResult netLogoutResult) {
        // A null or unsuccessful result does nothing at all, with no toast, and currentUser stays
        // set.
        if (netLogoutResult != null) {
            if (netLogoutResult.requestSuccess()) {
                ToastUtils.showToast("已退出登录");
                LoginManager.currentUser = null;
                for (final LoginManager.LoginStateListener listener : LoginManager.listeners) {
                    listener.onUserChanged(null);
                }
            }
        }
    }
}
