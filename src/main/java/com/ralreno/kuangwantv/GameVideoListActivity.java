/*
 * Lists the videos of one game, passed in through newIntent as a Parcels-wrapped extra. loadVideos
 * asks ApiClient for a fresh batch on first load, pull-to-refresh and state-view taps, or for the
 * next batch when ViewFinder reaches the list end. It sets loadMode to 1 or 2 for the request in
 * flight. onSuccess and onFailure take the answer, merge it into videoList, set loadMode back to 0
 * and call refreshViewState, which stops the pull indicators and switches between the list and the
 * empty or error view. Tapping a row opens the video player.
 */
package com.ralreno.kuangwantv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.Game;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.GameVideoListResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ViewFinder;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.view.ListViewStateView;
import com.lidroid.xutils.http.RequestParams;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class GameVideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ApiClient.ResultCallback<GameVideoListResult.NetGameVideoListResult>, ViewFinder.LoadMoreListener,
        ListViewStateView.OnStateViewClickListener, XListView.IXListViewListener {
    private static final String EXTRA_GAME = "game";
    private XListView listView;
    private VideoListAdapter adapter;
    private ListViewStateView stateView;
    private Game game;
    /**
     * 1 while a refresh is in flight, 2 during a load-more, 0 when idle; ViewFinder reads it
     * through getLoadMode, and onSuccess uses it to decide where new videos go.
     */
    private int loadMode = 0;
    private final List<VideoDetailInfo> videoList = new ArrayList<>();

    public static Intent newIntent(Context context, Game game) {
        Intent intent = new Intent(context, GameVideoListActivity.class);
        intent.putExtra(EXTRA_GAME, Parcels.wrap(game));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_video_list);
        stateView = findViewById(R.id.gameVideoList_state);
        listView = findViewById(R.id.gameVideoList_list);

        // Paging at the bottom is left to ViewFinder's load-more listener rather than XListView's
        // own footer, whose onLoadMore() is empty.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setRefreshDelay(500);

        adapter = new VideoListAdapter(this, videoList);
        ViewFinder.setLoadMoreListener(listView, this);
        listView.setAdapter(adapter);
        stateView.setOnStateViewClickListener(this);

        // Must run before setTitle and loadVideos, which both read game.
        loadGameFromIntent();
        setTitle(game.getName());
        loadVideos(true);
    }

    private void loadGameFromIntent() {
        game = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_GAME));
    }

    @Override
    public void onRefresh() {
        loadVideos(true);
    }

    @Override
    public void onLoadMore() {
    }

    private void loadVideos(boolean loadFirstPage) {
        RequestParams params = new RequestParams();
        loadMode = loadFirstPage ? 1 : 2;

        // A refresh sends the creation time of the first row, and its results are put in front; a
        // load-more sends that of the last row, and its results are appended. With no rows, no
        // cursor is sent.
        if (videoList != null && videoList.size() != 0) {
            if (loadFirstPage)
                params.addQueryStringParameter("refresh", String.valueOf(videoList.get(0).getCreateAtUseInt()));
            else
                params.addQueryStringParameter("offset", String.valueOf(videoList.get(videoList.size() - 1).getCreateAtUseInt()));
        }

        params.addQueryStringParameter("game_id", String.valueOf(game.getId()));
        ApiClient.get(GameVideoListResult.NetGameVideoListResult.getInterfaceName(), GameVideoListResult.NetGameVideoListResult.class, params, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by the XListView header count, so with one header, position 1 maps to
        // videoList index 0; taps outside the video range are ignored.
        if (position - listView.getHeaderViewsCount() < videoList.size() && position - listView.getHeaderViewsCount() >= 0) {
            Analytics.logEvent("EnterVideoDetail_fromChannelDetail");
            Intent intent = IjkVideoDetailActivity.newIntent(this, videoList.get(position - listView.getHeaderViewsCount()));
            Log.i(TAG, "请求参数： " + intent.getExtras());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onLoadMore(ListView currentList) {
        loadVideos(false);
    }

    @Override
    public int getLoadMode(ListView currentList) {
        return loadMode;
    }

    @Override
    public void onFailure(Exception exception, String responseText) {
        // refreshViewState may show the empty view or hide the state view, so the error view is
        // shown after it to take precedence.
        loadMode = 0;
        refreshViewState();
        stateView.showError();
    }

    @Override
    public void onSuccess(@NonNull GameVideoListResult.NetGameVideoListResult result) {
        if (result.requestSuccess()) {
            Log.i(TAG, "视频列表，本次加载了：" + result.getData().getList().size() + " 条，属于 " + (loadMode == 1 ? "刷新" : "加载更多"));
            // When nothing was shown, the batch is added whatever loadMode is, and a new adapter
            // over the same list is set on the view.
            if (videoList.size() == 0) {
                videoList.addAll(result.getData().getList());
                adapter = new VideoListAdapter(this, videoList);
                listView.setAdapter(adapter);
            } else {
                if (loadMode == 1) {
                    // Refreshed videos go in front, and the pull header reports how many arrived.
                    videoList.addAll(0, result.getData().getList());
                    if (result.getData().getList().size() > 0)
                        listView.setAlertText("本次加载了 " + result.getData().getList().size() + " 条数据");
                    else
                        listView.setAlertText("没有更新的啦");
                } else if (loadMode == 2) {
                    videoList.addAll(result.getData().getList());
                    // A load-more batch of any size but 20 marks the end: 20 keeps paging on,
                    // while 7 or 0 stops it.
                    if (result.getData().getList().size() != 20) {
                        ViewFinder.setLoadMoreFinished(listView, true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Reset even when requestSuccess is false, so a rejected answer doesn't leave a load
        // marked in flight.
        loadMode = 0;
        refreshViewState();
    }

    /**
     * Stops both XListView indicators, then shows the empty view for an empty adapter or shows the
     * list otherwise.
     */
    private void refreshViewState() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

        stateView.hide();
        if (adapter == null) {
            listView.setVisibility(View.GONE);
            stateView.showError();
        } else if (adapter.getCount() == 0) {
            stateView.showEmpty();
            listView.setVisibility(View.GONE);
        } else {
            stateView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStateViewClick() {
        loadVideos(true);
    }

    @Override
    public void onStateViewEmptyButtonClick() {
        loadVideos(true);
    }

}
