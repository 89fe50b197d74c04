package com.ralreno.util;

import android.support.annotation.StringRes;

/**
 * Flag of the account screens: enabled is false while AccountLoginActivity or RegActivity is open,
 * true otherwise. showToast shows a message of those screens.
 */
public class ForegroundFlag {
    public static boolean enabled = true;

    public static void showToast(@StringRes int resId) {
        ToastUtils.showToast(resId);
    }
}
