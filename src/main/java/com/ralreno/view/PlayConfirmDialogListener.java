/*
 * Starts the video once the user presses the positive button of the mobile-data warning dialog.
 */
package com.ralreno.view;

import android.content.DialogInterface;

class PlayConfirmDialogListener implements DialogInterface.OnClickListener {
  final PlayConfirmListener owner;

  PlayConfirmDialogListener(PlayConfirmListener owner){
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.owner.startVideo();
  }
}
