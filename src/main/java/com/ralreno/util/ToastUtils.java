/*
 * Shows short toasts through the application context stored by init(). init must run before any
 * showToast call, because appContext starts out null.
 */
package com.ralreno.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    public static void init(Application application){
        appContext = application;
    }

    public static void showToast(int resId){
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text){
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }
}
