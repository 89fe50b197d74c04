/*
 * Restarts the detail page's player; onBackPressed posts it 2000 ms after leaving landscape, and
 * onPause removes it.
 */
package com.ralreno.kuangwantv.videoPlayer;

class ResumePlaybackRunnable implements Runnable {
    final IjkVideoDetailActivity activity;
    ResumePlaybackRunnable(IjkVideoDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.playerHelpView.getIjkPlayerView().start();
    }
}
