/*
 * A tap on the controller toggles play or pause and keeps the controls on screen for another three
 * seconds.
 */
package com.ralreno.view;

import android.view.View;

class ControllerClickListener implements View.OnClickListener {
  final IjkMediaController controller;

  ControllerClickListener(IjkMediaController controller) {
    this.controller = controller;
  }

  public void onClick(View view) {
    controller.togglePlayPause();
    // The timeout is in milliseconds, the same unit as the one-hour value used while seeking.
    controller.show(3000);
  }
}
