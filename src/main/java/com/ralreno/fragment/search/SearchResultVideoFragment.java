/*
 * Shows the video tab of search results in a list that pages in steps of 20. When the list reaches
 * its end, onLoadMore posts a SearchEvent for the next page on the default EventBus. The answer
 * comes back as a SearchResultEvent on the main thread: a first page replaces the list, and any
 * later page is appended. loadMode is what getLoadMode reports to ViewFinder, and onEvent sets it
 * to 3 once a short page marks the end. The fragment listens on the bus from onCreate until
 * onDestroy.
 */
package com.ralreno.fragment.search;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.adapter.common.LoadMoreListAdapter;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.event.SearchEvent;
import com.ralreno.bean.event.SearchResultEvent;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ViewFinder;
import com.ralreno.util.actHelper.BaseListFragment;
import com.ralreno.util.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultVideoFragment extends BaseListFragment implements ViewFinder.LoadMoreListener {
    private LoadMoreListAdapter<VideoListAdapter> adapter;
    private final List<VideoDetailInfo> videoList = new ArrayList<>();
    /**
     * Reported by getLoadMode: 2 after a page is requested, 3 once the last page has arrived, and
     * 0 when more may be loaded.
     */
    private int loadMode = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFinder.setLoadMoreListener(getListView(), this);

        VideoListAdapter realAdapter = new VideoListAdapter(getActivity(), videoList);
        // Wraps the inner adapter, which reads videoList directly, so later list changes need only
        // a notify call rather than a new adapter.
        this.adapter = new LoadMoreListAdapter<>(getActivity(), getListView(), realAdapter, getString(R.string.search_result_video));
        setListAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(SearchResultEvent event) {
        if (event.result != null) {
            if (event.isLoadingFirstPage) {
                videoList.clear();
                // A first page replaces everything, so results from a new search never mix with
                // the previous ones.
                videoList.addAll(event.result.list);
                adapter.notifyDataSetChanged();
                adapter.setRecommend(event.result.recommend);
            } else {
                videoList.addAll(event.result.list);
                adapter.getInnerAdapter().notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
            // A short or empty page is the last one, even when the total stays a multiple of 20.
            if (videoList.size() % 20 != 0 || event.result.list.size() < 20) {
                loadMode = 3;
                ViewFinder.setLoadMoreFinished(getListView(), true);
            } else {
                loadMode = 0;
                ViewFinder.setLoadMoreListener(getListView(), this);
            }
        } else if (!event.isLoadingFirstPage) {
            loadMode = 0;
        }
    }

    @Override
    public void onLoadMore(ListView currentList) {
        Analytics.logEvent("LoadMoreList_fromSearch");
        // Pages are 1-based and a full page holds 20, so with 40 videos loaded this requests page
        // 3.
        EventBus.getDefault().post(new SearchEvent(videoList.size() / 20 + 1));
        loadMode = 2;
    }

    @Override
    public int getLoadMode(ListView currentList) {
        // An empty list always reports 3, so nothing is requested before a first page has come in.
        if (videoList == null || videoList.size() == 0)
            return 3;
        return loadMode;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object item = adapter.getItem(position);
        // Only VideoDetailInfo rows open the player; any other row the wrapper returns is ignored.
        if (item == null || !(item instanceof VideoDetailInfo)) return;
        if (!adapter.getInnerAdapter().isEmpty()) {
            Analytics.logEvent("EnterVideoDetail_fromSearch");
        }
        startActivity(IjkVideoDetailActivity.newIntent(getActivity(), (VideoDetailInfo) item));
    }
}
