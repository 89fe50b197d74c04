/*
 * Holds a page of followed users; NetFollowingResult wraps it in the API envelope and builds the
 * endpoint path for each page.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.User;

import java.util.List;

/**
 * 关注列表返回结果实体
 */
public class FollowingListResult {

    private List<User> list;

    public List<User> getList() {
        return list;
    }

    /**
     * 关注列表
     */
    public static class NetFollowingResult extends NetResult<FollowingListResult> {
        public final static int requestMethod = 0;

        private final static String interfaceName = "/user/followerList/";

        /**
         * Appends the page number to the path, e.g. page 2 gives /user/followerList/2.
         */
        public static String getInterfaceNameByPage(int page) {
            return interfaceName + page;
        }
    }
}
