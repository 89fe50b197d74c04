/*
 * Tells the player, reached through the SurfaceCallback it holds, to switch into full-screen mode
 * when run.
 */
package com.ralreno.view;

class FullScreenRunnable implements Runnable {
  final SurfaceCallback outer;

  FullScreenRunnable(SurfaceCallback outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    outer.outer.player.setIsFullScreen(true);
  }
}
