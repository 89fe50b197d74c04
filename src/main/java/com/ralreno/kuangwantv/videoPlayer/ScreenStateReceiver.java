/*
 * Reacts to screen broadcasts for IjkVideoDetailActivity, which registers it for screen on and off
 * in onCreate and unregisters it in onDestroy. Turning the screen off pauses the embedded player,
 * and turning it on resumes it with a short rewind.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScreenStateReceiver extends BroadcastReceiver {
    final IjkVideoDetailActivity activity;

    ScreenStateReceiver(IjkVideoDetailActivity ijkVideoDetailActivity) {
        activity = ijkVideoDetailActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.d(activity.logTag,action);
            // Resumes only mid-video: position 0 or the end is left alone. It rewinds 3000 ms, so
            // 60000 resumes at 57000, and 2000 at 0.
            if (activity.playerHelpView.getIjkPlayerView().getCurrentPosition() != 0 && activity.playerHelpView.getIjkPlayerView().getCurrentPosition() != activity.playerHelpView.getIjkPlayerView().getDuration()) {
                activity.playerHelpView.getIjkPlayerView().seekTo(Math.max(0, activity.playerHelpView.getIjkPlayerView().getCurrentPosition() - 3000));
                activity.playerHelpView.getIjkPlayerView().start();
            }

        } else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d(activity.logTag,action);
            // The pause does not check the position, so a finished or unstarted video is paused as
            // well.
            activity.playerHelpView.getIjkPlayerView().pause();
        }
    }
}
