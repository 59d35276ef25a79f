/*
 * Sends the cache's current info to every registered receiver on the main thread, once at start
 * and then every 60 seconds. The beat reposts itself after each run, so one start keeps it going.
 * Calling start again swaps the cache and restarts the schedule without a second, parallel chain.
 */
package com.netease.htprotect;

import android.os.Handler;
import android.os.Looper;

import com.netease.htprotect.cache.Cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Beats on the main thread; each beat hands the cache's current info to every registered receiver.
 * Nothing leaves the device.
 */
public class NetHeartBeat {
    public interface InfoReceiver {
        void onReceive(String info);
    }

    /**
     * 60,000 ms between the end of one beat and the next.
     */
    private static final long INTERVAL_MILLIS = 60 * 1000;
    private static NetHeartBeat instance;

    /**
     * Registration from another thread while a beat iterates does not disturb it; a receiver added
     * then gets the next beat. Adding one twice means it is called twice.
     */
    private final List<InfoReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Cache cache;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // The cache is set by start before the beat is first posted, and only start posts it.
            String info = cache.getInfo();
            for (InfoReceiver receiver : receivers) {
                receiver.onReceive(info);
            }
            // Posting after delivery means a receiver that throws ends the schedule, since the
            // repost is never reached.
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public static synchronized NetHeartBeat getInstance() {
        if (instance == null) {
            instance = new NetHeartBeat();
        }
        return instance;
    }

    public void registerReceiver(InfoReceiver receiver) {
        receivers.add(receiver);
    }

    public void start(Cache cache) {
        this.cache = cache;
        // Removing first keeps a restart from leaving two beats scheduled.
        handler.removeCallbacks(beat);
        handler.post(beat);
    }
}
