/*
 * Adapts the SDK frame's full-screen change callback to the view's listener, passing the frame's
 * current full-screen state.
 */
package com.ralreno.view;

import com.tencent.qcload.playersdk.ui.UiChangeInterface;

class ToggleFullScreenListener implements UiChangeInterface {
  final PlayerVideoView outer;

  ToggleFullScreenListener(PlayerVideoView outer) {
    this.outer = outer;
  }

  public void OnChange() {
    // Without a listener the change is dropped; the frame itself has already switched.
    if (outer.uiListener != null) {
      outer.uiListener.onFullScreenChanged(outer.playerView.isFullScreen());
    }
  }
}
