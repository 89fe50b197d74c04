/*
 * Holds one page of comments for a video together with a comment count, and the nested NetResult
 * subtype builds the path for that page.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.VideoComment;

import java.util.List;

/**
 * 视频评论列表
 */
public class VideoCommentListResult {

    public List<VideoComment> list;

    /**
     * The count is a String, so it must be parsed before any arithmetic.
     */
    public String commentsCounter; // 评论数量

    public static class NetVideoCommentListResult extends NetResult<VideoCommentListResult> {
        public final static int requestMethod = 0;

        private final static String interfaceName = "/video/commentsList/";

        /**
         * The video id comes before the page: videoId 9 and page 2 give "/video/commentsList/9/2".
         */
        public static String getInterfaceNameByVideoId(int videoId, int page) {
            return interfaceName + videoId + "/" + page;
        }
    }
}
