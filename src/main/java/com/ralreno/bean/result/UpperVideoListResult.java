/*
 * Holds one page of a user's uploaded videos as a list of VideoDetailInfo; the nested NetResult
 * subtype carries this holder as its payload and builds the path from a user id and a page.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoDetailInfo;

import java.util.List;

/**
 * 上传的视频列表-结果实体
 */
public class UpperVideoListResult {

    private List<VideoDetailInfo> list;

    public List<VideoDetailInfo> getList() {
        return list;
    }

    public void setList(List<VideoDetailInfo> list) {
        this.list = list;
    }

    /**
     * 上传的视频列表
     */
    public static class NetUpperVideoListResult extends NetResult<UpperVideoListResult> {
        public final static int requestMethod = 0;

        private final static String interfaceName = "/user/video/";

        /**
         * The user id comes before the page, each as its own segment: userId 3 and page 1 give
         * "/user/video/3/1".
         */
        public static String getInterfaceNameByPage(int userId, int page) {
            return interfaceName + userId + "/" + page;
        }
    }
}
