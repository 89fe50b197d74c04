/*
 * Shows the home video list in a pull-to-refresh XListView fed by GET requests to /video/list.
 * loadVideos records in mode whether the pending request is a refresh (1) or a load-more (2).
 * onSuccess uses that value to prepend or append the returned items, and getLoadMode exposes it to
 * ViewFinder, which calls onLoadMore(ListView) at the list bottom. Both request callbacks reset
 * mode to 0 and hide the loading indicators. Item taps open the detail player, and requests for
 * this result type are cancelled when the fragment is destroyed.
 */
package com.ralreno.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.VideoListResult.NetVideoListResult;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.DbHelper;
import com.ralreno.util.StatisticsFragment;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.ViewFinder;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class VideoListFragment extends StatisticsFragment implements AdapterView.OnItemClickListener, ApiClient
        .ResultCallback<NetVideoListResult>, ViewFinder.LoadMoreListener, XListView.IXListViewListener {
    private XListView listView;
    private VideoListAdapter adapter;
    private View loadingView;
    private String TAG = "KW_" + getClass().getSimpleName();
    private int mode = 0; // 刷新模式: 0 空闲, 1 刷新, 2 加载更多
    private final List<VideoDetailInfo> videoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.video_loading_process);
        listView = (XListView) view.findViewById(R.id.videoList_list);
        // XListView's own pull-up loading is switched off; the ViewFinder listener set below
        // drives loading more, which is why onLoadMore() is empty.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setRefreshDelay(500);
        ViewFinder.setLoadMoreListener(listView, this);
        // The first load runs with an empty list, so it sends no cursor parameter.
        loadVideos(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.cancelRequest(NetVideoListResult.class);
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        StatisticsHelper.logEvent(getActivity(), R.string.RefreshList_fromIndex);
        loadVideos(true);
    }

    @Override
    public void onLoadMore() {}

    private void loadVideos(boolean refresh) {
        RequestParams params = new RequestParams();
        mode = refresh ? 1 : 2;
        // The creation times of the first and last items serve as cursors. With items created at
        // 1500000100 (first) and 1500000000 (last), a refresh sends refresh=1500000100 and a
        // load-more sends offset=1500000000.
        if (videoList != null && videoList.size() != 0) {
            if (refresh) {
                params.addQueryStringParameter("refresh", String.valueOf(videoList.get(0).getCreateAtUseInt()));
            } else {
                params.addQueryStringParameter("offset", String.valueOf(videoList.get(videoList.size() - 1).getCreateAtUseInt()));
            }
        }
        ApiClient.get("/video/list", NetVideoListResult.class, params, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include header views, so the header count is subtracted. With one header,
        // position 1 maps to videoList index 0, while the header itself gives -1 and is ignored.
        if (position - listView.getHeaderViewsCount() < videoList.size()
                && position - listView.getHeaderViewsCount() >= 0) {
            StatisticsHelper.logEvent(getActivity(), R.string.EnterVideoDetail_fromIndex);
            Intent intent = IjkVideoDetailActivity.newIntent(getActivity(), videoList.get(position - listView
                    .getHeaderViewsCount()));
            Log.i(TAG, "请求参数： " + intent.getExtras());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from onItemClick; when the detail screen returns data, DbHelper
        // refreshes the list items from the database.
        if (requestCode == 1 && data != null) {
            VideoDetailInfo videoDetail = (VideoDetailInfo) data.getSerializableExtra("videoDetail");
            User videoUpper = (User) data.getSerializableExtra("videoUpper");
            DbHelper.refreshVideoDetailInfoList(videoList);
        }
    }
    @Override
    public void onLoadMore(ListView listView) {
        StatisticsHelper.logEvent(getActivity(), R.string.LoadMoreList_fromIndex);
        loadVideos(false);
    }

    @Override
    public int getLoadMode(ListView listView) {
        return mode;
    }

    @Override
    public void onFailure(Exception error, String msg) {
        mode = 0;
        finishLoading();
    }

    @Override
    public void onSuccess(NetVideoListResult result) {
        if (result != null && result.requestSuccess()) {
            Log.i(TAG, "视频列表，本次加载了：" + result.getData().getList().size() + " 条，属于 " + (mode == 1 ?
                    "刷新" : "加载更多"));
            // On the first successful load, the adapter is built over videoList itself, so later
            // additions only need notifyDataSetChanged.
            if (videoList.size() == 0) {
                videoList.addAll(result.getData().getList());
                adapter = new VideoListAdapter(getActivity(), videoList);
                listView.setAdapter(adapter);
            } else {
                if (mode == 1) {
                    videoList.addAll(0, result.getData().getList());
                    if (result.getData().getList().size() > 0) {
                        listView.setAlertText("本次加载了 " + result.getData().getList().size() + " 条数据");
                    } else {
                        listView.setAlertText("没有更新的啦");
                    }
                } else if (mode == 2) {
                    videoList.addAll(result.getData().getList());
                    // A load-more batch of any size other than 20, such as 13, marks loading as
                    // finished in ViewFinder.
                    if (result.getData().getList().size() != 20) {
                        ViewFinder.setLoadMoreFinished(listView, true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Runs even when the result is null or unsuccessful, so the indicators always stop and the
        // next request starts from idle.
        mode = 0;
        finishLoading();
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        loadingView.setVisibility(View.GONE);
    }
}
