package com.ralreno.kuangwantv.videoPlayer;

import com.ralreno.util.ViewFinder;
import com.ralreno.view.TitleBarView;

/**
 * Share-panel callback. Only closing the panel has an effect.
 */
class ShareDismissCallback implements TitleBarView.ShareCallback {
    final IjkVideoDetailActivity activity;

    ShareDismissCallback(IjkVideoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDismissed() {

        // Posts MSG_IMMERSIVE only in full screen, the one place where this page hides the bars.
        if (ViewFinder.isLandscape(this.activity)) {
            IjkVideoDetailActivity.uiHandler.sendEmptyMessage(IjkVideoDetailActivity.UiVisibilityHandler.MSG_IMMERSIVE);
        }
    }

    /**
     * Nothing happens when sharing starts.
     */
    @Override
    public void onShareStart() {

    }
}
