package im.yixin.gamesdk.plugin.apk;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkVerifier {
    /** True when the file is an apk whose package name is packageName. */
    public static boolean verifyPackageName(Context context, String apkPath, String packageName) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null && packageName.equals(info.packageName);
    }
}
