/*
 * Supplies the fixed feedback path and a request-method constant for a response whose payload is
 * typed Object.
 */
package com.ralreno.bean.result;

/**
 * 反馈
 */
public class NetFeedBackResult extends NetResult<Object> {
    public final static int requestMethod = 1;

    private static final String interfaceName = "/user/feedback";

    public static String getInterfaceName() {
        return interfaceName;
    }
}
