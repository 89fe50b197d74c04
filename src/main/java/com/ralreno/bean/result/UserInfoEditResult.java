/*
 * Reuses User's fields as the response to a user-info edit, and the nested NetResult subtype
 * supplies the fixed edit path and its request-method constant.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.User;

/**
 * 编辑用户信息-返回结果实体
 */
public class UserInfoEditResult extends User{

    public static class NetUserInfoEditResult extends NetResult<UserInfoEditResult>{
        public final static int requestMethod = 1;

        private static final String interfaceName = "/user/info";

        public static String getInterfaceName(){
            return interfaceName;
        }
    }
}
