package im.yixin.util;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.gamesdk.api.YXGameApi;

/**
 * The SDK's saved state: the MD5 of the downloaded core update, the installed core version and
 * the shell version that last ran.
 */
public class PreferenceUtil {
    private static final String PREFS_NAME = "yx_game_sdk";
    private static final String KEY_UPDATE_MD5 = "update_md5";
    private static final String KEY_SHELL_VERSION = "shell_version";
    private static final String KEY_CORE_VERSION = "core_version";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUpdateMD5() {
        return preferences.getString(KEY_UPDATE_MD5, "");
    }

    public static void setUpdateMD5(String md5) {
        preferences.edit().putString(KEY_UPDATE_MD5, md5).apply();
    }

    public static void clearUpdateMD5() {
        preferences.edit().remove(KEY_UPDATE_MD5).apply();
    }

    /** True when the shell that runs now is not the one that ran last (also on the first run). */
    public static boolean isShellSDKUpgrade() {
        return preferences.getInt(KEY_SHELL_VERSION, 0) != YXGameApi.VERSION;
    }

    public static void updateShellVer() {
        preferences.edit().putInt(KEY_SHELL_VERSION, YXGameApi.VERSION).apply();
    }

    public static String getCurrentCoreVer() {
        return preferences.getString(KEY_CORE_VERSION, "");
    }

    public static void setCurrentCoreVer(String version) {
        preferences.edit().putString(KEY_CORE_VERSION, version).apply();
    }
}
