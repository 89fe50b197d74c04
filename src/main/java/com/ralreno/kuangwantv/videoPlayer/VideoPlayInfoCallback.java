/*
 * Receives the play info that IjkVideoDetailActivity requests once in onCreate. On success it
 * stores the result, which openFullscreenPlay needs before opening the full-screen page. It also
 * hands the URL chosen by PlaySettings to the embedded player. A failure leaves playInfoResult
 * null, so the full-screen action keeps showing the loading toast.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.util.Log;

import com.ralreno.bean.result.VideoPlayInfoResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.PlaySettings;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

class VideoPlayInfoCallback implements  ApiClient.ResultCallback<VideoPlayInfoResult.NetVideoPlayInfoResult> {
    final IjkVideoDetailActivity activity;

    VideoPlayInfoCallback(IjkVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, final String msg) {

    }

    @Override
    public void onSuccess(VideoPlayInfoResult.NetVideoPlayInfoResult res) {
        if (res != null && res.requestSuccess()) {
            // openFullscreenPlay checks this field, so full screen becomes available from here on.
            activity.playInfoResult = res.getData();
            final List<VideoInfo> playVideoInfos = new ArrayList<>(3);
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.url = res.getData().getDefaultVideo().getUrl();
            videoInfo.description = "高清";
            videoInfo.type = VideoInfo.VideoType.MP4;
            playVideoInfos.add(videoInfo);

            videoInfo = new VideoInfo();
            videoInfo.url = res.getData().getHigh().getUrl();
            videoInfo.description = "标清";
            videoInfo.type = VideoInfo.VideoType.MP4;
            playVideoInfos.add(videoInfo);

            videoInfo = new VideoInfo();
            videoInfo.url = res.getData().getMedium().getUrl();
            videoInfo.description = "流畅";
            videoInfo.type = VideoInfo.VideoType.MP4;
            playVideoInfos.add(videoInfo);

            // openFullscreenPlay calls the same method on the same stored result to build its own
            // path.
            String url = new PlaySettings(activity).getPlayUrl(res.getData());
            Log.d(activity.logTag, "开始播放：" + url + " " + activity.resumed);
            // The hint reads "loading video" and is set just before the new path is given to the
            // player.
            activity.playerHelpView.getLoadingProgressHint().setText("载入视频中...");
            activity.playerHelpView.setVideoPath(url);
        }
    }
}
