/*
 * Holds a list of VideoDetailInfo returned by the video list request; unlike the other result
 * types here, its path is a public constant with no id or page added.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

public class VideoListResult {

    private List<VideoDetailInfo> list;

    @Override
    public String toString() {
        return "VideoListResult{" +
                "list=" + list +
                '}';
    }

    public List<VideoDetailInfo> getList() {
        return list;
    }

    public void setList(List<VideoDetailInfo> list) {
        this.list = list;
    }

    /**
     * 获取视频列表
     */
    public static class NetVideoListResult extends NetResult<VideoListResult> {
        public final static int requestMethod = 0;
        /**
         * Public, so callers read the path directly; there is no builder method for it.
         */
        public static final String interfaceName = "/video/list";

    }
}
