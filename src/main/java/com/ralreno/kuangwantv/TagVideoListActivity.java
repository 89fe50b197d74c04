/*
 * Shows the videos that carry one tag, fetched from the tag info endpoint and kept newest-first in
 * videoList. A refresh prepends newer items, using the first item's creation time as a cursor.
 * Load-more appends older items, using the last item's creation time. loadMode records which kind
 * of request is in flight, so the single onSuccess callback knows where to put the results.
 * Load-more is driven through ViewFinder, which reads getLoadMode and calls onLoadMore(ListView),
 * while XListView's own pull gestures are switched off; updateListState switches between the list
 * and the state view after each response.
 */
package com.ralreno.kuangwantv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.TagVideoListResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ApiClient.ResultCallback;
import com.ralreno.util.ReceiverManager;
import com.ralreno.util.ViewFinder;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.view.ListViewStateView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 标签视频列表页面
 */
public class TagVideoListActivity extends BaseActivity implements
        ResultCallback<TagVideoListResult.NetTagVideoListResult>,
        ViewFinder.LoadMoreListener, ListViewStateView.OnStateViewClickListener,
        XListView.IXListViewListener
{
    private static final String TAG_KEY = "tag";
    /**
     * Shared with the adapter and final, so it is only mutated in place, and each change appears
     * after notifyDataSetChanged.
     */
    private final List<VideoDetailInfo> videoList = new ArrayList<>();
    private String tagName;

    private VideoListAdapter adapter;
    private XListView listView;
    private ListViewStateView stateView;

    // 当前数据加载的方式：0 空闲，1 刷新，2 加载更多
    private int loadMode = 0;

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_video_list);

        // 获取控件引用
        listView = (XListView) findViewById(R.id.tagVideoList_list);
        stateView = (ListViewStateView) findViewById(R.id.tagVideoList_state);

        // 获取参数
        tagName = getIntent().getStringExtra(TAG_KEY);
        setTitle(tagName);

        // 配置控件
        ViewFinder.setLoadMoreListener(listView, this);  // 改变列表控件显示＋回调
        stateView.setOnStateViewClickListener(this);  // 状态控件回调
        // 刷新、加载更多
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // 其他配置
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(this);
    }

    @Override protected void onResume ()
    {
        super.onResume();

        // The adapter is created and the first load started only on the first resume; later
        // resumes leave the list as it is.
        if (adapter == null)
        {
            adapter = new VideoListAdapter(this, videoList);
            listView.setAdapter(adapter);

            loadVideos(true);
        }
    }

    public static Intent createIntent (Context context, String tagName)
    {
        Intent intent = new Intent(context, TagVideoListActivity.class);
        intent.putExtra(TAG_KEY, tagName);
        return intent;
    }

    //-------------------------------------- XListView - onXListViewRefresh ----------------------------------------//

    @Override public void onRefresh ()
    {
        loadVideos(true);

        ReceiverManager.getInstance().refresh();
    }

    /**
     * Left empty because loading more goes through onLoadMore(ListView), which ViewFinder calls.
     */
    @Override public void onLoadMore ()
    {
    }

    //--------------------------------------- 加载数据 ---------------------------------------//

    /**
     * 加载视频
     *
     * @param isRefreshing 是否为“刷新”模式
     */
    private void loadVideos (boolean isRefreshing)
    {
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("tag_name", tagName);

        // 算出加载模式来（刷新或加载更多）
        final boolean shouldRefresh = isRefreshing || videoList == null || videoList.size() == 0;
        // An empty list forces refresh mode even when more was asked for, since there is no last
        // item to use as an offset.
        this.loadMode = shouldRefresh ? 1 : 2;

        // 设置发送的数据参数
        if (videoList != null && videoList.size() != 0)
        {
            // With creation times of 1500 for the first item and 1000 for the last, a refresh
            // sends refresh=1500 and a load-more sends offset=1000. An empty list sends only
            // tag_name.
            if (shouldRefresh)
                // 要刷新，则在现有列表的最新更新日期后面开始加载数据
                params.addQueryStringParameter("refresh", String.valueOf(videoList.get(0).getCreateAtUseInt()));
            else
                // 要加载更多，则在现有列表的最老更新日期的前面开始加载数据
                params.addQueryStringParameter("offset", String.valueOf(videoList.get(videoList.size() - 1).getCreateAtUseInt()));
        }

        Log.d(TAG, shouldRefresh ? "刷新" : "加载更多");

        // The activity is its own callback, so the response arrives in onSuccess or onFailure
        // below.
        ApiClient.get(
                "/tag/info", TagVideoListResult.NetTagVideoListResult.class, params,
                this);
    }

    // ----

    private AdapterView.OnItemClickListener itemClickListener = this::onVideoItemClick;

    /**
     * 列表Item被点击的监听方法
     * <p/>
     * 根据点击的Item来跳转到相应的详情界面上：
     */
    final void onVideoItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        // Corrects for header rows. With one header, position 0 is the header and gives -1, so it
        // is ignored, while position 1 opens item 0. Positions past the end of videoList are
        // ignored too.
        if (position - listView.getHeaderViewsCount() < videoList.size() && position - listView.getHeaderViewsCount() >= 0)
        {
            Analytics.logEvent("EnterVideoDetail_fromTagVideoList");
            Intent intent = IjkVideoDetailActivity.newIntent(this, videoList.get(position - listView.getHeaderViewsCount()));
            Log.i(TAG, "请求参数： " + intent.getExtras());
            this.startActivity(intent);
        }
    }

    // -------------------------------------- ResponseCallback --------------------------------------//

    @Override public void onFailure (Exception e, String responseStr)
    {
        loadMode = 0;
        // updateListState shows the empty view for an empty list, so the error view is set after
        // it and takes its place.
        updateListState();

        if (videoList.size() == 0)
            stateView.showError();
    }

    @Override public void onSuccess (@NonNull TagVideoListResult.NetTagVideoListResult resp)
    {
        if (resp.requestSuccess() && resp.getData() != null)
        {
            Log.i(TAG, "视频列表，本次加载了：" + (resp.getData()).list.size() + " 条，属于 "
                            + ((loadMode == 1) ? "刷新" : "加载更多")
            );

            switch (loadMode)
            {
                // A refresh into an empty list is the first load and gets the page-size check. A
                // refresh into a non-empty list prepends the newer items, which keeps the list
                // newest-first, and shows how many arrived.
                case 1:
                    // 如果列表以前的大小就是0，那么说明这个是第一次加载数据，需要判断是否需要显示“无更多”
                    if (videoList.size() == 0)
                    {
                        // 存储获取到的数据
                        videoList.addAll((resp.getData()).list);
                        adapter.notifyDataSetChanged();

                        // A page of exactly 20 means more may follow; any other count, such as 12,
                        // marks load-more as finished.
                        if ((resp.getData()).list.size() != 20)
                            ViewFinder.setLoadMoreFinished(listView, true);
                    } else
                    {
                        // 更新列表数据
                        videoList.addAll(0, resp.getData().list);
                        // 提示用户列表刷新了多少条
                        listView.setAlertText(resp.getData().list.size() > 0 ?
                                Html.fromHtml(getString(R.string.xlistview_header_alert_refreshed_html, resp.getData().list.size())) :
                                getString(R.string.xlistview_header_alert_refreshed_NoMore), false, false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // 存储获取到的数据
                    videoList.addAll((resp.getData()).list);

                    if ((resp.getData()).list.size() != 20)
                        ViewFinder.setLoadMoreFinished(listView, true);

                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        // Also reached when the request reports failure, so the loading indicators stop and
        // loadMode returns to idle in every case.
        loadMode = 0;
        updateListState();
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
        if (adapter == null)
        {
            listView.setVisibility(View.GONE);
            stateView.showError();
        } else
        {
            // adapter.getCount reflects videoList, so an empty result shows the empty view and
            // hides the list.
            if (adapter.getCount() == 0)
            {
                stateView.showEmpty();
                listView.setVisibility(View.GONE);
            } else
            {
                stateView.hide();
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    //-------------------------------------- ListLoadListener ----------------------------------------//

    @Override public void onLoadMore (ListView listView)
    {
        loadVideos(false);
    }

    /**
     * Gives ViewFinder the in-flight mode: 0 idle, 1 refresh, 2 load-more.
     */
    @Override public int getLoadMode (ListView listView)
    {
        return loadMode;
    }

    //-------------------------------------- Video list state view click listener ----------------------------------------//

    @Override public void onStateViewClick ()
    {
        // Tapping the state view and tapping its empty-view button both retry as a full refresh.
        loadVideos(true);
    }

    @Override public void onStateViewEmptyButtonClick ()
    {
        loadVideos(true);
    }
}
