/*
 * Supplies the follow and unfollow paths, each with its own request-method constant; both
 * responses carry an Object payload.
 */
package com.ralreno.bean.result;

/**
 * 关注
 * 取消关注
 */
public class NetFollowResult extends NetResult<Object> {
    public final static int requestMethod_Follow = 1;
    public final static int requestMethod_Unfollow = 3;

    private static final String interfaceName = "/user/follower";

    public static String getFollowInterfaceName() {
        return interfaceName;
    }

    /**
     * Only unfollow adds the user id, as an extra path segment: id 42 gives "/user/follower/42".
     */
    public static String getUnfollowInterfaceName(int userId) {
        return interfaceName + "/" + userId;
    }
}
