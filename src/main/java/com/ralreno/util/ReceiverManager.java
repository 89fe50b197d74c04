/*
 * Checks unread notifications for the logged-in user and toasts their count. registerReceivers
 * registers a connectivity receiver on the application context on its first call only, and checks
 * right away. Each later connectivity broadcast that does not report lost connectivity triggers
 * another check. refresh does nothing without a current user and asks only for page 1.
 */
package com.ralreno.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.Notify;
import com.ralreno.bean.result.NotifyResult.NetNotifyResult;

/**
 * Keeps the logged-in user told of unread notifications: registerReceivers() (after a login)
 * listens for the network coming back, and refresh() asks the server for the first page of
 * notifications and toasts how many are unread.
 */
public class ReceiverManager {
    private static final ReceiverManager instance = new ReceiverManager();
    private BroadcastReceiver connectivityReceiver;

    public static ReceiverManager getInstance() {
        return instance;
    }

    public void registerReceivers() {
        // Later calls skip registering again but still refresh.
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // EXTRA_NO_CONNECTIVITY true means the device went offline; any other
                    // broadcast, such as a network reconnecting, triggers a check.
                    if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        refresh();
                    }
                }
            };
            EsApplication.getInstance().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        refresh();
    }

    public void refresh() {
        if (LoginManager.getCurrentUser() == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("page", "1");
        ApiClient.get(NetNotifyResult.getInterfaceName(), NetNotifyResult.class, params, new ApiClient.ResultCallback<NetNotifyResult>() {
            // Failures are ignored; the next connectivity change or call tries again.
            @Override
            public void onFailure(Exception e, String msg) {
            }

            @Override
            public void onSuccess(NetNotifyResult result) {
                if (result.requestSuccess()) {
                    int unread = 0;
                    for (Notify notify : result.getData().list) {
                        // Counts notifications whose unread flag is non-zero, e.g. flags 1, 0, 2
                        // give 2; only the first page is counted.
                        unread += notify.unread != 0 ? 1 : 0;
                    }
                    if (unread > 0) {
                        ToastUtils.showToast("您有 " + unread + " 条未读通知");
                    }
                }
            }
        });
    }
}
