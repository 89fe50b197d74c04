/*
 * Reuses User's fields as the third-party login response, and the nested NetResult subtype
 * supplies the fixed login path and the request-method constant for the call that returns it.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.User;

/**
 * 第三方登录返回结果实体
 */
public class ThirdPlatformLoginResult extends User {

    public static class NetThirdLoginResult extends NetResult<ThirdPlatformLoginResult> {
        public final static int requestMethod = 1;

        private static final String interfaceName = "/user/login";

        public static String getInterfaceName() {
            return interfaceName;
        }
    }
}
