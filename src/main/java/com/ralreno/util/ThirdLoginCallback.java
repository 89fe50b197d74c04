package com.ralreno.util;

import com.ralreno.bean.User;
import com.ralreno.bean.result.ThirdPlatformLoginResult.NetThirdLoginResult;

final class ThirdLoginCallback implements ApiClient.ResultCallback<NetThirdLoginResult> {
    final ApiClient.ResultCallback callback;
    final int platformId;
    final String providerUid;

    ThirdLoginCallback(final ApiClient.ResultCallback callback, final int platformId, final String providerUid) {
        this.callback = callback;
        this.platformId = platformId;
        this.providerUid = providerUid;
    }

    @Override
    public void onFailure(Exception e, String s) {
        if (callback != null) {
            callback.onFailure(e, s);
        }
    }

    @Override
    public void onSuccess(NetThirdLoginResult netThirdLoginResult) {
        if (netThirdLoginResult != null && netThirdLoginResult.requestSuccess()) {
            final User login = netThirdLoginResult.getData();
            LoginManager.saveLogin(platformId, providerUid, login);
        }

        if (callback != null) {
            callback.onSuccess(netThirdLoginResult);
        }
    }
}
