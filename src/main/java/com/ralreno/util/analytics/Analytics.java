package com.ralreno.util.analytics;

import android.support.v4.view.ViewPager;

import com.ralreno.util.EsApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Events named by literal strings; parameters come as a map or as key, value, key, value...
 */
public class Analytics {

    /**
     * A screen whose pages are counted as pages of their own.
     */
    public interface PagerProvider {
        ViewPager getPager();
    }

    public static void logEvent(String event, String... keyValues) {
        if (keyValues.length == 0) {
            MobclickAgent.onEvent(EsApplication.getInstance(), event);
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        logEvent(event, params);
    }

    public static void logEvent(String event, Map<String, String> params) {
        MobclickAgent.onEvent(EsApplication.getInstance(), event, params);
    }
}
