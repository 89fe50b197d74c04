/*
 * Supplies the paths for collecting and uncollecting a video, each with its own request-method
 * constant; both responses carry an Object payload.
 */
package com.ralreno.bean.result;

/**
 * 收藏和取消收藏视频
 */
public class NetVideoCollectResult extends NetResult<Object> {
    public final static int requestMethod_Collect = 1;
    public final static int requestMethod_Uncollect = 3;

    private static final String interfaceName = "/video/collect";

    public static String getCollectInterfaceName() {
        return interfaceName;
    }

    /**
     * Only the uncollect path carries the video id, as an extra segment: 15 gives
     * "/video/collect/15".
     */
    public static String getUncollectInterfaceName(int videoId) {
        return interfaceName + "/" + videoId;
    }

}
