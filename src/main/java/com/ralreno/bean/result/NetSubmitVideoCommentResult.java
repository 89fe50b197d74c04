/*
 * Supplies the fixed path for submitting a video comment and its request-method constant; the
 * response payload is typed Object.
 */
package com.ralreno.bean.result;

/**
 * 提交视频评论
 */
public class NetSubmitVideoCommentResult extends NetResult<Object> {
    public final static int requestMethod = 1;

    private static final String interfaceName = "/video/comment";

    public static String getInterfaceName() {
        return interfaceName;
    }
}
