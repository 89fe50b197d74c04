/*
 * Asks for a download operation on a session.
 */
package com.ralreno.bean.event;

import com.ralreno.bean.VideoDownloadInfo;

public class VideoDownloadRequestEvent {
    public VideoDownloadInfo downloadInfo;
    public long sessionId;
    public DownloadOperation operation;

    public VideoDownloadRequestEvent(long sessionId, VideoDownloadInfo downloadInfo) {
        this.sessionId = sessionId;
        this.downloadInfo = downloadInfo;
        // Supplying a download info means it is a RESUME request.
        this.operation=DownloadOperation.RESUME;
    }

    public VideoDownloadRequestEvent(long sessionId) {
        this.sessionId = sessionId;
        // With only a session id the operation is ADD and downloadInfo stays null.
        this.operation=DownloadOperation.ADD;
    }

    @Override
    public String toString() {
        return "VideoDownloadRequestEvent{" +
                "downloadInfo=" + downloadInfo +
                ", sessionId=" + sessionId +
                ", operation=" + operation +
                '}';
    }

    public enum DownloadOperation {ADD,RESUME}
}
