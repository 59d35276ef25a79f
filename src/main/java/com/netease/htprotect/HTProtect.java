/*
 * Static facade over one shared ProtectFactory, used as wrappers for local encryption and
 * decryption, role data, data signing and ioctl commands. init must run first: only in the app's
 * main process (process name equal to package name) does it do the one-time setup of the cache,
 * the factory with the game id, and ProtectInitializer. Most wrappers forward under the
 * HTProtect.class lock, so calls from different threads reach the factory one at a time; init,
 * registInfoReceiver and ImpIoctl do not take that lock. The byte[] variants use Base64 text
 * around the string encode and decode calls.
 */
package com.netease.htprotect;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Base64;

import com.netease.htprotect.cache.Cache;
import com.netease.htprotect.cache.CacheImpl;
import com.netease.htprotect.factory.ProtectFactory;
import com.netease.htprotect.init.ProtectInitializer;

import java.util.List;

public class HTProtect {
    /**
     * Created on first use by getCacheInstance; init is the only shown caller.
     */
    private static volatile Cache cacheInstance = null;
    /**
     * Set only after every main-process setup step has returned, so an exception part-way leaves
     * it false and a later init call runs the setup again.
     */
    private static boolean initialized = false;
    private static ProtectFactory protectFactory = new ProtectFactory();
    /**
     * Once set true by init it is never set back to false here.
     */
    private static boolean isMainProcess = false;
    /**
     * Stored on every init call, including calls from non-main processes.
     */
    private static Context appContext = null;

    // 本地加密，返回String
    public static String EncodeLocal(Context context, String input) {
        // Holds the class lock so encode and decode never overlap with other lock-holding calls
        // into the factory.
        synchronized (HTProtect.class) {
            return protectFactory.encodeLocal(context, input);
        }
    }

    // 本地解密，返回String
    public static String DecodeLocal(Context context, String input) {
        synchronized (HTProtect.class) {
            return protectFactory.decodeLocal(context, input);
        }
    }

    /**
     * Base64.DEFAULT adds line breaks, e.g. bytes {1,2,3} encode to "AQID" followed by a newline.
     */
    private static String encodeBase64(byte[] bytes) {
        return new String(Base64.encode(bytes, Base64.DEFAULT));
    }

    // 本地加密byte[]，返回String
    public static String EncodeLocalByte(Context context, byte[] input) {
        // Bytes are turned into Base64 text before encryption, so the factory only ever handles
        // strings; DecodeLocalByte undoes the steps in reverse order.
        return EncodeLocal(context, encodeBase64(input));
    }

    // 本地解密，返回byte[]
    public static byte[] DecodeLocalByte(Context context, String input) {
        // Expects DecodeLocal to give back the Base64 text that EncodeLocalByte encrypted.
        return decodeBase64(DecodeLocal(context, input));
    }

    /**
     * getBytes uses the platform charset, which is enough here because Base64 text is plain ASCII.
     */
    private static byte[] decodeBase64(String input) {
        return Base64.decode(input.getBytes(), Base64.DEFAULT);
    }

    /**
     * Returns null when the system lists no processes or none has this pid; init then leaves
     * isMainProcess unchanged.
     */
    private static String getCurrentProcessName(Context context) {
        // Finds this process's name by matching its pid against the system's list of running app
        // processes.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null) return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private static Cache getCacheInstance() {
        if (null == cacheInstance) {
            cacheInstance = new CacheImpl();
        }
        return cacheInstance;
    }

    // 初始化
    public static void init(Context context, String game_id) {
        appContext = context;
        // A secondary process such as "pkg:remote" has a name that differs from the package name
        // "pkg", so it is not marked as main.
        if (context.getPackageName().equals(getCurrentProcessName(context))) {
            isMainProcess = true;
        }
        // The order is cache, then factory with game_id, then ProtectInitializer; calls from
        // non-main processes skip all setup.
        if (!initialized && isMainProcess) {
            getCacheInstance().init(context);
            protectFactory.init(context, game_id);
            ProtectInitializer.getInstance().init(context);
            initialized = true;
        }
    }

    // 提供角色信息
    public static void setRole(Context context, String roleName, String roleLevel, String zoneCode) {
        synchronized (HTProtect.class) {
            protectFactory.setRole(context, roleName, roleLevel, zoneCode);
        }
    }

    // 设置角色基本信息
    public static void setRoleInfo(Context context, String name, String level, String serverId, String createTime, String reborn) {
        synchronized (HTProtect.class) {
            protectFactory.setRoleInfo(context, name, level, serverId, createTime, reborn);
        }
    }

    // 获取数据签名，返回String
    public static String getDataSign(Context context, String data, int version) {
        synchronized (HTProtect.class) {
            return protectFactory.getDataSign(context, data, version);
        }
    }

    // 获取ht数据
    public static String getInfo(Context context) {
        synchronized (HTProtect.class) {
            return protectFactory.getInfo(context);
        }
    }

    // 设置角色ID
    public static void setRoleId(Context context, String info) {
        synchronized (HTProtect.class) {
            protectFactory.setRoleId(context, info);
        }
    }

    // htp ioctl
    public static String htpIoctl(Context context, int cmd, String info) {
        // cmd and info go to the factory unchanged, and its result is returned as is.
        synchronized (HTProtect.class) {
            return protectFactory.ioctl(context, cmd, info);
        }
    }

    // 注册接受信息回调
    public static void registInfoReceiver(NetHeartBeat.InfoReceiver callback) {
        // Does not take the class lock; registration is handled by the NetHeartBeat singleton.
        NetHeartBeat.getInstance().registerReceiver(callback);
    }

    // 初始化ioctl
    public static void ImpIoctl(Context context) {
        // Passes the shared factory to IoctlLoader without holding the class lock.
        IoctlLoader.load(protectFactory, context);
    }
}
