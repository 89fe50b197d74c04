/*
 * Handles one page of the notification-list request by writing straight into
 * NotificationCenterActivity's notifies list, adapter, listView and state view. Both outcomes
 * reset loadMode to 0 and call refreshViewState, so the screen leaves its loading state whichever
 * way the request ends.
 */
package com.ralreno.kuangwantv;

import com.ralreno.bean.result.NotifyResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ViewFinder;

/**
 * 通知列表一页的结果：追加到列表，一页不满 20 条时不再加载更多；失败且列表为空时显示错误。
 */
class NotifyResponseCallback implements ApiClient.ResultCallback<NotifyResult.NetNotifyResult> {
    private final NotificationCenterActivity activity;

    NotifyResponseCallback(NotificationCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, String msg) {
        activity.loadMode = 0;
        activity.refreshViewState();
        if (activity.notifies.isEmpty()) {
            activity.stateView.showError();
        }
    }

    @Override
    public void onSuccess(NotifyResult.NetNotifyResult result) {
        // A response the server marks unsuccessful takes the same path as a network failure, with
        // the result's text as the message.
        if (!result.requestSuccess()) {
            onFailure(null, result.toString());
            return;
        }
        activity.notifies.addAll(result.getData().list);
        activity.adapter.notifyDataSetChanged();
        // A page of fewer than 20 items counts as the last one. For example, 20 items keep
        // load-more on, and 7 turn it off.
        ViewFinder.setLoadMoreFinished(activity.listView, result.getData().list.size() < 20);
        activity.loadMode = 0;
        activity.refreshViewState();
    }
}
