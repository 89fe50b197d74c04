/*
 * Reports a download's new state, keyed by the video id.
 */
package com.ralreno.bean.event;

import com.ralreno.bean.VideoDownloadInfo;
import com.ralreno.util.download.DownloadStateHolder;

public class VideoDownloadResultEvent {
    public DownloadStateHolder.DownloadState state;
    public int videoId;

    public VideoDownloadResultEvent(VideoDownloadInfo downloadInfo) {
        // Needs a download info whose watch record is set, since the id is taken from it.
        videoId = downloadInfo.getWatchHistory().getId();
        state = downloadInfo.getState();
    }
}
