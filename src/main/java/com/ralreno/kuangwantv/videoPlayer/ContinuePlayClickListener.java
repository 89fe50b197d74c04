/*
 * Positive button of the mobile-data warning in IjkVideoDetailActivity; pressing it starts the
 * full-screen player with the prepared intent under request code 1, which onActivityResult reads.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.content.DialogInterface;
import android.content.Intent;

class ContinuePlayClickListener implements DialogInterface.OnClickListener {
    final IjkVideoDetailActivity activity;
    final Intent intent;

    ContinuePlayClickListener(IjkVideoDetailActivity ijkVideoDetailActivity, Intent intent) {
        activity = ijkVideoDetailActivity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(intent, 1);

    }
}
