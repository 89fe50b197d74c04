/*
 * Makes the title bar's back button act like the system back key for the bar's activity.
 */
package com.ralreno.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final TitleBarView outer;

  BackClickListener(TitleBarView outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    outer.activity.onBackPressed();
  }
}
