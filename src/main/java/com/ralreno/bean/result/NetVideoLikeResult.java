/*
 * Response type with an untyped payload, used for both like and unlike paths: liking uses the bare
 * path, and unliking appends the id, so id 42 gives "/video/like/42".
 */
package com.ralreno.bean.result;

//点赞或取消点赞
public class NetVideoLikeResult extends NetResult<Object> {

    private static final String interfaceName = "/video/like";

    public static String getLikeInterfaceName() {
        return interfaceName;
    }

    public static String getUnlikeInterfaceName(int id) {
        return interfaceName + "/" + id;
    }
}
