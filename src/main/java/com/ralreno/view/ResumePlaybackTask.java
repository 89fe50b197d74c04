/*
 * Restarts playback and refreshes the play or pause label; FullscreenClickListener posts it 2000
 * ms after pausing for a rotation.
 */
package com.ralreno.view;

class ResumePlaybackTask implements Runnable {
  final IjkMediaController controller;

  ResumePlaybackTask(IjkMediaController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.mediaPlayer.start();
    controller.updatePlayPauseText();
  }
}
