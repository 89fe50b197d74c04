/*
 * Lists the users returned by the following endpoint as a paged pull-to-refresh list, and opens a
 * user's video screen on tap. refreshMode marks the request in flight (1 reload, 2 next page, 0
 * idle). onSuccess uses it to replace or append users, and both callbacks reset it to 0 and stop
 * the loading indicators.
 */
package com.ralreno.kuangwantv;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.adapter.FollowingAdapter;
import com.ralreno.bean.User;
import com.ralreno.bean.result.FollowingListResult.NetFollowingResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MyFollowingActivity extends TitleActivity implements AdapterView.OnItemClickListener, ApiClient.ResultCallback<NetFollowingResult>, ViewFinder.LoadMoreListener, XListView.IXListViewListener {

	private XListView listView;
	/**
	 * FollowingAdapter holds this list, so it is refilled in place on refresh and the adapter only
	 * needs notifying.
	 */
	private final List<User> users = new ArrayList<User>();
	private FollowingAdapter adapter;
	private View loadingView;
	private int refreshMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_following);
		listView = (XListView) findViewById(R.id.myFollowing_list);
		loadingView = findViewById(R.id.video_loading_process);
		
		listView.setOnItemClickListener(this);
		// XListView's own load-more stays off; paging is driven through onLoadMore(ListView) via
		// ViewFinder.
		listView.setPullLoadEnable(false);
		listView.setRefreshDelay(500);
		listView.setXListViewListener(this);
		
		ViewFinder.setLoadMoreListener(listView, this);
		
		showBackButton();
		refreshMode = 1;
		Log.i(tag, "获取关注的UP主列表");
		ApiClient.get(NetFollowingResult.getInterfaceNameByPage(1), NetFollowingResult.class, null, this);
	}

	@Override
	public void onRefresh() {
		refreshMode = 1;
		Log.i(tag, "获取关注的UP主列表");
		ApiClient.get(NetFollowingResult.getInterfaceNameByPage(1), NetFollowingResult.class, null, this);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onLoadMore(ListView view) {
		refreshMode = 2;
		// Page to fetch at 20 users a page: 20 users give 20 / 20 + 1 = page 2, 25 give 25 / 20 +
		// 2 = page 3, and none give page 1.
		ApiClient.get(NetFollowingResult.getInterfaceNameByPage(users == null ? 1 : users.size() / 20 + (users.size() % 20 <= 0 ? 1 : 2)), NetFollowingResult.class, null, this);
	}

	@Override
	public int getLoadMode(ListView view) {
		return refreshMode;
	}

	@Override
	public void onFailure(Exception exception, String error) {
		refreshMode = 0;
		stopLoading();
	}

	@Override
	public void onSuccess(NetFollowingResult result) {
		if(result != null && result.requestSuccess() && result.getData() != null) {
			// A reload swaps in the first page. The adapter is built on the first reply only;
			// later reloads show a count alert, or clear the alert when the page is empty.
			if(refreshMode == 1) {
				users.clear();
				users.addAll(result.getData().getList());
				if(adapter == null) {
					adapter = new FollowingAdapter(MyFollowingActivity.this, users);
					listView.setAdapter(adapter);
				}
				else {
					adapter.notifyDataSetChanged();
					if (result.getData().getList().size() > 0) {
						listView.setAlertText("本次刷新了 " + result.getData().getList().size() + " 条数据");
					}
					else {
						listView.setAlertText("");
					}
				}
			}
			else if(refreshMode == 2) {
				// Appending needs the adapter built by an earlier reload reply.
				users.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
			}
			// A page with other than 20 users is treated as the last one; a full page opens load more again.
			ViewFinder.setLoadMoreFinished(listView, result.getData().getList().size() != 20);
		}
		refreshMode = 0;
		stopLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatisticsHelper.logEvent(this, R.string.EnterUserProfile_fromMyFollow);
		// The user is looked up through the adapter after header rows are removed from the list
		// position.
		startActivity(UppersVideoActivity.createIntent(this, adapter.getUser(position - listView.getHeaderViewsCount())));
	}
	
	/**
	 * This ends every request: it stops both list animations, sets the refresh time label and
	 * hides the initial spinner.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		loadingView.setVisibility(View.GONE);
	}
}
