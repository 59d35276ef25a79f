package com.netease.htprotect.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Backed by one preferences file, so every instance initialized with the app's context sees the
 * same fields.
 */
public class CacheImpl implements Cache {
    private static final String PREFS_NAME = "htprotect_cache";

    private SharedPreferences prefs;

    @Override
    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public String getInfo() {
        return new JSONObject(prefs.getAll()).toString();
    }
}
