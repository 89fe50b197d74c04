/*
 * Debounced seek created by SeekBarListener; it moves the controller's player to the captured
 * position when run.
 */
package com.ralreno.view;

class SeekProgressTask implements Runnable {
  final SeekBarListener outer;
  final int position;

  SeekProgressTask(SeekBarListener outer, int position) {
    this.outer = outer;
    this.position = position;
  }

  @Override
  public void run() {
    outer.controller.mediaPlayer.seekTo(position);
  }
}
