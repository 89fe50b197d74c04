/*
 * Shows the user's watch history. It is read from the local database when no user is logged in and
 * from the network when one is. A successful network load replaces both the on-screen list and the
 * local table, so the database mirrors the server copy for later reads without login. The load
 * runs on every resume and on each pull-to-refresh, and updateListState toggles the empty view
 * from historyList after each result.
 */
package com.ralreno.kuangwantv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.adapter.WatchHistoryAdapter;
import com.ralreno.bean.WatchHistory;
import com.ralreno.bean.result.WatchHistoryResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ApiClient.ResultCallback;
import com.ralreno.util.LoginManager;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.util.DbHelper;
import com.ralreno.view.ListViewStateView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class WatchHistoryActivity extends BaseActivity implements
        ResultCallback<WatchHistoryResult.NetWatchHistoryResult>,
        ListViewStateView.OnStateViewClickListener, XListView.IXListViewListener
{
    /**
     * Filled in place and shared with the adapter, so each reload clears and refills it instead of
     * replacing it.
     */
    private final List<WatchHistory> historyList = new ArrayList<>();

    private XListView listView;
    private ListViewStateView stateView;
    private WatchHistoryAdapter adapter;

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watch_history);

        // 获取控件引用
        listView = (XListView) findViewById(R.id.watchHistory_list);
        stateView = (ListViewStateView) findViewById(R.id.watchHistory_state);

        // 配置控件
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(this);
        listView.setRefreshDelay(500);
        stateView.setEmptyText(
                R.string.watchHistory_empty_hint, R.string.watchHistory_empty_button);
        stateView.setOnStateViewClickListener(this);
    }

    /**
     * Reloads on every resume, not only the first.
     */
    @Override public void onResume ()
    {
        super.onResume();

        loadHistory();
    }

    private void loadHistory ()
    {
        if (LoginManager.getCurrentUser() == null)
        {  // 尚未登录，从数据库中读取视频播放记录
            Log.i(TAG, "从数据库读取播放历史");

            Selector selector = Selector.from(WatchHistory.class);
            // Sorted by watch_at descending, so the newest entries come first, and capped at 30
            // rows.
            selector.orderBy("watch_at", true);
            selector.limit(30);
            List<WatchHistory> list = DbHelper.findAll(selector);
            // A null result leaves the previous list and adapter as they were, but the state view
            // is still updated below.
            if (list != null)
            {
                historyList.clear();
                historyList.addAll(list);

                Log.i(TAG, "" + list);

                // The adapter is created on the first successful load and is only notified after
                // that.
                if (adapter == null)
                {
                    adapter = new WatchHistoryAdapter(historyList, this, listView);
                    listView.setAdapter(adapter);
                } else
                    adapter.notifyDataSetChanged();
            }

            updateListState();
        } else
        {  // 已登录，从网络加载视频播放记录
            Log.i(TAG, "从网络请求播放历史");

            // Sends no parameters; the result comes back in onSuccess or onFailure below.
            ApiClient.get(
                    WatchHistoryResult.NetWatchHistoryResult.getInterfaceName(),
                    WatchHistoryResult.NetWatchHistoryResult.class, null, this);
        }
    }

    //-------------------------------------- 列表控件 Item 点击监听 ----------------------------------------

    private AdapterView.OnItemClickListener itemClickListener = this::onHistoryItemClick;

    /**
     * 列表Item被点击的监听方法
     * <p/>
     * 根据点击的Item来跳转到相应的详情界面上：
     */
    final void onHistoryItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        Analytics.logEvent("EnterVideoDetail_fromPlayingRecord");
        // Subtracts the header rows so a list position maps onto a historyList index.
        Intent intent = IjkVideoDetailActivity.newIntent(this, historyList.get(position - listView.getHeaderViewsCount()));
        this.startActivity(intent);
    }

    // -------------------------------------- ResponseCallback --------------------------------------//

    @Override public void onFailure (Exception e, String responseStr)
    {
        // The error view is set after updateListState so that it replaces whatever empty or hidden
        // state updateListState chose.
        updateListState();

        stateView.showError();
    }

    @Override public void onSuccess (@NonNull WatchHistoryResult.NetWatchHistoryResult resp)
    {
        if (resp.requestSuccess())
        {
            historyList.clear();
            // The network list replaces the current entries rather than being merged with them.
            historyList.addAll((resp.getData()).list);

            if (adapter == null)
            {
                adapter = new WatchHistoryAdapter(historyList, this, listView);
                listView.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();

            // 从网络加载到数据后，清空本地存储，将新加载到的数据存储到本地
            DbHelper.deleteAll(WatchHistory.class);
            // The local table ends up holding exactly the network list.
            DbHelper.saveAll(historyList);
        }

        // Also runs when the request reports failure, so the refresh indicator stops either way.
        updateListState();
    }

    //-------------------------------------- XListView - onXListViewRefresh ----------------------------------------//

    @Override public void onRefresh ()
    {
        loadHistory();
    }

    @Override public void onLoadMore ()
    {
    }

    /**
     * 刷新列表的状态
     */
    private void updateListState ()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

        // 根据情景切换状态控件
        if (historyList.size() == 0)
        {
            stateView.showEmpty();
        } else
        {
            stateView.hide();
        }
    }

    //-------------------------------------- Video list state view click listener ----------------------------------------//

    @Override public void onStateViewClick ()
    {
        // Tapping the state view retries the same load, whose source depends on whether a user is
        // logged in.
        loadHistory();
    }

    @Override public void onStateViewEmptyButtonClick ()
    {
        // The empty view's button closes the screen instead of retrying.
        finish();
    }
}
