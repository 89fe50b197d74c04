/*
 * Shows a paged list of collected videos with pull to refresh and load more, and opens a video's
 * detail screen on tap. refreshMode marks the request in flight (1 reload, 2 next page, 0 idle) so
 * that onSuccess knows whether to replace or append, and getLoadMode exposes it. Every reply,
 * success or failure, resets it to 0 and stops the loading indicators.
 */
package com.ralreno.kuangwantv;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.CollectionListResult.NetCollectionResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MyCollectionActivity extends TitleActivity implements AdapterView.OnItemClickListener, ApiClient.ResultCallback<NetCollectionResult>, ViewFinder.LoadMoreListener, XListView.IXListViewListener {
	/**
	 * The adapter holds this list, so refreshes clear and refill this same list and only notify
	 * the adapter instead of rebuilding it.
	 */
	private final List<VideoDetailInfo> videos = new ArrayList<VideoDetailInfo>();
	private VideoListAdapter adapter;
	private XListView listView;
	private View loadingView;
	private int refreshMode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		showBackButton();

		listView = (XListView) findViewById(R.id.myCollecting_list);
		loadingView = findViewById(R.id.video_loading_process);
		
		listView.setOnItemClickListener(this);

		// XListView's own pull-to-load stays off and its onLoadMore() is empty; next pages are
		// requested through the ViewFinder listener instead.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshDelay(500);
		ViewFinder.setLoadMoreListener(listView, this);

		refreshMode = 1;
		ApiClient.get(NetCollectionResult.getInterfaceNameByPage(1), NetCollectionResult.class, null, this);
	}

	@Override
	public void onRefresh() {
		refreshMode = 1;
		ApiClient.get(NetCollectionResult.getInterfaceNameByPage(1), NetCollectionResult.class, null, this);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onLoadMore(ListView view) {
		refreshMode = 2;
		// Next page at 20 items a page: 40 items give 40 / 20 + 1 = page 3, 45 items give 45 / 20
		// + 2 = page 4, and an empty list gives page 1.
		ApiClient.get(NetCollectionResult.getInterfaceNameByPage(videos == null ? 1 : videos.size() / 20 + (videos.size() % 20 <= 0 ? 1 : 2)), NetCollectionResult.class, null, this);
	}

	@Override
	public int getLoadMode(ListView view) {
		return refreshMode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatisticsHelper.logEvent(this, R.string.EnterVideoDetail_fromMyFavorite);
		// List positions include header rows, so the header count is subtracted before indexing
		// videos.
		startActivity(IjkVideoDetailActivity.newIntent(this, videos.get(position - listView.getHeaderViewsCount())));
	}
	
	@Override
	public void onFailure(Exception exception, String error) {
		stopLoading();
		refreshMode = 0;
	}

	@Override
	public void onSuccess(NetCollectionResult result) {
		if(result != null && result.requestSuccess() && result.getData() != null) {
			// A reload replaces the list. The adapter is made on the first reply only; later
			// reloads just notify it and show a count alert or an empty alert.
			if(refreshMode == 1) {
				videos.clear();
				videos.addAll(result.getData().getList());
				if(adapter == null) {
					adapter = new VideoListAdapter(MyCollectionActivity.this, videos);
					listView.setAdapter(adapter);
				}
				else {
					adapter.notifyDataSetChanged();
					if (result.getData().getList().size() > 0) {
						listView.setAlertText("本次刷新了 " + result.getData().getList().size() + " 条数据");
					}
					else {
						listView.setAlertText("没有更多了");
					}
				}
			}
			else if(refreshMode == 2) {
				// Appending relies on the adapter made by an earlier reload reply.
				videos.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
			}
		
			// Any page with other than 20 items is taken as the last one, which ends load more; a full
			// page (page 1 after a refresh too) opens it again.
			ViewFinder.setLoadMoreFinished(listView, result.getData().getList().size() != 20);
		}
		// This is reset even when the reply is unusable, so getLoadMode reports idle again.
		refreshMode = 0;
		stopLoading();
	}
	
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loadingView.setVisibility(View.GONE);
	}
	
}
