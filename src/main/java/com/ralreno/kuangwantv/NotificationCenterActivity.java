/*
 * Shows the user's notifications in pages of 20, fetched through ApiClient with a
 * NotifyResponseCallback built from this activity. The first page is requested in onCreate, and
 * later ones when ViewFinder reaches the list end or the state view is tapped. Tapping a
 * notification opens a web page or a video depending on its type. On each onStop, the hashes of
 * the unread notifications are posted to mark them read, and ReceiverManager is told to refresh.
 */
package com.ralreno.kuangwantv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.adapter.NotifyListAdapter;
import com.ralreno.bean.Notify;
import com.ralreno.bean.result.NotifyResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ReceiverManager;
import com.ralreno.util.ViewFinder;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.view.ListViewStateView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class NotificationCenterActivity extends BaseActivity implements ViewFinder.LoadMoreListener, ListViewStateView.OnStateViewClickListener {
    XListView listView;
    ListViewStateView stateView;
    NotifyListAdapter adapter;
    final List<Notify> notifies = new ArrayList<>();
    int loadMode = 0;
    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onNotifyItemClick(parent, view, position, id);
    private ApiClient.ResultCallback<NotifyResult.NetNotifyResult> callback = new NotifyResponseCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);

        listView = findViewById(R.id.notifyCenter_list);
        stateView = findViewById(R.id.notifyCenter_state);

        listView.setOnItemClickListener(itemClickListener);
        // Both XListView pulls are off; more pages come only through ViewFinder's load-more
        // listener and the state view.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setRefreshDelay(500);

        ViewFinder.setLoadMoreListener(listView, this);
        adapter = new NotifyListAdapter(this, notifies);
        listView.setAdapter(adapter);

        stateView.setOnStateViewClickListener(this);
        loadHistory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the screen stops, not only when it closes, and each run sends the
        // notifications that are unread at that moment.
        markAllRead();
        ReceiverManager.getInstance().refresh();
    }

    final void onNotifyItemClick(AdapterView parent, View view, int position, long id) {
        Analytics.logEvent("ClickNotices_fromNotices");
        // Header rows are subtracted so the position indexes the adapter's notifications.
        Notify notify = adapter.getNotify(position - listView.getHeaderViewsCount());
        Log.i(TAG, "item " + notify);

        switch (notify.type) {
            case 1:
                startActivity(NotifyWebViewActivity.newIntent(this, notify.data.title, notify.data.url));
                break;
            case 2:
            case 3:
            case 4:
                Uri uri = Uri.parse("kwtv://video/" + notify.data.video.getId());
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(ListView currentList) {
        loadHistory();
    }

    @Override
    public int getLoadMode(ListView currentList) {
        return loadMode;
    }

    private void loadHistory() {
        Analytics.logEvent("ClickNoticesHistory_fromNotices");
        // Set to 2 before the request goes out, so getLoadMode reports a load in progress while it
        // runs.
        loadMode = 2;
        RequestParams params = new RequestParams();
        // 0 loaded gives page 1 and 40 gives page 3; a remainder adds 2 instead of 1, so 25 loaded
        // also gives page 3.
        int page = notifies.size() / 20 + (notifies.size() % 20 > 0 ? 2 : 1);
        params.addQueryStringParameter("page", String.valueOf(page));
        ApiClient.get(NotifyResult.NetNotifyResult.getInterfaceName(), NotifyResult.NetNotifyResult.class, params, callback);
    }

    private void markAllRead() {
        StringBuilder hashes = new StringBuilder();
        boolean first = true;
        for (Notify notify : notifies) {
            // Only unread notifications go in, joined by commas with no leading comma, as in
            // a,b,c.
            if (!notify.isMarkedAsRead()) {
                if (first) {
                    first = false;
                } else {
                    hashes.append(',');
                }
                hashes.append(notify.hash);
            }
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("hash", hashes.toString());
        // Sent with no callback, so the reply isn't read here.
        ApiClient.post(NotifyResult.NetMarkReadNotifyResult.getInterfaceName(), NotifyResult.NetMarkReadNotifyResult.class, params, null);
    }

    final void refreshViewState() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

        // Shows the empty view when nothing is loaded; otherwise hides the state view.
        if (notifies.size() == 0)
            stateView.showEmpty();
        else
            stateView.hide();
    }

    @Override
    public void onStateViewClick() {
        loadHistory();
    }

    @Override
    public void onStateViewEmptyButtonClick() {
        loadHistory();
    }
}
