/*
 * When playback finishes while ViewFinder.isLandscape reports true, asks the activity for portrait
 * orientation and shows the play button again.
 */
package com.ralreno.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.ralreno.util.ViewFinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
  final IjkPlayerHelpView view;

  CompletionListener(IjkPlayerHelpView view) {
    this.view = view;
  }

  @Override
  public void onCompletion(IMediaPlayer player) {
    // The help view's context is cast to Activity here and on the next line, so the view must live
    // in an Activity.
    if (ViewFinder.isLandscape((Activity) view.getContext())) {
      ((Activity) view.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // The play button reappears only in this branch; if the video ends in portrait, nothing
      // changes.
      view.playButton.setVisibility(View.VISIBLE);
    }
  }
}
