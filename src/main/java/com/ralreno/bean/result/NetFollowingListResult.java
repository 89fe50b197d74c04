/*
 * Response type whose payload is a list of users; page 3 gives "/user/followerList/3" because the
 * base already ends in a slash.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.User;

import java.util.List;

public class NetFollowingListResult extends NetResult<List<User>> {
    private static final String interfaceName = "/user/followerList/";

    public static String getInterfaceNameByPage(int page) {
        return interfaceName + page;
    }
}
