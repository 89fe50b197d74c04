package com.ralreno.util;

import android.os.Bundle;
import android.util.Log;

import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.q;
import com.umeng.socialize.controller.listener.SocializeListeners;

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
    public void a(q platform) {
        Log.d(UserManage.LOG_TAG, "授权开始 " + platformId);
    }

    @Override
    public void a(Bundle values, q platform) {
        // QQ and WeChat name the user by the uid of the authorization; Weibo's comes with its info.
        String openId = platform == q.QQ || platform == q.WEIXIN ? values.get("uid") + "" : uid;
        LoginManager.loginThirdPlatform((SHARE_MEDIA) platform, openId, callback);
    }

    @Override
    public void a(com.umeng.socialize.e.a_2 error, q platform) {
        fail(error, "授权失败");
    }

    @Override
    public void b(q platform) {
        fail(null, "授权已取消");
    }

    private void fail(Exception e, String msg) {
        if (callback != null) {
            callback.onFailure(e, msg);
        }
    }
}
