package com.netease.htprotect.cache;

import android.content.Context;

/**
 * Keeps the game id and the role's fields; getInfo reports all of them as one JSON object.
 */
public interface Cache {
    void init(Context context);

    void put(String key, String value);

    String getInfo();
}
