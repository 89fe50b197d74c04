/*
 * Handles the server reply to a comment post started in VideoDetailClickListener.onCommentSubmit.
 * The progress dialog shown there is cancelled on every outcome. Only a reply that reports success
 * clears the input and makes the activity reload its comments from scratch.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.ralreno.bean.result.NetSubmitVideoCommentResult;
import com.ralreno.kuangwantv.R;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ToastUtils;

class CommentSendCallback implements ApiClient.ResultCallback<NetSubmitVideoCommentResult> {
    final EditText input;
    final ProgressDialog dialog;

    final VideoDetailClickListener owner;

    CommentSendCallback(VideoDetailClickListener owner, ProgressDialog dialog, EditText text) {

        this.owner = owner;
        this.dialog = dialog;
        this.input = text;
    }

    @Override
    public void onFailure(Exception e, String strMsg) {

        this.dialog.cancel();
    }

    @Override
    public void onSuccess(NetSubmitVideoCommentResult netSubmitVideoCommentResult) {

        // A reply that reports failure keeps the typed text, so it can be sent again.
        if (netSubmitVideoCommentResult.requestSuccess()) {
            this.input.setText(null);
            ToastUtils.showToast(R.string.toast_send_comment_success);
            // Mode 1 and a null result are set before loadComments(true); the load-more path in
            // ListViewCallback passes false.
            this.owner.activity.commentLoadMode = 1;
            this.owner.activity.commentListResult = null;
            this.owner.activity.loadComments(true);
        }
        this.dialog.cancel();
    }
}
