/*
 * Static analytics helpers: a one-time first-launch flag, a coarse network-type code, a cached MAC
 * address, and thin wrappers around Umeng event logging. The MAC address lives in the
 * package-private field macAddress, which MacAddressRetriever also writes. It is mirrored to the
 * same private preferences file as the launch flag. The network and MAC lookups go through
 * EsApplication.getInstance(), so that instance must exist before they are called.
 */
package com.ralreno.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.StringRes;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计数据帮助类
 */
public class StatisticsHelper {

    private static final String PREFS_NAME = "statisticsHelper";
    private static final String FIRST_LAUNCH_KEY = "isFristLuacherFullscreenVideoPlayer";
    /**
     * Manufacturer, model and SDK level joined by underscores; for example maker M, model X1 and
     * SDK 23 give M_X1_23.
     */
    public static final String DEVICE_INFO = Build.MANUFACTURER + '_' + Build.MODEL + '_' + Build.VERSION.SDK_INT;

    public static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleTracker();

    /**
     * Set once the in-memory address is known to match the stored one, so that syncMacAddress can
     * return early.
     */
    private static boolean macCached = false;
    static String macAddress;

    public interface StatisticsMarker {

    }

    /**
     * 检查是否第一次启动
     */
    public static boolean checkFirstLaunch(Context context) {
        // The flag defaults to true when absent, so the first call on a fresh install returns true
        // and stores false; every later call returns false.
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        boolean isFirst = setting.getBoolean(FIRST_LAUNCH_KEY, true);
        if (isFirst) {
            setting.edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
        }
        return isFirst;
    }

    /**
     * 获取联网类型
     */
    public static int getNetworkType() {

        // Result codes: 5 for Wi-Fi, the mobile code from getMobileNetworkType for mobile, and -1
        // for no connection or any other type name.
        ConnectivityManager connectivityManager = (ConnectivityManager) EsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String typeName = info.getTypeName();
            if (typeName.equalsIgnoreCase("MOBILE")) {
                return getMobileNetworkType();
            } else if (typeName.equalsIgnoreCase("WIFI")) {
                return 5;
            }
        }
        return -1;
    }

    /**
     * 获取手机mac地址
     */
    public static String getMacAddress() {
        // Lookup order is memory, then preferences through syncMacAddress, then the live Wi-Fi
        // info.
        if (macAddress != null) {
            return macAddress;
        }
        syncMacAddress();

        if (macAddress != null) {
            return macAddress;
        }

        WifiManager wifiManager = (WifiManager) EsApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A live address is stored in the field and persisted at once, so later calls return at
        // the first check.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            macAddress = wifiInfo.getMacAddress();
            syncMacAddress();
            return macAddress;
        }

        // With no address available, Wi-Fi is switched on if it is off and a background retriever
        // starts polling. This call returns null; later calls find the value in the field or in
        // preferences.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        new Thread(new MacAddressRetriever(wifiManager)).start();

        return null;
    }

    /**
     * Works in two directions: a null field is loaded from preferences, and a non-null field is
     * written to them. For example, a first call that finds empty preferences leaves macCached
     * false, so the call after the retriever fills the field still writes it.
     */
    static void syncMacAddress() {
        if (macCached && macAddress != null) {
            return;
        }

        if (macAddress == null) {
            macAddress = EsApplication.getInstance().getSharedPreferences(StatisticsHelper.PREFS_NAME, Activity.MODE_PRIVATE).getString("mac_address", null);
            if (macAddress != null) {
                macCached = true;
            }
        } else {
            SharedPreferences.Editor editor = EsApplication.getInstance().getSharedPreferences(StatisticsHelper.PREFS_NAME, Activity.MODE_PRIVATE).edit();
            editor.putString("mac_address", macAddress);
            editor.commit();
            editor.apply();
            macCached = true;
        }
    }

    /**
     * Groups radio types into codes: 1 for GPRS, EDGE, CDMA, 1xRTT and iDEN; 2 for UMTS, the EVDO
     * and HSPA families and eHRPD; 3 for LTE; 0 for unknown; and -1 for any type not listed.
     */
    private static int getMobileNetworkType() {
        int networkType;
        TelephonyManager telephonyManager = (TelephonyManager) EsApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkType = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkType = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkType = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkType = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkType = 0;
                break;
            default:
                networkType = -1;
        }
        return networkType;
    }

    /**
     * Event ids are string resources, and the resolved string is the event name sent to Umeng.
     */
    public static final void logEvent(Context context, @StringRes int eventId) {
        MobclickAgent.onEvent(context, context.getString(eventId));
    }

    public static final void logEvent(Context context, @StringRes int eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, context.getString(eventId), params);
    }

    /**
     * Uses onEventValue so that the number is attached to the event along with params.
     */
    public static final void logEvent(Context context, @StringRes int eventId, Map<String, String> params, int number) {
        MobclickAgent.onEventValue(context, context.getString(eventId), params, number);
    }
}
