/*
 * Handles the play button. On a mobile connection, when mobile playback has not been allowed in
 * the settings, it asks for confirmation first; otherwise it starts playback straight away. The
 * negative button has no listener, so it only dismisses the dialog.
 */
package com.ralreno.view;

import android.app.AlertDialog;
import android.view.View;

import com.ralreno.util.ApiClient;
import com.ralreno.util.PlaySettings;

class PlayConfirmListener implements View.OnClickListener {
  final IjkPlayerHelpView view;

  PlayConfirmListener(IjkPlayerHelpView view) {
    this.view = view;
  }

  public void onClick(View view) {
    // 如果当前为移动网络且没有勾选允许移动网络播放，则提醒用户是否播放
    if (!new PlaySettings(this.view.getContext()).isMobileNetworkAllowed() && !ApiClient.isWifi()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getContext());
      builder.setTitle("您未开启流量播放，是否仍要继续");
      builder.setNegativeButton("取消", null);
      builder.setPositiveButton("继续", new PlayConfirmDialogListener(this));
      builder.show();
    } else {
      this.startVideo();
    }

  }

  /**
   * Also called by PlayConfirmDialogListener. It swaps the play button for the loading indicator
   * before the path is set and playback starts, so the indicator is visible while the video loads.
   */
  final void startVideo(){
    this.view.playButton.setVisibility(View.GONE);
    this.view.loadingView.setVisibility(View.VISIBLE);
    this.view.loadingHint.setText("载入视频中...");
    this.view.videoView.setVideoPath(this.view.videoPath);
    this.view.videoView.start();
  }
}
