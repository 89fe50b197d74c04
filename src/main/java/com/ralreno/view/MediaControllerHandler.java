/*
 * Runs the media controller's timed work on its thread: it hides the controls on MSG_FADE_OUT and
 * refreshes progress on MSG_SHOW_PROGRESS. Progress refreshes reschedule themselves while the
 * controls are showing and no seek is in progress.
 */
package com.ralreno.view;

import android.os.Handler;
import android.os.Message;

class MediaControllerHandler extends Handler {
  static final int MSG_FADE_OUT = 1;
  static final int MSG_SHOW_PROGRESS = 2;

  final IjkMediaController controller;

  MediaControllerHandler(IjkMediaController controller) {
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message msg) {
    long pos;
    switch (msg.what) {
      case MSG_FADE_OUT:
        controller.hide();
        break;

      case MSG_SHOW_PROGRESS:
        pos = controller.updateProgress();
        // The refresh loop stops while the user drags or when the controls are hidden;
        // SeekBarListener restarts it after a drag.
        if (!controller.seeking && controller.showing) {
          msg = obtainMessage(MSG_SHOW_PROGRESS);
          // The delay lines the next update up with the next whole second of playback: at position
          // 12345 the remainder is 345, so the next update comes after 655 ms, at 13000.
          sendMessageDelayed(msg, 1000 - (pos % 1000));
          controller.updatePlayPauseText();
        }
        break;
    }
  }
}
