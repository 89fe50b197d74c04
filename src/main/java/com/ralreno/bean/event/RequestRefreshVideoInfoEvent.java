/*
 * Asks for the video info of the given session to be refreshed.
 */
package com.ralreno.bean.event;

/**
 * 请求刷新影片信息的事件
 */

public class RequestRefreshVideoInfoEvent {
    public long sessionId;

    public RequestRefreshVideoInfoEvent(long sessionId) {
        this.sessionId = sessionId;
    }
}
