/*
 * Flips the activity between portrait and landscape from the controller's full-screen button.
 * Playback is paused first and resumed two seconds later.
 */
package com.ralreno.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.ralreno.util.ViewFinder;

class FullscreenClickListener implements View.OnClickListener {
  final IjkMediaController controller;

  FullscreenClickListener(IjkMediaController controller) {
    this.controller = controller;
  }

  public void onClick(View view) {
    // Orientation can only be requested on an Activity, so a controller with any other context
    // ignores the click.
    if (controller.context instanceof Activity) {
      controller.mediaPlayer.pause();
      // The play or pause label is refreshed at once, so it matches the paused state during the
      // rotation.
      controller.updatePlayPauseText();
      // resumePlaybackTask runs 2000 ms after the pause, while the orientation request below takes
      // effect.
      controller.postDelayed(controller.resumePlaybackTask, 2000);
      Activity activity = ((Activity) controller.context);
      activity.setRequestedOrientation(ViewFinder.isLandscape(activity) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }
}
