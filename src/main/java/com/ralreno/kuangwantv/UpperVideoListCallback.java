/*
 * Receives pages of a user's videos for UppersVideoActivity and works directly on that activity's
 * fields. refreshMode 1 replaces videos, mode 2 appends to them, and the adapter is created on the
 * first reload. Both outcomes reset refreshMode to 0 and hide the loading view.
 */
package com.ralreno.kuangwantv;

import android.util.Log;
import android.view.View;

import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.result.UpperVideoListResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.ViewFinder;

class UpperVideoListCallback implements ApiClient.ResultCallback<UpperVideoListResult.NetUpperVideoListResult> {
	
	final UppersVideoActivity activity;

	UpperVideoListCallback(UppersVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception exception, String error) {
		activity.refreshMode = 0;
		activity.findViewById(R.id.video_loading_process).setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(UpperVideoListResult.NetUpperVideoListResult result) {
		Log.i(activity.tag, "" + result);
		if(result != null && result.requestSuccess() && result.getData() != null) {
			Log.i(activity.tag, "获取到的数据集合长度 " + result.getData().getList().size());
			if(activity.refreshMode == 1) {
				activity.videos.clear();
				activity.videos.addAll(result.getData().getList());
				if(activity.adapter == null) {
					activity.adapter = new VideoListAdapter(activity, activity.videos);
					activity.listView.setAdapter(activity.adapter);
				}
				else {
					activity.adapter.notifyDataSetChanged();
				}
			}
			// Mode 2 also needs the adapter created by an earlier mode 1 reply.
			if(activity.refreshMode == 2) {
				activity.videos.addAll(result.getData().getList());
				activity.adapter.notifyDataSetChanged();
			}
			// A short page ends load more, but a full page never reopens it here.
			if (result.getData().getList().size() != 20) {
				ViewFinder.setLoadMoreFinished(activity.listView, true);
			}
		}
		activity.refreshMode = 0;
		activity.findViewById(R.id.video_loading_process).setVisibility(View.GONE);
	}
}
