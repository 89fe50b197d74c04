package com.ralreno.util;

import android.app.Application;

import com.ralreno.image.config.VolleyHelper;

/**
 * 应用入口：初始化各个工具类，然后用保存的登录信息重新登录。
 */
public class EsApplication extends Application {
    private static EsApplication instance;

    public static EsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginManager.setContext(this);
        ToastUtils.init(this);
        VolleyHelper.init(this);
        registerActivityLifecycleCallbacks(StatisticsHelper.activityLifecycleCallbacks);
        // A null platform logs in again with the platform and uid saved by the last login.
        LoginManager.loginThirdPlatform(null, null, null);
    }
}
