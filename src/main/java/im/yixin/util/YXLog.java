package im.yixin.util;

import android.util.Log;

/**
 * Logcat output tagged with the simple name of the class that writes it.
 */
public class YXLog {
    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String msg, Throwable t) {
        Log.e(clazz.getSimpleName(), msg, t);
    }
}
