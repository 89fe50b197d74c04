package com.ralreno.view;

/**
 * Seeks the player to the position captured when the task was built.
 */
class InnerSeekTask implements Runnable {
  final IjkMediaController.SeekHelper outer;
  final int progress;

  InnerSeekTask(IjkMediaController.SeekHelper outer, int progress) {
    this.outer = outer;
    this.progress = progress;
  }

  @Override
  public void run() {
    outer.controller.mediaPlayer.seekTo(progress);
  }
}
