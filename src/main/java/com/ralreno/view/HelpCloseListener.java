/*
 * Dismisses the full-screen hint by hiding it and detaching it from the help view.
 */
package com.ralreno.view;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
  final IjkPlayerHelpView view;

  HelpCloseListener(IjkPlayerHelpView view) {
    this.view = view;
  }

  public void onClick(View view) {
    // The parameter named view shadows the field, so this.view is needed to reach the help view.
    this.view.fullscreenHint.setVisibility(View.GONE);
    this.view.removeView(this.view.fullscreenHint);
  }
}
