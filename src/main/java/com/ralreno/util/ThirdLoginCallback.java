/*
 * Wraps the caller's callback for the third-party login POST, keeping the platform id and provider
 * uid so that a successful result is saved through LoginManager.saveLogin before the caller is
 * told. Failures pass straight through.
 */
package com.ralreno.util;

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
    public void onFailure(Exception e, String msg) {
        if (callback != null) {
            callback.onFailure(e, msg);
        }
    }

    @Override
    public void onSuccess(NetThirdLoginResult result) {
        // saveLogin runs first, so currentUser and the listeners are already updated when the
        // caller's onSuccess runs. Null or unsuccessful results are still forwarded.
        if (result != null && result.requestSuccess()) {
            LoginManager.saveLogin(platformId, providerUid, result.getData());
        }

        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
