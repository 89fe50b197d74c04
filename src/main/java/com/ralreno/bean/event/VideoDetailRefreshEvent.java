/*
 * Carries refreshed video details to listeners.
 */
package com.ralreno.bean.event;

import com.ralreno.bean.VideoDetailInfo;

public class VideoDetailRefreshEvent {
    public VideoDetailInfo detailInfo;

    public VideoDetailRefreshEvent(VideoDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    @Override
    public String toString() {
        // Needs a non-null detailInfo, otherwise this call throws.
        return "VideoDetailRefreshEvent " + detailInfo.toString();
    }
}
