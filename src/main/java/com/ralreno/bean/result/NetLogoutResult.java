/*
 * Supplies the fixed logout path and its request-method constant, with the response payload typed
 * Object.
 */
package com.ralreno.bean.result;

public class NetLogoutResult extends NetResult<Object> {
    public final static int requestMethod = 0;

    private static final String interfaceName = "/user/logout";

    public static String getInterfaceName() {
        return interfaceName;
    }
}
