package com.ralreno.util;

import android.os.Bundle;
import android.util.Log;

import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Authorization result of UserManage.loginWithPlatform: once the platform grants it, the login goes
 * on as LoginManager's (the platform's user info, then POST /user/login); a refused or cancelled
 * authorization is a failure for the caller.
 */
final class ThirdLoginAuthHandler implements SocializeListeners.UMAuthListener {
    private final String uid;
    private final int platformId;
    private final ApiClient.ResultCallback<NetThirdLoginResult> callback;

    ThirdLoginAuthHandler(String uid, int platformId, ApiClient.ResultCallback<NetThirdLoginResult> callback) {
        this.uid = uid;
        this.platformId = platformId;
        this.callback = callback;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Log.d(UserManage.LOG_TAG, "授权开始 " + platformId);
    }

    @Override
    public void onComplete(Bundle values, SHARE_MEDIA platform) {
        // QQ and WeChat name the user by the uid of the authorization; Weibo's comes with its info.
        String openId = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN ? values.get("uid") + "" : uid;
        LoginManager.loginThirdPlatform(platform, openId, callback);
    }

    @Override
    public void onError(SocializeException error, SHARE_MEDIA platform) {
        fail(error, "授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        fail(null, "授权已取消");
    }

    private void fail(Exception e, String msg) {
        if (callback != null) {
            callback.onFailure(e, msg);
        }
    }
}
