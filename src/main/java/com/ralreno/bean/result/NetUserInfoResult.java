/*
 * Builds the user-info path for one user id and types the response payload as User.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.User;

/**
 * 获取用户信息
 */
public class NetUserInfoResult extends NetResult<User> {
    public final static int requestMethod = 0;

    private static final String interfaceName = "/user/info/";

    /**
     * The id is appended with no separator, so 7 gives "/user/info/7".
     */
    public static String getInterfaceName(int userId) {
        return interfaceName + userId;
    }
}
