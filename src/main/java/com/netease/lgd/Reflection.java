/*
 * Reads an integer system property and the display cutout's left and right safe insets by finding
 * classes and methods by name at runtime. Any failure is caught: getSystemPropertiesInt then
 * returns defVal, and the cutout methods return -1.
 */
package com.netease.lgd;

import android.util.Log;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class Reflection {
    public static int getSystemPropertiesInt(String key, int defVal) {
        int iResult = defVal;
        try {
            // SystemProperties is looked up by name and its static getInt(String, int) is called.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("getInt", String.class, int.class);
            if(get != null) {
                // The receiver is null because getInt is static; the boxed Integer result is
                // unboxed to int.
                iResult = (int)get.invoke(null, key, defVal);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return iResult;
    }
    /**
     * On a window with no cutout, getDisplayCutout returns null and invoking getSafeInsetLeft on
     * null throws NullPointerException, which the catch turns into -1.
     */
    public static int getDisplayCutoutLeft(WindowInsets windowInsets) {
        try {
            Method getDisplayCutout = Class.forName("android.view.WindowInsets").getDeclaredMethod("getDisplayCutout");
            Object displayCutout = getDisplayCutout.invoke(windowInsets);
            if (displayCutout == null) {
                Log.i("ScreenUtil", "Reflection not found getDisplayCutout");
            }
            Method getSafeInsetLeft = Class.forName("android.view.DisplayCutout").getDeclaredMethod("getSafeInsetLeft");
            if (getSafeInsetLeft == null) {
                Log.i("ScreenUtil", "Reflection not found getSafeInsetLeft");
            }
            return (int)getSafeInsetLeft.invoke(displayCutout);
        }catch (Throwable e) {
            Log.i("ScreenUtil", "Not support getDisplayCutoutLeft");
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Works like the left variant but finds getDisplayCutout on windowInsets' runtime class and
     * logs nothing when the cutout is null; that case still ends in the catch and returns -1.
     */
    public static int getDisplayCutoutRight(WindowInsets windowInsets) {
        try {
            Method getDisplayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout");
            Object displayCutout = getDisplayCutout.invoke(windowInsets);
            Method getSafeInsetRight = Class.forName("android.view.DisplayCutout").getDeclaredMethod("getSafeInsetRight");
            return (int)getSafeInsetRight.invoke(displayCutout);
        } catch (Throwable e) {
            Log.i("ScreenUtil", "Not support getSafeInsetRight");
            e.printStackTrace();
            return -1;
        }
    }
}
