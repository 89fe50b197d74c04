/*
 * Handles message 1 from PlayerVideoView by hiding its back button; the touch handler posts that
 * message 5000 ms after showing the button.
 */
package com.ralreno.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoViewHandler extends Handler {
  final PlayerVideoView outer;

  VideoViewHandler(PlayerVideoView outer) {
    this.outer = outer;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Message 1 is the only code acted on; any other message is ignored after the default
    // handling.
    if (msg.what == 1) {
      outer.backButton.setVisibility(View.GONE);
    }
  }
}
