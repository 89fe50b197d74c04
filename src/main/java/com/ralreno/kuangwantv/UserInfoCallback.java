/*
 * Applies a user-info reply to the user shown by UppersVideoActivity and rebinds the header. The
 * header is rebound even when the reply fails its check, while a network failure does nothing.
 */
package com.ralreno.kuangwantv;

import com.ralreno.bean.result.NetUserInfoResult;
import com.ralreno.util.ApiClient;

class UserInfoCallback implements ApiClient.ResultCallback<NetUserInfoResult> {
	
	final UppersVideoActivity activity;
	
	UserInfoCallback(UppersVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception exception, String error) {
	}

	@Override
	public void onSuccess(NetUserInfoResult result) {
		if(result != null && result.requestSuccess()) {
			activity.upperUser.setTo(result.getData());
		}
		activity.userHeader.bindUserInfo();
	}
}
