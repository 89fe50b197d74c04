/*
 * Keeps two playback settings in the playSettings preferences. The stored resolution index is
 * mapped to three parallel choices: an entry of settings_videoResolution_values, an analytics
 * label and a stream of a VideoPlayInfoResult. Indexes 0, 1 and 2 pick the default, high and
 * medium entries in each of them.
 */
package com.ralreno.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.bean.VideoPlayBaseInfo;
import com.ralreno.bean.result.VideoPlayInfoResult;
import com.ralreno.kuangwantv.R;

/**
 * 播放设置：是否允许移动网络播放，默认清晰度。清晰度的序号对应 settings_videoResolution_values：
 * 0 高清 (default)，1 标清 (high)，2 流畅 (medium)。
 */
public class PlaySettings {
    private static final String PREFS_NAME = "playSettings";
    private static final String KEY_MOBILE_NETWORK = "mobile_network_allowed";
    private static final String KEY_RESOLUTION = "resolution_index";
    /**
     * In the same order as the resolution index: position i is the label for index i.
     */
    private static final String[] ANALYTICS_VALUES = {"default", "high", "medium"};

    private final Context context;
    private final SharedPreferences prefs;

    public PlaySettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isMobileNetworkAllowed() {
        // Mobile-network playback stays off until the user allows it.
        return prefs.getBoolean(KEY_MOBILE_NETWORK, false);
    }

    public void setMobileNetworkAllowed(boolean allowed) {
        prefs.edit().putBoolean(KEY_MOBILE_NETWORK, allowed).apply();
    }

    public int getResolutionIndex() {
        // Index 0, the default stream, until one is chosen.
        return prefs.getInt(KEY_RESOLUTION, 0);
    }

    public void setResolutionIndex(int index) {
        prefs.edit().putInt(KEY_RESOLUTION, index).apply();
    }

    public String getResolutionValue() {
        return context.getResources().getStringArray(R.array.settings_videoResolution_values)[getResolutionIndex()];
    }

    public String getResolutionAnalyticsValue() {
        return ANALYTICS_VALUES[getResolutionIndex()];
    }

    /**
     * The stream of the chosen resolution.
     */
    public String getPlayUrl(VideoPlayInfoResult result) {
        if (result == null) {
            return null;
        }
        // The order matches the index, e.g. index 1 picks getHigh(); a stream the result lacks
        // gives a null URL.
        VideoPlayBaseInfo[] streams = {result.getDefaultVideo(), result.getHigh(), result.getMedium()};
        VideoPlayBaseInfo chosen = streams[getResolutionIndex()];
        return chosen == null ? null : chosen.getUrl();
    }
}
