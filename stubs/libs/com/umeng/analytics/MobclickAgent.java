// Stand-in for the Umeng analytics agent, which no registry serves with these (obfuscated) members;
// members as this app calls them. Plain: events are kept in memory and logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    /** Every page start/end and event so far, one line each, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    protected MobclickAgent() {
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.d(TAG, line);
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    /** Page start. */
    public static void a(String page) {
        onPageStart(page);
    }

    /** Page end. */
    public static void b(String page) {
        onPageEnd(page);
    }

    /** Event. */
    public static void b(Context context, String eventId) {
        record("event " + eventId);
    }

    /** Event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> params) {
        record("event " + eventId + " " + params);
    }

    /** Event with attributes and a counted value. */
    public static void a(Context context, String eventId, Map<String, String> params, int value) {
        record("event " + eventId + " " + params + " value=" + value);
    }
}
