/*
 * Opens the share popup for the bound user and video, and tells the optional ShareCallback when
 * sharing starts and when the popup is dismissed.
 */
package com.ralreno.view;

import android.util.Log;

import com.ralreno.util.SharePopupWindow;

class ShareAction implements TitleBarView.ActionListener {
  final TitleBarView outer;
  final TitleBarView.ShareCallback callback;

  ShareAction(TitleBarView outer, TitleBarView.ShareCallback callback) {
    this.outer = outer;
    this.callback = callback;
  }

  @Override
  public void onSelected() {
    Log.i(outer.TAG, "分享");
    SharePopupWindow popupWindow = new SharePopupWindow(outer.activity, outer.user, outer.videoDetail);
    popupWindow.setOnDismissListener(new ShareDismissListener(this));
    // onShareStart runs before the popup is shown, so the host can react before it appears.
    if (callback != null) {
      callback.onShareStart();
    }
    popupWindow.show();
  }
}
