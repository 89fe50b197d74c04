/*
 * Applies the outcome of a follow or unfollow request. A confirmed request flips the check box,
 * copies the new state onto the activity's upper with setFocus and shows a toast chosen by that
 * state. A failure changes nothing.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.widget.CheckBox;

import com.ralreno.bean.result.NetFollowResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ToastUtils;

class FollowResultCallback implements ApiClient.ResultCallback<NetFollowResult> {
    final CheckBox box;

    final VideoDetailClickListener owner;

    FollowResultCallback(VideoDetailClickListener owner, CheckBox box) {

        this.owner = owner;
        this.box = box;
    }

    @Override
    public void onFailure(Exception e, String strMsg) {

    }

    @Override
    public void onSuccess(NetFollowResult netFollowResult) {

        if (netFollowResult != null && netFollowResult.requestSuccess()) {
            // The box is flipped only here, after the server confirms, so its state follows the
            // server's.
            this.box.setChecked(!this.box.isChecked());
            this.owner.activity.upper.setFocus(this.box.isChecked());
            ToastUtils.showToast(this.box.isChecked() ? "\u5173\u6ce8\u6210\u529f" : "\u53d6\u5173\u6210\u529f");
        }
    }
}
