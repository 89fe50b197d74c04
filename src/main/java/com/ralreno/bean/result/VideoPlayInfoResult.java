/*
 * Holds play information for one video at up to three quality levels, each a VideoPlayBaseInfo,
 * and builds the request path from the video id. Gson fills the fields from JSON, where one
 * entry's key cannot be used as a Java field name and so is mapped by annotation.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoPlayBaseInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 补充视频详情
 * 包括各种清晰度的播放信息
 */
public class VideoPlayInfoResult {

    /**
     * Gson maps the JSON key "default" onto this field because default is a reserved word in Java
     * and cannot name a field.
     */
    @SerializedName("default")
    private VideoPlayBaseInfo defaultVideo;
    /**
     * high and medium use their JSON key names as is; a key absent from the response leaves its
     * field null.
     */
    private VideoPlayBaseInfo high;
    private VideoPlayBaseInfo medium;

    public VideoPlayBaseInfo getDefaultVideo() {
        return defaultVideo;
    }

    public void setDefaultVideo(VideoPlayBaseInfo defaultVideo) {
        this.defaultVideo = defaultVideo;
    }

    public VideoPlayBaseInfo getHigh() {
        return high;
    }

    public void setHigh(VideoPlayBaseInfo high) {
        this.high = high;
    }

    public VideoPlayBaseInfo getMedium() {
        return medium;
    }

    public void setMedium(VideoPlayBaseInfo medium) {
        this.medium = medium;
    }

    @Override
    public String toString() {
        return "VideoPlayInfoResult{" +
                "defaultVideo=" + defaultVideo +
                ", high=" + high +
                ", medium=" + medium +
                '}';
    }

    public static class NetVideoPlayInfoResult extends NetResult<VideoPlayInfoResult> {
        public final static int requestMethod = 0;

        private static final String interfaceName = "/video/play/";

        /**
         * The id is appended with no separator: videoId 5 gives "/video/play/5".
         */
        public static String getInterfaceNameByVideoId(int videoId){
            return interfaceName + videoId;
        }
    }
}
