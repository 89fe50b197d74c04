/*
 * Seeks the controller's player to a position captured when the task was created, so the value is
 * fixed even if the task runs later.
 */
package com.ralreno.view;

class InnerSeekTask implements Runnable {
  final IjkMediaController.SeekHelper outer;
  final int position;

  InnerSeekTask(IjkMediaController.SeekHelper outer, int position) {
    this.outer = outer;
    this.position = position;
  }

  @Override
  public void run() {
    outer.controller.mediaPlayer.seekTo(position);
  }
}
