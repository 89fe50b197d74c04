package com.ralreno.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports each activity as a page under its simple class name. Activities marked with
 * StatisticsMarker are skipped: their fragments report their own pages (StatisticsFragment).
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof StatisticsHelper.StatisticsMarker)) {
            MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!(activity instanceof StatisticsHelper.StatisticsMarker)) {
            MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
