/*
 * Handles the actions raised by the video detail comment adapter: following or unfollowing the
 * video's upper, posting a comment and tapping the upper's header. Each network action hands its
 * result to a small callback class that keeps a reference back here to reach the activity's state.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.adapter.VideoDetailCommentAdapter;
import com.ralreno.bean.result.NetFollowResult;
import com.ralreno.bean.result.NetSubmitVideoCommentResult;
import com.ralreno.kuangwantv.LoginActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.UppersVideoActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.LoginManager;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class VideoDetailClickListener implements VideoDetailCommentAdapter.OnDetailActionListener {
    final IjkVideoDetailActivity activity;

    VideoDetailClickListener(IjkVideoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFollowClick(CheckBox followBox) {

        // Without a signed-in user the login screen opens and no request is sent.
        if (LoginManager.getCurrentUser() == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            ToastUtils.showToast(R.string.toast_need_login);
        } else {
            Map<String, String> hashMap = new HashMap<String, String>();
            // The logged status names the action about to happen, based on the box's state before
            // the request.
            hashMap.put("followStatus", followBox.isChecked() ? "following_do_unFollow" : "unFollow_do_follow");
            StatisticsHelper.logEvent(activity, R.string.ClickFollowUser_fromVideoDetail, hashMap);
            ApiClient.ResultCallback<NetFollowResult> netFollowResultBack = new FollowResultCallback(this, followBox);
            // An unchecked box means not yet following, so a POST with follow_uid follows; a
            // checked box sends a DELETE to the unfollow path built from the same uid. The box
            // stays as it is until FollowResultCallback sees success.
            if (!followBox.isChecked()) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("follow_uid", String.valueOf(activity.upper.getUid()));
                ApiClient.post(NetFollowResult.getFollowInterfaceName(), NetFollowResult.class, params, netFollowResultBack);
            } else {
                ApiClient.delete(NetFollowResult.getUnfollowInterfaceName(activity.upper.getUid()),
                        NetFollowResult.class, null, netFollowResultBack);
            }
        }
    }

    @Override
    public void onCommentSubmit(EditText commentInput) {

        // Text shorter than five characters is rejected here: four characters show the
        // empty-content toast, five or more are sent.
        if (commentInput.length() < 5) {
            ToastUtils.showToast(R.string.toast_send_comment_emptyContext);
        } else {
            StatisticsHelper.logEvent(activity, R.string.ClickSendComment_fromVideoDetail);
            // The dialog is shown before the request; CommentSendCallback cancels it on both
            // success and failure.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.toast_sending_comment));
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("content", commentInput.getText().toString());
            params.addBodyParameter("video_id", String.valueOf(activity.videoDetail.getId()));
            ApiClient.post(NetSubmitVideoCommentResult.getInterfaceName(), NetSubmitVideoCommentResult.class,
                    params, new CommentSendCallback(this, progressDialog, commentInput));
        }
    }

    @Override
    public void onHeaderClick() {

        // When fromUpperCenter is set the activity only finishes. Otherwise it opens
        // UppersVideoActivity for the current upper, and the result returns under request code 2.
        if (activity.fromUpperCenter) {
            activity.finish();
        } else {
            Intent intent = UppersVideoActivity.createIntent(activity, activity.upper);
            Log.i(activity.logTag, "" + String.valueOf(activity.upper));
            activity.startActivityForResult(intent, 2);
        }
    }
}
