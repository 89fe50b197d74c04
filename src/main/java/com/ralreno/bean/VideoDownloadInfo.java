/*
 * Tracks one video download: the source url, the target directory and file, the bytes done and the
 * total length, the current state and an optional callback. The watch record identifies which
 * video the download is for. Each setProgress call turns the change in progress since the previous
 * call into a per-second speed. Changing to a state in which no data is moving resets that speed.
 */
package com.ralreno.bean;

import android.support.annotation.Nullable;

import com.ralreno.util.download.DownloadStateHolder;

public class VideoDownloadInfo {
    private String downloadUrl;
    private String fileSaveDir;
    private String mediaFile;

    private WatchHistory watchHistory;

    private long progress;
    private long fileLength;

    private DownloadStateHolder.DownloadState state;
    private DownloadStateHolder.DownloadCallback requestCallback;//can be null. 下载的回调

    private int downloadSpeed;
    /**
     * Starts at construction time, so the first progress update measures speed over the whole time
     * since the object was created.
     */
    private long preSpeedTime = System.currentTimeMillis();

    public WatchHistory getWatchHistory() {
        return watchHistory;
    }

    public void setWatchHistory(WatchHistory watchHistory) {
        this.watchHistory = watchHistory;
    }

    @Override
    public String toString() {
        return "VideoDownloadInfo{" +
                ", state=" + state +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileSaveDir='" + fileSaveDir + '\'' +
                ", mediaFile='" + mediaFile + '\'' +
                ", progress=" + progress +
                ", fileLength=" + fileLength +
                ", watchHistory=" + watchHistory +
                ", downloadSpeed=" + downloadSpeed +
                ", preSpeedTime=" + preSpeedTime +
                '}';
    }

    @Nullable
    public DownloadStateHolder.DownloadCallback getRequestCallback() {
        return requestCallback;
    }

    public void setRequestCallback(DownloadStateHolder.DownloadCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public DownloadStateHolder.DownloadState getState() {
        return state;
    }

    public void setState(DownloadStateHolder.DownloadState state) {
        this.state = state;

        // In these states no bytes are flowing, so a stale speed from the last progress update
        // would otherwise keep showing.
        if (DownloadStateHolder.DownloadState.WAITING == state ||
                DownloadStateHolder.DownloadState.STARTED == state ||
                DownloadStateHolder.DownloadState.FAILURE == state ||
                DownloadStateHolder.DownloadState.CANCELLED == state) {
            downloadSpeed = 0;
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public String getMediaFile() {
        return mediaFile;
    }


    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }


    public String getFileSaveDir() {
        return fileSaveDir;
    }


    public void setFileSaveDir(String fileSaveDir) {
        this.fileSaveDir = fileSaveDir;
    }


    public long getProgress() {
        return progress;
    }


    public void setProgress(long progress) {
        long now = System.currentTimeMillis();
        // Scales the progress change by the time elapsed in milliseconds, for example 2,000,000 to
        // 2,500,000 over 250 ms gives 1000*500000/250 = 2,000,000 per second. If two calls land on
        // the same millisecond, it divides by 1000 instead, so the speed equals the raw change.
        downloadSpeed = (int) (1000L * (progress - this.progress) / (now != preSpeedTime ? now - preSpeedTime : 1000));

        // Updated after the division so the next call measures only the interval since this one.
        preSpeedTime = now;
        this.progress = progress;
    }


    public long getFileLength() {
        return fileLength;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }


    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoDownloadInfo)) {
            return false;
        }
        VideoDownloadInfo that = (VideoDownloadInfo) o;
        // Equality depends only on the watch record. Two infos whose records are both null are
        // equal only when they are the same instance.
        return that.watchHistory != null && that.watchHistory.equals(watchHistory);
    }
}
