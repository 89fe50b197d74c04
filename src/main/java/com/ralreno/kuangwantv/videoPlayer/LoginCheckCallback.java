package com.ralreno.kuangwantv.videoPlayer;

import com.ralreno.util.ViewFinder;
import com.ralreno.view.TitleBarView;

/**
 * Share-panel callback. Only closing the panel has an effect.
 */
class LoginCheckCallback implements TitleBarView.ShareCallback {
    final IjkVideoDetailActivity activity;

    LoginCheckCallback(IjkVideoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDismissed() {

        // Posts message 2 only when the login check passes.
        if (ViewFinder.checkLogin(this.activity)) {
            IjkVideoDetailActivity.uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Nothing happens when sharing starts.
     */
    @Override
    public void onShareStart() {

    }
}
