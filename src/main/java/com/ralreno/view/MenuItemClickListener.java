/*
 * Runs the action of the title-bar menu item that was bound to a slot when refreshMenu last ran.
 */
package com.ralreno.view;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
  final TitleBarView outer;
  final TitleBarView.MenuItem item;

  MenuItemClickListener(TitleBarView outer, TitleBarView.MenuItem item) {
    this.outer = outer;
    this.item = item;
  }

  public void onClick(View v) {
    // An item without a callback makes its slot clickable but inert.
    if (item.callback != null) {
      item.callback.onSelected();
    }
  }
}
