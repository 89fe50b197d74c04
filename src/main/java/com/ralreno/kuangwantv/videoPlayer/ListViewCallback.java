/*
 * Connects the comment list's load-more hook to the activity, which also supplies the load mode
 * the list checks; CommentSendCallback resets that mode before a full reload.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.widget.ListView;

import com.ralreno.util.ViewFinder;

class ListViewCallback implements ViewFinder.LoadMoreListener {
    final IjkVideoDetailActivity activity;

    ListViewCallback(IjkVideoDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoadMore(ListView lv) {

        // Each load-more request loads the next page of comments.
        activity.loadComments(false);
    }

    @Override
    public int getLoadMode(ListView lv) {

        return activity.commentLoadMode;
    }
}
