/*
 * Click handler for the full-screen hint overlay; a tap hides the overlay view it was given.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.view.View;

class HintDismissListener implements View.OnClickListener {
    final FullscreenPlayActivity activity;
    final View hintView;

    HintDismissListener(FullscreenPlayActivity fullscreenPlayActivity, View hintView) {
        activity =fullscreenPlayActivity;
        this.hintView = hintView;

    }

    @Override
    public void onClick(View v) {
        hintView.setVisibility(View.GONE);
    }
}
