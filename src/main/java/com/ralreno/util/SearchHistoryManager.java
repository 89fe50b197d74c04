/*
 * Keeps search keywords as one JSON array string under a single preferences key. save reads the
 * list through getAll, moves the keyword to the front and writes back at most MAX_SIZE entries.
 */
package com.ralreno.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：最近搜索的关键词，最新的在前，不重复，最多 MAX_SIZE 个，保存在 SharedPreferences 中。
 */
public class SearchHistoryManager {
    static final int MAX_SIZE = 10;
    private static final String PREFS = "searchHistory";
    private static final String KEY = "keywords";

    private final SharedPreferences prefs;

    public SearchHistoryManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Puts the keyword first; a blank keyword is not kept. */
    public void save(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        List<String> keywords = getAll();
        // Removing the equal keyword first keeps entries unique, e.g. [a, b] after saving b gives
        // [b, a]; matching is exact, so a change in case or spaces makes a new entry.
        keywords.remove(keyword);
        keywords.add(0, keyword);
        JSONArray array = new JSONArray();
        // Keeps the newest MAX_SIZE keywords and drops older ones.
        for (String k : keywords.subList(0, Math.min(MAX_SIZE, keywords.size()))) {
            array.put(k);
        }
        prefs.edit().putString(KEY, array.toString()).apply();
    }

    public List<String> getAll() {
        List<String> keywords = new ArrayList<>();
        try {
            // A missing key reads as an empty array.
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                keywords.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A damaged entry counts as no history.
        }
        return keywords;
    }
}
