/*
 * Response type for the phone request, with its payload left untyped as Object.
 */
package com.ralreno.bean.result;

public class NetPhoneCaptchaResult extends NetResult<Object> {
    private static final String interfaceName = "/user/phone";

    public static String getInterfaceName() {
        return interfaceName;
    }

}
