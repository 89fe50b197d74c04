/*
 * Turns a click on the player's back button into a call to the host's onBackClick, if a listener
 * has been set.
 */
package com.ralreno.view;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
  final PlayerVideoView outer;

  BackButtonClickListener(PlayerVideoView outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // uiListener may be null before setOnUiChangedListener runs; in that case the click does
    // nothing.
    if (outer.uiListener != null) {
      outer.uiListener.onBackClick();
    }
  }
}
