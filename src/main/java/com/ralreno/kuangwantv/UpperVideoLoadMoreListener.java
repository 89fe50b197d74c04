/*
 * Paging hook for UppersVideoActivity. It sets the activity's refreshMode to next page and
 * requests that page of the user's videos through the activity's shared list callback.
 */
package com.ralreno.kuangwantv;

import android.widget.ListView;

import com.ralreno.bean.result.UpperVideoListResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ViewFinder;

class UpperVideoLoadMoreListener implements ViewFinder.LoadMoreListener {
	
	final UppersVideoActivity activity;
	
	UpperVideoLoadMoreListener(UppersVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore(ListView view) {
		activity.refreshMode =2;
		// At 20 videos a page: 20 held give 20 / 20 + 1 = page 2, and 30 give 30 / 20 + 2 = page
		// 3.
		int page = activity.videos.size() / 20 + (activity.videos.size() % 20 <= 0 ? 1 : 2);
		ApiClient.get(UpperVideoListResult.NetUpperVideoListResult.getInterfaceNameByPage(activity.upperUser.getUid(), page), UpperVideoListResult.NetUpperVideoListResult.class, null, activity.videoListCallback);
	}

	@Override
	public int getLoadMode(ListView view) {
		return activity.refreshMode;
	}
}
