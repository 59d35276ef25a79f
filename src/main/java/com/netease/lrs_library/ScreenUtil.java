/*
 * Reports and adjusts display cutout (notch) handling for the Unity activity on Android. init must
 * run first: it caches UnityPlayer.currentActivity in a static field that hasNotchInScreen and
 * getSafeAreaInfo read, and on API 28+ sets that window's cutout mode to short edges. On API 28+,
 * notch detection and safe insets come from the content view's root WindowInsets and their
 * DisplayCutout, reached through reflection. Below API 28, the upper-cased Build.MANUFACTURER
 * picks a vendor-specific probe. getSafeAreaInfo combines the insets with hasNotchInScreen into
 * one JSON string, and abnormityScreenAdaptation separately applies short-edges mode to any given
 * activity after marking the hidden-API warning as already shown.
 */
package com.netease.lrs_library;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenUtil {

    public static final String SCREENUTIL_TAG = "ScreenUtil";
    /**
     * These are compared against Build.MANUFACTURER after toUpperCase, so matching ignores the
     * case the device reports; any other maker falls through to the defaults of false and zero
     * insets.
     */
    public static final String MANUFACTURER_XIAOMI = "XIAOMI";
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static final String MANUFACTURER_OPPO = "OPPO";
    public static final String MANUFACTURER_VIVO = "VIVO";

    /**
     * Only init assigns this. hasNotchInScreen and getSafeAreaInfo call getApplicationContext on
     * it before any check, so init must run first with a live activity.
     */
    private static Activity u3dActivity;

    public static void init() {
        Log.v(SCREENUTIL_TAG, "init");
        // This is read at call time, so init must be called once the Unity activity exists; a null
        // here skips the cutout setup below.
        u3dActivity = UnityPlayer.currentActivity;        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && u3dActivity != null){
            // This lets the window draw into the cutout area along the short edges, which is what
            // makes the insets reported later meaningful for layout.
            enableNotchInAndroid9ByReflection();
        }
    }

    // 开启全面屏支持
    private static void enableNotchInAndroid9ByReflection() {
        try{
            // This starting value is overwritten by the framework constant read next; if any
            // lookup throws, the catch skips the rest and the window is left unchanged.
            int SHORT_EDGES = 1;
            Class layoutParamsExCls = Class.forName("android.view.WindowManager$LayoutParams");
            Field layoutInDisplayCutoutModeField = layoutParamsExCls.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            // Because the field is static, the object passed to getInt is ignored.
            SHORT_EDGES = layoutInDisplayCutoutModeField.getInt(layoutParamsExCls);
            WindowManager.LayoutParams attr = u3dActivity.getWindow().getAttributes();
            Field layoutParamsField = layoutParamsExCls.getField("layoutInDisplayCutoutMode");
            layoutParamsField.setInt(attr, SHORT_EDGES );
            // The modified params only reach the window when they are passed back through
            // setAttributes.
            u3dActivity.getWindow().setAttributes(attr);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 判断是否为刘海屏
    public static boolean hasNotchInScreen() {
        Log.v(SCREENUTIL_TAG, "call hasNotchInScreen()");
        Context context = u3dActivity.getApplicationContext();
        boolean isNotch = false;

        // The name is upper-cased so that comparisons against the MANUFACTURER_ constants match
        // regardless of how the device spells it.
        String manufacturer = Build.MANUFACTURER.toUpperCase();

        // On API 28+ only the platform cutout is consulted, whatever the manufacturer; a null
        // activity leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if( u3dActivity != null ){
                Log.v(SCREENUTIL_TAG, "device:Android P");
                isNotch = hasNotchInAndroid9ByReflection(u3dActivity);
            }
        } else {
            Log.v(SCREENUTIL_TAG, "manufacturer:" + manufacturer);
            // Exactly one vendor probe runs, picked by manufacturer; unlisted manufacturers report
            // false.
            if(manufacturer.equals(MANUFACTURER_XIAOMI)) {
                isNotch = hasNotchInMIUI();
            } else if(manufacturer.equals(MANUFACTURER_HUAWEI)) {
                isNotch = hasNotchInHuawei(context);
            } else if(manufacturer.equals(MANUFACTURER_OPPO)) {
                isNotch = hasNotchInOppo(context);
            } else if(manufacturer.equals(MANUFACTURER_VIVO)) {
                isNotch = hasNotchInVivo(context);
            }
        }
        Log.v(SCREENUTIL_TAG, "isNotch:" + String.valueOf(isNotch));
        return isNotch;
    }

    // 华为手机是否有刘海
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        // The vendor utility class is loaded through the app's class loader, and its no-argument
        // hasNotchInScreen is invoked with the Class as receiver. A missing class or method is
        // printed and yields false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if( get != null) {
                ret = (Boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // OPPO手机是否有刘海
    public static boolean hasNotchInOppo(Context context) {
        // The OPPO signal is simply whether this named system feature is declared, so no
        // reflection is involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // VIVO手机是否有刘海
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The vendor class is loaded by name; on firmware without it the exception is printed
            // and the result stays false.
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            if( get != null) {
                // isFeatureSupport is invoked with the code 0x00000020 and the returned Boolean is
                // unboxed into ret.
                ret = (Boolean) get.invoke(FtFeature, 0x00000020);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Android 9.0(P)版本的手机是否有刘海
    public static boolean hasNotchInAndroid9ByReflection(Activity activity) {
        boolean ret = false;

        // Root insets exist only after the content view is attached to a window; before that
        // getRootWindowInsets gives null, and the chain below ends with false.
        View contentView = activity.findViewById(android.R.id.content);

        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Method getRootWindowInsetsMethod = viewClazz.getMethod("getRootWindowInsets");

            Object rootWindowInsetsObj = null;
            if( getRootWindowInsetsMethod != null ){
                // Each step of the chain View, WindowInsets, DisplayCutout is guarded so that a
                // null at any stage stops the lookup without throwing.
                rootWindowInsetsObj = getRootWindowInsetsMethod.invoke(contentView);
            }

            Class<?> windowInsetsClazz = Class.forName("android.view.WindowInsets");
            Method getDisplayCutoutMethod = windowInsetsClazz.getDeclaredMethod("getDisplayCutout");

            Object displayCutoutObj = null;
            if( getDisplayCutoutMethod != null && rootWindowInsetsObj != null ){
                displayCutoutObj = getDisplayCutoutMethod.invoke(rootWindowInsetsObj);
            }

            if( displayCutoutObj != null){
                Class<?> displayCutoutClazz = Class.forName("android.view.DisplayCutout");
                Method getBoundingRectsMethod = displayCutoutClazz.getDeclaredMethod("getBoundingRects");
                if( getBoundingRectsMethod != null ){
                    List<Rect> rects = (List<Rect>)getBoundingRectsMethod.invoke(displayCutoutObj);
                    // A cutout with at least one bounding rectangle counts as a notch; an empty
                    // list leaves false.
                    if(rects.size() > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 获取安全区域和刘海区域信息
    public static String getSafeAreaInfo() {
        Log.v(SCREENUTIL_TAG, "call getSafeAreaInfo()");
        // The context is taken before the try, so a null activity here is not caught by the
        // JSONException handler.
        Context context = u3dActivity.getApplicationContext();
        JSONObject safeAreaJson = new JSONObject();
        try {
            String version = Build.VERSION.RELEASE;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            Log.v(SCREENUTIL_TAG, "Manufacturer:"+manufacturer);
            // The rect starts all zero, so unlisted manufacturers and failed lookups report zero
            // on every side.
            Rect safeInsetRect = new Rect(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9.0(version code 28) 以上 获取安全区域位置
                safeInsetRect = getSafeInsetInAndroid9ByReflection(u3dActivity);
            } else {
                // Each vendor helper returns a notch size in pixels; only its y value is used
                // below.
                PointF sizePoint = new PointF(0,0);
                if( manufacturer.equals(MANUFACTURER_XIAOMI) ){
                    sizePoint = getNotchSizeInMIUI(context);
                } else if ( manufacturer.equals(MANUFACTURER_HUAWEI) ){
                    sizePoint = getNotchSizeInHuawei(context);
                } else if ( manufacturer.equals(MANUFACTURER_OPPO) ){
                    sizePoint = getNotchSizeByStatusBar(context);
                } else if ( manufacturer.equals(MANUFACTURER_VIVO) ){
                    sizePoint = getNotchSizeByStatusBar(context);
                }
                // Only the notch height becomes the top inset; bottom, left and right stay 0 below
                // API 28. For example, an 80 px status bar on a VIVO device gives top 80 and 0
                // elsewhere; the float is truncated by the cast.
                safeInsetRect.top = (int)sizePoint.y;
            }
            Log.v(SCREENUTIL_TAG, "safeInset:" + safeInsetRect.toString());
            // Detection runs separately from the inset lookup and logs on its own; on API 28+ both
            // come from the same DisplayCutout, so a notch with zero insets cannot normally occur
            // there.
            boolean hasNotchInScreen = hasNotchInScreen();
            safeAreaJson.put("platform", "ANDROID");
            safeAreaJson.put("version", version);
            safeAreaJson.put("brand", brand);
            safeAreaJson.put("model", model);
            safeAreaJson.put("manufacturer", manufacturer);
            safeAreaJson.put("hasNotch", hasNotchInScreen);
            // hasHomeBar is written as a fixed false on this platform.
            safeAreaJson.put("hasHomeBar", false);
            safeAreaJson.put("top", safeInsetRect.top);
            safeAreaJson.put("bottom", safeInsetRect.bottom);
            safeAreaJson.put("left", safeInsetRect.left);
            safeAreaJson.put("right", safeInsetRect.right);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v(SCREENUTIL_TAG, "safeAreaJson:" + safeAreaJson.toString());

        return safeAreaJson.toString();
    }

    // 小米手机是否有刘海
    public static boolean hasNotchInMIUI(){
        // This returns a constant false, so Xiaomi devices below API 28 report no notch even when
        // getNotchSizeInMIUI finds a nonzero height.
        return false;
    }

    // 小米手机刘海宽高
    public static PointF getNotchSizeInMIUI(Context context){
        PointF sizePoint = new PointF();
        // The framework dimen is looked up by name; getIdentifier gives 0 when it is absent, so
        // that axis keeps the PointF default of 0.
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            sizePoint.x = context.getResources().getDimensionPixelSize(resourceId);
        }

        resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            sizePoint.y = context.getResources().getDimensionPixelSize(resourceId);
        }
        return sizePoint;
    }

    // 华为手机刘海宽高
    public static PointF getNotchSizeInHuawei(Context context){
        PointF sizePoint = new PointF();
        try {
            // The array is replaced by the invoke result; if any step throws, sizePoint stays at
            // the zero PointF created above.
            int[] ret = new int[]{0, 0};
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
            // Index 0 becomes x and index 1 becomes y; getSafeAreaInfo uses y as the top inset.
            sizePoint = new PointF(ret[0],ret[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizePoint;
    }

    // OPPO & VIVO 刘海大小
    public static PointF getNotchSizeByStatusBar(Context context){
        PointF sizePoint = new PointF();
        // The status bar height is reported as the notch height y; x stays 0, and a missing
        // resource gives 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        sizePoint.y = statusBarHeight;
        return sizePoint;
    }

    // Android 9.0(P)及以上系统获取安全区域信息
    public static Rect getSafeInsetInAndroid9ByReflection(Activity activity){
        // The rect starts at zero on all sides, so a null insets object, a null cutout or an
        // exception returns an all-zero rect.
        final Rect rect = new Rect(0,0,0,0);
        final View contentView = activity.findViewById(android.R.id.content);
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Method getRootWindowInsetsMethod = viewClazz.getMethod("getRootWindowInsets");

            Object rootWindowInsetsObj = null;
            if( getRootWindowInsetsMethod != null ){
                rootWindowInsetsObj = getRootWindowInsetsMethod.invoke(contentView);
            }
            
            Class<?> windowInsetsClazz = Class.forName("android.view.WindowInsets");
            Method getDisplayCutoutMethod = windowInsetsClazz.getDeclaredMethod("getDisplayCutout");

            Object displayCutoutObj = null;
            if( getDisplayCutoutMethod != null && rootWindowInsetsObj != null){
                displayCutoutObj = getDisplayCutoutMethod.invoke(rootWindowInsetsObj);
            }

            if( displayCutoutObj != null){
                Class<?> displayCutoutClazz = Class.forName("android.view.DisplayCutout");
                Method getSafeInsetTopMethod = displayCutoutClazz.getDeclaredMethod("getSafeInsetTop");
                Method getSafeInsetBottomMethod = displayCutoutClazz.getDeclaredMethod("getSafeInsetBottom");
                Method getSafeInsetLeftMethod = displayCutoutClazz.getDeclaredMethod("getSafeInsetLeft");
                Method getSafeInsetRightMethod = displayCutoutClazz.getDeclaredMethod("getSafeInsetRight");

                if( getSafeInsetTopMethod != null ){
                    // The cast unboxes the Integer returned by invoke. Each side is copied
                    // straight from the cutout's safe inset, so, for example, a 100 px top cutout
                    // in portrait gives top 100 with the other sides 0.
                    rect.top = (int)getSafeInsetTopMethod.invoke(displayCutoutObj);
                }

                if( getSafeInsetBottomMethod != null ){
                    rect.bottom = (int)getSafeInsetBottomMethod.invoke(displayCutoutObj);
                }

                if( getSafeInsetLeftMethod != null ){
                    rect.left = (int)getSafeInsetLeftMethod.invoke(displayCutoutObj);
                }

                if( getSafeInsetRightMethod != null ){
                    rect.right = (int)getSafeInsetRightMethod.invoke(displayCutoutObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }

    // Android 9.0(P)及以上 全屏（沉浸式）模式下启动应用适配刘海屏
    public static void abnormityScreenAdaptation(Activity activity) {
        // Below API 28 there is no cutout mode to set, so the method returns without touching the
        // window.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return;
        }

        View decorView = activity.getWindow().getDecorView();

        if (decorView == null) {
            return;
        }

        // This sets the hidden-API warning flag before the reflective lookups that follow.
        closeAndroidPDialog();

        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Method getRootWindowInsetsMethod = viewClazz.getMethod("getRootWindowInsets");

            if (getRootWindowInsetsMethod != null) {
                Class<?> windowInsetsClz = Class.forName("android.view.WindowInsets");
                Method getDisplayCutoutMethod = windowInsetsClz.getDeclaredMethod("getDisplayCutout");

                if (getDisplayCutoutMethod != null) {
                    Class layoutParamsClz = Class.forName("android.view.WindowManager$LayoutParams");
                    int SHORT_EDGES = 1;
                    // This is the same short-edges assignment that init performs, applied here to
                    // the activity passed in rather than the cached Unity activity.
                    Field layoutInDisplayCutoutModeField = layoutParamsClz.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                    SHORT_EDGES = layoutInDisplayCutoutModeField.getInt (layoutParamsClz);
                    WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                    Field layoutParamsField = layoutParamsClz.getField("layoutInDisplayCutoutMode");
                    layoutParamsField.setInt (attr, SHORT_EDGES );
                    activity.getWindow().setAttributes(attr);
                }
            } else {
                Class layoutParamsClz = Class.forName("android.view.WindowManager$LayoutParams");
                int SHORT_EDGES = 1;
                Field layoutInDisplayCutoutModeField = layoutParamsClz.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                SHORT_EDGES = layoutInDisplayCutoutModeField.getInt (layoutParamsClz);
                WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
                Field layoutParamsField = layoutParamsClz.getField("layoutInDisplayCutoutMode");
                layoutParamsField.setInt (attr, SHORT_EDGES );
                activity.getWindow().setAttributes(attr);
            }
        } catch (Exception e) {
            // Failures are logged under the tag lrs without the exception, and the window keeps
            // its previous cutout mode.
            Log.d("lrs", "Error abnormityScreenAdaptation");
        }
    }


    // 关闭 Android P 调用非公开 API 时的警告弹窗
    private static void closeAndroidPDialog(){
        try {
            // Each block has its own try, so a failure in the first one is only printed and the
            // second block still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence invoke with a null receiver; the returned
            // object is the one whose private field is set next.
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting mHiddenApiWarningShown to true makes the platform treat the hidden-API
            // warning dialog as already shown for this process.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
