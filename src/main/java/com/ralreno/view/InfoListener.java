/*
 * Updates the help view's overlays from the player's info events: a buffering message when
 * buffering starts, and the loading, play and preview views hidden when the first frame renders.
 */
package com.ralreno.view;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
  final IjkPlayerHelpView view;

  InfoListener(IjkPlayerHelpView view) {
    this.view = view;
  }

  @Override
  public boolean onInfo(IMediaPlayer player, int what, int extra) {
    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
      view.loadingHint.setText("正在缓冲视频...");
    }
    // 当播放时，隐藏loading和封面图
    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      view.loadingView.setVisibility(View.GONE);
      view.playButton.setVisibility(View.GONE);
      view.previewImage.setVisibility(View.GONE);
    }
    // True is returned for every info code, including those not handled here.
    return true;
  }
}
