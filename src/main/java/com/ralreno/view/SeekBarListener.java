/*
 * Drives seeking from the controller's seek bar, reading progress as thousandths of the duration.
 * During a drag it sets controller.seeking, which stops MediaControllerHandler's progress loop,
 * and keeps the controls on screen. In instant-seek mode it mutes the music stream and sends
 * debounced seeks during the drag; otherwise it makes a single seek on release.
 */
package com.ralreno.view;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final IjkMediaController controller;

  SeekBarListener(IjkMediaController controller) {
    this.controller = controller;
  }

  public void onStartTrackingTouch(SeekBar seekBar) {
      controller.seeking = true;
      // The one-hour timeout keeps the controls visible for the whole drag; release sets it back
      // to 3000 ms.
      controller.show(3600000);    // 1 hour
      controller.handler.removeMessages(MediaControllerHandler.MSG_SHOW_PROGRESS);
      if (controller.instantSeeking)
          controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
      if (controller.infoView != null) {
          controller.infoView.setText("");
          controller.infoView.setVisibility(View.VISIBLE);
      }
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Changes made in code, such as progress refreshes, are ignored, so only user drags trigger
      // seeks.
      if (!fromUser) {
        return;
      }

    // Example: a duration of 200000 ms and progress 250 give position 50000.
    int position = (int) ((controller.duration * progress) / 1000L);
    String timeText = IjkMediaController.formatTime(position);

    if (controller.instantSeeking) {
        // Cancelling the pending task means only a position held for 200 ms is actually sought.
        controller.handler.removeCallbacks(controller.seekRunnable);
        controller.seekRunnable = new SeekProgressTask(this, position);
        controller.handler.postDelayed(controller.seekRunnable, 200);
    }

      if (controller.infoView != null) {
          controller.infoView.setText(timeText);
      }
      if (controller.currentTimeView != null) {
          controller.currentTimeView.setText(timeText);
      }
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
    if (!controller.instantSeeking) {
      // Without instant seeking, the only seek happens here, at the bar's final progress.
      controller.mediaPlayer.seekTo((int) ((controller.duration * seekBar.getProgress()) / 1000L));
    }
    if (controller.infoView != null) {
      controller.infoView.setText("");
        controller.infoView.setVisibility(View.GONE);
    }
      controller.show(3000);
    controller.handler.removeMessages(MediaControllerHandler.MSG_SHOW_PROGRESS);
    // The stream is unmuted on every release, whether or not it was muted at the start.
    controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    controller.seeking = false;
    // Progress updates resume one second after release, once seeking is false again.
    controller.handler.sendEmptyMessageDelayed(MediaControllerHandler.MSG_SHOW_PROGRESS, 1000L);
  }
}
