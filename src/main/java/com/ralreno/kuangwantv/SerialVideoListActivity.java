/*
 * Shows the videos of one serial in an XListView, with a state view that takes its place while
 * there is nothing to show. The serial arrives as a Parcels-wrapped extra built by getStartIntent.
 * The first fetch starts on the first onResume. loadVideos posts to "/serial/info" with a createAt
 * cursor taken from the newest or oldest loaded item. onSuccess merges the returned list at the
 * front or the back depending on loadMode, and both callbacks reset loadMode and call
 * updateListState to choose between the list and the empty or error view.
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

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.VideoSerialInfo;
import com.ralreno.bean.result.SerialVideoListResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ReceiverManager;
import com.ralreno.util.ToastUtils;
import com.ralreno.util.ViewFinder;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.view.ListViewStateView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.parceler.Parcels;

/**
 * 系列视频列表，可以通过ListView瀑布流进行查看
 */
public class SerialVideoListActivity extends BaseActivity
    implements ApiClient.ResultCallback<SerialVideoListResult.NetSerialVideoListResult>,
    ViewFinder.LoadMoreListener,
    ListViewStateView.OnStateViewClickListener,
    XListView.IXListViewListener {

    /******************
     * key
     *******************************************/
    /**
     * 系列视频信息，其包含Serial的id，获取列表时使用
     */
    private final static String SERIAL_KEY = "serial";

    /**
     * 视频列表控件
     */
    private XListView listView;

    /**
     * 状态控件
     */
    private ListViewStateView stateView;

    /**
     * 本页面维护的serial信息
     */
    private VideoSerialInfo serialInfo;

    /**
     * 视频列表适配器
     */
    private VideoListAdapter adapter;

    /**
     * 当前显示的（已加载）视频列表
     */
    private final List<VideoDetailInfo> videoList = new ArrayList<>();

    /**
     * 加载状态：0为空闲，1为刷新，2为加载更多
     */
    private int loadMode = 0;

    /**
     * 列表点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = this::onVideoItemClick;

    /*************************
     * 生命周期
     ****************************************/
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_video_list);

        listView = (XListView) findViewById(R.id.serialVideoList_list);
        stateView = (ListViewStateView) findViewById(R.id.serialVideoList_state);
        // Reads the extra stored by getStartIntent under the same key.
        serialInfo = Parcels.unwrap(getIntent().getParcelableExtra(SERIAL_KEY));
        setTitle(serialInfo.getName());

        // 绑定列表加载监听
        ViewFinder.setLoadMoreListener(listView, this);
        // 错误需要重新加载
        stateView.setOnStateViewClickListener(this);

        // 禁用上拉加载与下拉刷新
        listView.setPullLoadEnable(false);
        // Both pull gestures are disabled; more items are requested through the ViewFinder
        // load-more listener bound above.
        listView.setPullRefreshEnable(false);

        // 初始情况下隐藏XListView，等待获取到首次数据后再进行显示
        listView.setVisibility(View.GONE);

        // 初始化列表和列表点击事件
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // The adapter is created only once, so only the first resume triggers the initial load and
        // later resumes keep the list as it is.
        if (adapter == null) {
            adapter = new VideoListAdapter(this, videoList);
            listView.setAdapter(adapter);
            loadVideos(true);
        }
    }

    /***********************
     * 获取启动Intent
     *************************************/
    public static Intent getStartIntent(Context context, VideoSerialInfo serialInfo) {
        Intent result = new Intent(context, SerialVideoListActivity.class);
        result.putExtra(SERIAL_KEY, Parcels.wrap(serialInfo));

        return result;
    }

    /*******************
     * 状态栏监听器
     *********************************************/
    @Override public void onStateViewClick() {
        // 由错误状态下重新加载
        loadVideos(true);

        // A retry from the error view reloads the list and also asks ReceiverManager to refresh.
        ReceiverManager.getInstance().refresh();
    }

    /*******************
     * 列表监听器
     ************************************************/
    @Override public void onStateViewEmptyButtonClick() {
        // DO NOTHING
    }

    /***********************
     * 加载视频列表
     *************************************/
    private void loadVideos(boolean refresh) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("serial_id", String.valueOf(serialInfo.getId()));

        // 判断加载方式
        boolean isRefresh = refresh || videoList == null || videoList.size() == 0;
        loadMode = isRefresh ? 1 : 2;
        // For example, with the newest item created at 1000 and the oldest at 900, a refresh sends
        // refresh=1000 and a load-more sends offset=900. An empty list sends neither cursor, so
        // the server returns the first batch.
        if (videoList != null && videoList.size() != 0) {
            if (isRefresh) {
                params.addQueryStringParameter("refresh", String.valueOf(videoList.get(0).getCreateAtUseInt()));
            } else {
                params.addQueryStringParameter("offset", String.valueOf(videoList.get(videoList.size() - 1).getCreateAtUseInt()));
            }
        }

        // 显示Toast
        ToastUtils.showToast(isRefresh ? "刷新" : "加载更多");

        ApiClient.post("/serial/info",
            SerialVideoListResult.NetSerialVideoListResult.class, params, this);
    }

    /*****************
     * 加载监听器
     *******************************************/
    @Override public void onLoadMore(ListView listView) {
        loadVideos(false);
    }

    @Override public int getLoadMode(ListView listView) {
        // Returns the mode set by the last loadVideos call, which both result callbacks set back
        // to 0.
        return loadMode;
    }

    /**************************
     * 系列视频列表结果监听器
     *******************************************/
    @Override public void onFailure(Exception e, String msg) {
        loadMode = 0;
        updateListState();

        // The error view appears only when nothing has been loaded yet; a failed later load keeps
        // the existing items on screen.
        if (videoList.size() == 0) {
            stateView.showError();
        }
    }

    @Override public void onSuccess(@NonNull SerialVideoListResult.NetSerialVideoListResult result) {
        if (result.requestSuccess() && result.getData() != null) {
            Log.i(TAG, "视频列表，本次加载了："
                + result.getData().list.size() + " 条，属于 "
                + (loadMode == 1 ? "刷新" : "加载更多"));
            if (loadMode == 1) {
                // The first batch is added as-is. A batch size other than 20 (for example 13)
                // marks the list as fully loaded.
                if (videoList.size() == 0) {//开始加载的结果,直接添加数据即可
                    videoList.addAll(result.getData().list);
                    adapter.notifyDataSetChanged();
                    if (result.getData().list.size() != 20) {
                        ViewFinder.setLoadMoreFinished(listView, true);
                    }
                } else {//刷新结果需要插入到前面
                    // Newer items go to the front, and the header alert reports how many arrived,
                    // or that there was nothing new.
                    videoList.addAll(0, result.getData().list);
                    //受影响条数不为零，有可能收到的是重复数据
                    if (result.getData().list.size() > 0) {
                        listView.setAlertText(Html.fromHtml(getString(R.string.xlistview_header_alert_refreshed_html,
                            result.getData().list.size())), false, false);
                    } else {
                        listView.setAlertText(getString(R.string.xlistview_header_alert_refreshed_NoMore), false, false);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (loadMode == 2) {
                videoList.addAll(result.getData().list);
                // Same end-of-list rule as the first load: a page shorter or longer than 20 stops
                // further load-more.
                if (result.getData().list.size() != 20) {
                    ViewFinder.setLoadMoreFinished(listView, true);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // 加载完成，不需要加载任何内容
        loadMode = 0;
        updateListState();
    }

    /**********************
     * 刷新列表和状态
     ********************************************/
    private void updateListState() {
        // 停止列表的加载效果
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

        // 更新列表与加载状态的显示，在刚开始刷新无数据时，隐藏ListView
        if (adapter == null) {
            // Without an adapter no load has started, so the error view is shown.
            listView.setVisibility(View.GONE);
            stateView.showError();
        } else {
            // A loaded but empty list shows the empty view instead of the list.
            if (adapter.getCount() == 0) {
                stateView.showEmpty();
                listView.setVisibility(View.GONE);
            } else {
                stateView.hide();
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This and onLoadMore() both call loadVideos(true).
     */
    @Override public void onRefresh() {
        // 下拉加载
        loadVideos(true);
    }

    @Override public void onLoadMore() {
        // 不支持上拉加载
        loadVideos(true);
    }

    /************************
     * 列表事件相应
     *******************************************/
    void onVideoItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 只响应视频项的点击
        if (position - listView.getHeaderViewsCount() < videoList.size()
            && position - listView.getHeaderViewsCount() >= 0) {
            // 埋点
            Analytics.logEvent("EnterVideoDetail_fromTagVideoList");
            Intent intent = IjkVideoDetailActivity.newIntent(
                SerialVideoListActivity.this,
                videoList.get(position - listView.getHeaderViewsCount()));
            Log.i(TAG, "请求参数： " + intent.getExtras());
            startActivity(intent);
        }
    }


}
