/*
 * Watches the comment list's scrolling. Any change of scroll state drops the remembered editor
 * focus. While nobody is logged in, it keeps the adapter's login listener registered only as long
 * as row 2 is on screen.
 */
package com.ralreno.adapter;

import android.widget.AbsListView;

import com.ralreno.util.LoginManager;

/**
 * 用来监听在视频评论部分的滚动。如果评论没有登录，则相应界面用户是否登录。
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
    final VideoDetailCommentAdapter owner;
    final LoginManager.LoginStateListener userListener;

    ScrollStateListener(VideoDetailCommentAdapter owner, LoginManager.LoginStateListener userListener) {
        this.owner = owner;
        this.userListener = userListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Setting -1 stops restoreFocus from putting focus back into the editor after the user
        // scrolls.
        this.owner.focusedPosition = -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (LoginManager.getCurrentUser() == null) {
            // listen for login changes only while the add-comment row is visible
            if (2 >= firstVisibleItem && 2 < firstVisibleItem + visibleItemCount) {
                LoginManager.addListener(userListener);
            } else {
                LoginManager.removeListener(userListener);
            }
        }
    }
}
