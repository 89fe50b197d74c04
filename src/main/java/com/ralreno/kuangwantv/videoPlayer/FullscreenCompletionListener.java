/*
 * Closes the full-screen player when playback ends; the overridden finish then returns the result
 * and keeps the earlier saved position unless the position is below the duration.
 */
package com.ralreno.kuangwantv.videoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放完成监听事件
 */
class FullscreenCompletionListener implements IMediaPlayer.OnCompletionListener {

    final FullscreenPlayActivity activity;

    FullscreenCompletionListener(FullscreenPlayActivity fullscreenPlayActivity) {
        activity = fullscreenPlayActivity;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        activity.finish();
    }
}
