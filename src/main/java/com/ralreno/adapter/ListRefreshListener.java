/*
 * Redraws every row of the comment adapter when the logged-in user changes, so the add-comment row
 * switches between editor and login hint.
 */
package com.ralreno.adapter;

import com.ralreno.bean.User;
import com.ralreno.util.LoginManager;

/**
 * 用来监听用户的登录状态是否有变化，若有然后刷新回复列表
 */
class ListRefreshListener implements LoginManager.LoginStateListener {
    final VideoDetailCommentAdapter owner;

    ListRefreshListener(VideoDetailCommentAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onUserChanged(User user) {
        owner.notifyDataSetChanged();
    }
}
