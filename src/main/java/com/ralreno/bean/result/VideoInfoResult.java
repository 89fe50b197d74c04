/*
 * Holds the data for one video's detail page, a User and a VideoDetailInfo delivered in the same
 * response. The nested NetResult subtype carries this holder as its payload and builds the request
 * path from the video id.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;

/**
 * 视频详情页面结果
 */
public class VideoInfoResult {

    private User user;
    private VideoDetailInfo info;

    @Override
    public String toString() {
        // Uses each field's own toString; a null field prints as "null".
        return "VideoInfoResult{" +
                "user=" + user +
                ", info=" + info +
                '}';
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public VideoDetailInfo getInfo() {
        return info;
    }

    public void setInfo(VideoDetailInfo info) {
        this.info = info;
    }

    public static class NetVideoInfoResult extends NetResult<VideoInfoResult> {
        public final static int requestMethod = 0;

        private static final String interfaceName = "/video/info/";

        /**
         * The id is appended with no separator: videoId 5 gives "/video/info/5".
         */
        public static String getInterfaceNameByVideoId(int videoId){
            return interfaceName + videoId;
        }
    }
}
