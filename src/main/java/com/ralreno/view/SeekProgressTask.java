package com.ralreno.view;

/**
 * Deferred seek posted by SeekBarListener. It is replaced whenever the thumb moves again.
 */
class SeekProgressTask implements Runnable {
  final SeekBarListener outer;
  final int progress;

  SeekProgressTask(SeekBarListener outer, int progress) {
    this.outer = outer;
    this.progress = progress;
  }

  @Override
  public void run() {
    outer.controller.mediaPlayer.seekTo(progress);
  }
}
