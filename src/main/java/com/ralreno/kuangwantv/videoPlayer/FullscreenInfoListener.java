/*
 * Watches player info events for FullscreenPlayActivity; once the first video frame renders, it
 * hides the loading indicator, play button and preview image and shows the media controller.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class FullscreenInfoListener implements IMediaPlayer.OnInfoListener {

    final FullscreenPlayActivity activity;

    FullscreenInfoListener(FullscreenPlayActivity fullscreenPlayActivity) {
        activity = fullscreenPlayActivity;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if(what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.playerHelpView.getLoadingProcess().setVisibility(View.GONE);
            activity.playerHelpView.getPlayButton().setVisibility(View.GONE);
            activity.playerHelpView.getPreviewImage().setVisibility(View.GONE);

            activity.playerHelpView.getMediaController().show();
        }
        // Returns true for every event, including those it ignores.
        return true;
    }
}
