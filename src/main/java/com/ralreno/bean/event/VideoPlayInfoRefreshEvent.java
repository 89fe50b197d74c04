/*
 * Delivers the refreshed play info for a session, together with whether it came from offline data.
 * The result may be left null by the sender.
 */
package com.ralreno.bean.event;

import com.ralreno.bean.result.VideoPlayInfoResult;

/**
 * 影片播放地址等信息刷新结果的事件
 */

public class VideoPlayInfoRefreshEvent {
    public boolean isOffline;
    public VideoPlayInfoResult playInfoResult;
    public long sessionId;

    public VideoPlayInfoRefreshEvent(boolean isOffline, VideoPlayInfoResult playInfoResult, long sessionId) {
        this.isOffline = isOffline;
        this.playInfoResult = playInfoResult;
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "VideoPlayInfoRefreshEvent{" +
                "isOffline=" + isOffline +
                ", sessionId=" + sessionId +
                ", playInfoResult=" + playInfoResult +
                '}';
    }
}
