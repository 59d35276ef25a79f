/*
 * Returns the app's display label as the package manager resolves it from the application info.
 */
package im.yixin.util;

import android.content.Context;

public class DevicesUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
