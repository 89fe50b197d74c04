package com.ralreno.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ralreno.bean.User;

/**
 * Keeps the whole profile of the logged-in user (as JSON) in its own preferences; null removes it.
 */
class UserStore {
    private static final String PREFS_NAME = "userStore";
    private static final String KEY_USER = "user";

    static void save(Context context, User user) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
    }
}
