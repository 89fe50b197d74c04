/*
 * Lists the games from a keyword search, refilling on each first-page SearchResultEvent that
 * carries a result. The games list is shared by reference with the GameListAdapter inside a
 * LoadMoreListAdapter, so clearing it, refilling it and notifying updates the screen; recommended
 * videos are passed to the wrapper as well. A click opens either a game's video list or a video's
 * detail page, depending on the item's type.
 */
package com.ralreno.fragment.search;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ralreno.adapter.GameListAdapter;
import com.ralreno.adapter.common.LoadMoreListAdapter;
import com.ralreno.bean.Game;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.event.SearchResultEvent;
import com.ralreno.kuangwantv.GameVideoListActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.actHelper.BaseListFragment;
import com.ralreno.util.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultGameFragment extends BaseListFragment {

    private LoadMoreListAdapter<GameListAdapter> adapter;

    /**
     * Owned here and read by the inner adapter, so it must be changed in place and never replaced;
     * the field is final for that reason.
     */
    private final List<Game> games = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new LoadMoreListAdapter<GameListAdapter>(getActivity(), getListView(), new GameListAdapter(getActivity(), games), getString(R.string.search_result_game));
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
        // Later pages and null results are ignored, so a failed search keeps showing the previous
        // games.
        if (event.isLoadingFirstPage && event.result != null) {
            games.clear();
            games.addAll(event.result.game);
            adapter.notifyDataSetChanged();
            adapter.setRecommend(event.result.recommend);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // The wrapper's items can be games or videos, so each item is checked by type; a null item
        // or any other type does nothing.
        Object object = adapter.getItem(position);
        if (object != null) {
            if (object instanceof Game) {
                Analytics.logEvent("EnterGameVideoList_fromSearch");
                startActivity(GameVideoListActivity.newIntent(getActivity(), (Game)object));
            } else if (object instanceof VideoDetailInfo) {
                startActivity(IjkVideoDetailActivity.newIntent(getActivity(), (VideoDetailInfo)object));
            }
        }
    }
}
