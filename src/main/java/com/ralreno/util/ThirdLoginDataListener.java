/*
 * Receives the profile data from the Umeng getPlatformInfo call started by LoginManager.authorize,
 * turns it into the request body for the login POST, and passes it to postThirdLogin with the
 * caller's callback. Each platform id maps different info keys onto the nickname, gender and
 * avatar fields. Only status 200 with non-null info goes ahead; otherwise a toast is shown and the
 * caller's callback is never invoked.
 */
package com.ralreno.util;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.User;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

final class ThirdLoginDataListener implements SocializeListeners.UMDataListener {
    final int platformId;
    final String providerUid;
    final ApiClient.ResultCallback callback;


    ThirdLoginDataListener(int platformId, String providerUid,
                                  ApiClient.ResultCallback callback) {
        this.platformId = platformId;
        this.providerUid = providerUid;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        Log.d(LoginManager.TAG, "UMDataListener onStart ");
    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        Log.d(LoginManager.TAG, "UMDataListener onComplete " + status + " " + info);
        if (status == 200 && info != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("provider_id", "" + platformId);

            // A uid given by the caller wins. An empty or null one falls back to info "uid", and
            // if that key is missing, string concatenation sends "null".
            String loginUid = TextUtils.isEmpty(providerUid) ? "" + info.get("uid") : providerUid;
            params.addBodyParameter("provider_uid", loginUid);

            if (platformId == LoginManager.PLATFORM_SINA) {
                // Every value is concatenated with "", so a missing key is sent as the text
                // "null".
                params.addBodyParameter("nickname", "" + info.get("screen_name"));

                final String gender = "" + info.get("gender");
                // Here gender comes as "1" or "0"; any other value maps to User.NNKNOWN.
                params.addBodyParameter("gender", "1".equals(gender) ? User.MALE : "0".equals(gender) ? User.FEMALE : User.NNKNOWN);

                params.addBodyParameter("introduce", "" + info.get("introduce"));
                params.addBodyParameter("avatar", "" + info.get("profile_image_url"));
            } else if (platformId == LoginManager.PLATFORM_QQ) {
                params.addBodyParameter("nickname", "" + info.get("screen_name"));
                final String gender = "" + info.get("gender");
                // For QQ, gender is compared with the Chinese characters for male and female
                // rather than with digit codes.
                params.addBodyParameter("gender", "男".equals(gender) ? User.MALE : "女".equals(gender) ? User.FEMALE : User.NNKNOWN);
                params.addBodyParameter("avatar", "" + info.get("profile_image_url"));
            } else if (platformId == LoginManager.PLATFORM_WEIXIN) {
                // This platform uses the keys nickname, sex and headimgurl, and sends no introduce
                // field.
                params.addBodyParameter("nickname", "" + info.get("nickname"));
                final String gender = "" + info.get("sex");
                params.addBodyParameter("gender", "1".equals(gender) ? User.MALE : "0".equals(gender) ? User.FEMALE : User.NNKNOWN);
                params.addBodyParameter("avatar", "" + info.get("headimgurl"));
            }

            // The resolved loginUid is passed on, so saveLogin stores the uid that was actually
            // sent.
            LoginManager.postThirdLogin(platformId, loginUid, params, callback);
        } else {
            ToastUtils.showToast("获取不到您登陆用户的信息，换其他平台试试？");
        }
    }
}
