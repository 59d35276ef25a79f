/*
 * Static helpers that work on a Context and keep no state. They tell whether the current process
 * is the main one, read manifest meta-data and the debuggable flag, and make sure the required
 * activities are declared. They also compare dotted version strings.
 */
package im.yixin.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import im.yixin.gamesdk.activity.TempActivity;

import java.util.List;

public class Util {

    /**
     * Finds this pid among the running processes and compares that process's name with the package
     * name. The main process carries the package's name, so a secondary process such as pkg:remote
     * gives false, and so does a missing manager or list.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return TextUtils.equals(process.processName, context.getPackageName());
                }
            }
        }
        return false;
    }

    /** The app's manifest meta-data of that name, or defaultValue when there is none. */
    public static String getMetaData(Context context, String name, String defaultValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? defaultValue : metaData.getString(name, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static boolean isApkDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Throws when the manifest lacks an activity the SDK starts: the game's Yixin entry activity
     * (&lt;package&gt;.yxapi.YXEntryActivity) or TempActivity.
     */
    public static void checkManifest(Context context) {
        // The names are checked in order, so the first undeclared activity is the one named in the
        // exception; getActivityInfo throws NameNotFoundException for an unknown component.
        String[] activities = {context.getPackageName() + ".yxapi.YXEntryActivity", TempActivity.class.getName()};
        for (String activity : activities) {
            try {
                context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("AndroidManifest.xml未声明" + activity);
            }
        }
    }

    /** True when newVersion is a higher dotted number than currentVersion, or there is no current one. */
    public static boolean isNewVersion(String newVersion, String currentVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        }
        // Parts compare as numbers, not text: new "1.10" against current "1.9" splits into [1,10]
        // and [1,9], the first parts tie, then 10 > 9 gives true.
        String[] newParts = newVersion.trim().split("\\.");
        String[] currentParts = currentVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(newParts.length, currentParts.length); i++) {
            // A missing part counts as 0, so "1.2" against "1.2.0" never differs and gives false;
            // a non-numeric part makes parseInt throw NumberFormatException.
            int n = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            int c = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            // The first differing part decides, so "2.0" beats "1.99".
            if (n != c) {
                return n > c;
            }
        }
        // Equal versions are not new.
        return false;
    }
}
