/*
 * Applies the video and uploader details fetched on each onResume of IjkVideoDetailActivity. It
 * then rebinds and refreshes the title bar and redraws the comment list, so follow and favourite
 * states match the response. A failure changes nothing.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.util.Log;

import com.ralreno.bean.result.VideoInfoResult;
import com.ralreno.util.ApiClient;

class VideoInfoCallback  implements ApiClient.ResultCallback<VideoInfoResult.NetVideoInfoResult> {

    final IjkVideoDetailActivity activity;

    VideoInfoCallback(IjkVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, final String msg) {

    }

    @Override
    public void onSuccess(VideoInfoResult.NetVideoInfoResult res) {
        if (res != null && res.requestSuccess()) {
            // The fields are final, so new data goes through setTo on the same objects that the
            // comment adapter and title bar were given.
            activity.videoDetail.setTo(res.getData().getInfo());
            activity.upper.setTo(res.getData().getUser());
            activity.videoTitlebarHelper.bind(activity.upper, activity.videoDetail, activity.titlebarListener);
            activity.videoTitlebarHelper.refreshMenu();
            activity.commentAdapter.notifyDataSetChanged();
            Log.d(activity.logTag, "已刷新关注状态：" + activity.upper.isFucused() + " 、收集状态" + activity.videoDetail.isCollected());
        }
    }
}
