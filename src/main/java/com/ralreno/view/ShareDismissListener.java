/*
 * Forwards the share popup's dismissal to the ShareCallback that was given to the action, if there
 * is one.
 */
package com.ralreno.view;

import android.widget.PopupWindow;

class ShareDismissListener implements PopupWindow.OnDismissListener {
  final ShareAction shareAction;

  ShareDismissListener(ShareAction shareAction) {
    this.shareAction = shareAction;
  }

  @Override
  public void onDismiss() {
    // A null callback makes dismissal a no-op.
    if (shareAction.callback != null) {
      shareAction.callback.onDismissed();
    }
  }
}
