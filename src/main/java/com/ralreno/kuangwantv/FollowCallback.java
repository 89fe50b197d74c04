/*
 * Applies the reply to a follow or unfollow request made from UppersVideoActivity. A successful
 * reply flips the user's follow flag, saves the user and restyles the finish button. A failure
 * only shows a toast.
 */
package com.ralreno.kuangwantv;

import com.ralreno.bean.result.NetFollowResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.DbHelper;
import com.ralreno.util.ToastUtils;

class FollowCallback implements ApiClient.ResultCallback<NetFollowResult> {
	
	final UppersVideoActivity activity;
	
	FollowCallback(UppersVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception exception, String error) {
		ToastUtils.showToast("操作失败，请稍后重试");
	}

	@Override
	public void onSuccess(NetFollowResult result) {
		if(result != null && result.requestSuccess()) {
			// The flag is toggled locally rather than read from the reply.
			activity.upperUser.setFocus(!activity.upperUser.isFucused());
			DbHelper.saveUser(activity.upperUser);
			if(activity.upperUser.isFucused()) {
				ToastUtils.showToast("关注成功");
			}
			activity.showFinishButton().setTextColor(activity.upperUser.isFucused() ? 1713277157 : -14776091);
			activity.setFinishButtonText(activity.upperUser.isFucused() ? "已关注" : "关注", activity);
		}
	}
	
}
