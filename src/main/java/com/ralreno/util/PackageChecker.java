/*
 * Reports whether a client app is installed by asking PackageManager for its package info;
 * NameNotFoundException means it is not installed.
 */
package com.ralreno.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方客户端是否安装
 */
public class PackageChecker {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static boolean isWeixinInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
