/*
 * Lazily creates one shared instance; init builds a CacheImpl, initialises it with the given
 * context and only then hands it to the NetHeartBeat singleton's start, so the heartbeat never
 * receives an uninitialised cache.
 */
package com.netease.htprotect.init;

import android.content.Context;

import com.netease.htprotect.NetHeartBeat;
import com.netease.htprotect.cache.Cache;
import com.netease.htprotect.cache.CacheImpl;

public class ProtectInitializer {
    private static ProtectInitializer instance;

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized ProtectInitializer getInstance() {
        if (instance == null) {
            instance = new ProtectInitializer();
        }
        return instance;
    }

    // Starts the heartbeat over the cache that the factory fills.
    public void init(Context context) {
        Cache cache = new CacheImpl();
        cache.init(context);
        NetHeartBeat.getInstance().start(cache);
    }
}
