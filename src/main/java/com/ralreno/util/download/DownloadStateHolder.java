package com.ralreno.util.download;

import com.ralreno.bean.VideoDownloadInfo;

/**
 * The states of a video download, and the callback that follows one.
 */
public class DownloadStateHolder {
    /**
     * WAITING: queued; STARTED: connecting; LOADING: bytes arriving; SUCCESS: the whole file is
     * stored; FAILURE: the transfer broke off; CANCELLED: paused by the user (or by a restart).
     */
    public enum DownloadState {
        WAITING, STARTED, LOADING, SUCCESS, FAILURE, CANCELLED
    }

    /**
     * Told of every change of a download's state or progress, on the download's own thread.
     */
    public interface DownloadCallback {
        void onDownloadChanged(VideoDownloadInfo downloadInfo);
    }
}
