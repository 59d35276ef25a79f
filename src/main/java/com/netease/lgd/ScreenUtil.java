/*
 * Static screen helpers for a Unity-based Android activity. They detect display notches with
 * per-manufacturer probes or, on Android 9 and later, with DisplayCutout data read by reflection,
 * and they report safe-area insets as a JSON string. They also change status-bar and system-UI
 * flags. setActivity must run first, because many methods read the shared u3dActivity field, while
 * getPPI, setRealDeviceSizeInPixels and the runOnUiThread posts go through
 * UnityPlayer.currentActivity. Status-bar requests record their colour in lastColor so
 * setLastStatusBar can replay it, and setRealDeviceSizeInPixels caches the full display size for
 * the getPhysical getters.
 */
package com.netease.lgd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.lrs.AppActivity;
import com.netease.ntunisdk.util.cutout.CutoutUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all state lives in class fields shared by every caller, and there is
 * no instance to create.
 */
public class ScreenUtil {

    /**
     * Tag for this class's log messages; abnormityScreenAdaptation logs its single failure line
     * under a different tag.
     */
    public static final String SCREENUTIL_TAG = "ScreenUtil";
    /**
     * Upper-case manufacturer names, compared against Build.MANUFACTURER.toUpperCase() so that a
     * device's mixed-case value still matches.
     */
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static final String MANUFACTURER_MEIZU = "MEIZU";
    public static final String MANUFACTURER_XIAOMI = "XIAOMI";
    public static final String MANUFACTURER_OPPO = "OPPO";
    public static final String MANUFACTURER_VIVO = "VIVO";
    public static final String MANUFACTURER_SAMSUNG = "SAMSUNG";
    public static final String MANUFACTURER_ONEPLUS = "ONEPLUS";
    public static final String MANUFACTURER_NUBIA = "NUBIA";
    public static final String MANUFACTURER_LGE = "LGE";
    public static final String MANUFACTURER_LENOVO = "LENOVO";
    public static final String MANUFACTURER_SMARTISAN = "SMARTISAN";
    /**
     * Holds whatever SetTopHeight last stored, 0 until then; getDangerTopHeight returns it
     * unchanged.
     */
    private static int topHeight;
    /* 方便进行状态栏恢复 */
    private static Integer lastColor;

    /**
     * Activity whose window the notch, inset and status-bar code acts on; it is null until
     * setActivity runs, and methods that dereference it then throw NullPointerException.
     */
    private static UnityPlayerActivity u3dActivity;

    /**
     * Stores the argument even when it is null; a null argument only logs an error and leaves the
     * field null, so later calls that use it fail.
     */
    public static void setActivity( UnityPlayerActivity activity )
    {
        u3dActivity = activity;
        if ( u3dActivity == null )
        {
            Log.e(SCREENUTIL_TAG , "Activity can not be null");
        }
    }

    /**
     * Needs setActivity first: on Android 9+ it sets short-edges cutout mode on u3dActivity's
     * window, then calls hideNavigationBar(false) on AppActivity.currentActivity, and finally logs
     * the resulting flags.
     */
    public static void initScreen() {
        //保证初始化在Activity之后
        Log.v(SCREENUTIL_TAG , "ScreenUtil initScreen");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            //在 android 9.0 平台 需要调用一次刘海屏配置
            enableNotchInAndroid9ByReflection();
        }

        // hideStatusBar passes true to the same call, so the two paths differ in this argument.
        AppActivity.currentActivity.hideNavigationBar(false);

        printWinFlag("After ScreenUtil init");
    }

    /**
     * Diagnostic only: logs the window's LayoutParams flags in hex and the full params, then the
     * decor view's system-UI visibility, each line tagged with the caller's prefix.
     */
    public static void printWinFlag(String prefix)
    {
        Window window = u3dActivity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Log.d(SCREENUTIL_TAG, String.format("%s Windows flag get flag = 0x%x, all = %s", prefix, params.flags, params.toString()));

        // The same int is printed as decimal and hex so that single bits can be read off the hex
        // form.
        int view = window.getDecorView().getSystemUiVisibility();
        Log.d(SCREENUTIL_TAG, String.format("%s get SysUiFlag = %d (0x%x)", prefix, view, view));
    }

    //Android 9.0 notch support
    public static void enableNotchInAndroid9ByReflection() {
        // Reads the LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES constant and writes it into the
        // window's layoutInDisplayCutoutMode by reflection, so this compiles against SDKs that
        // lack those members. On platforms without the fields the exception is only printed.
        try
        {
            Class<?> layoutParamsExCls = Class.forName("android.view.WindowManager$LayoutParams");
            Field layoutInDisplayCutoutModeField = layoutParamsExCls.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            // The object argument is ignored for a static field, so passing the class object here
            // works.
            int layoutInDisplayCutoutModeValue = layoutInDisplayCutoutModeField.getInt(layoutParamsExCls);

            WindowManager.LayoutParams params = u3dActivity.getWindow().getAttributes();
            Field layoutInDisplayCutoutModeField2 = layoutParamsExCls.getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutModeField2.setInt(params, layoutInDisplayCutoutModeValue);
            // Changing the params object alone does not update the window; setAttributes must
            // follow for the new cutout mode to apply.
            u3dActivity.getWindow().setAttributes(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Height from Display.getHeight, which can be smaller than the full panel;
     * setRealDeviceSizeInPixels records the full size.
     */
    public static int getScreenHeight() {
        Display defaultDisplay = u3dActivity.getWindowManager().getDefaultDisplay();
        return defaultDisplay.getHeight();
    }

    /**
     * Width from Display.getWidth, with the same limit as getScreenHeight.
     */
    public static int getScreenWidth() {
        Display defaultDisplay = u3dActivity.getWindowManager().getDefaultDisplay();
        return defaultDisplay.getWidth();
    }

    /**
     * Dispatches on the manufacturer to one vendor probe, and an unlisted manufacturer keeps
     * false. A vendor true returns at once, but a vendor false still falls through to the Android
     * 9+ check of the content view's cutout rects. Example: a MANUFACTURER_SAMSUNG device on
     * Android 10 with no config string, but with a cutout rect, still returns true through
     * hasNotchInAndroid9ByReflection.
     */
    public static boolean hasNotchInScreen() {
        Context context = u3dActivity.getApplicationContext();
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        boolean ret = false;

        if (manufacturer.equals(MANUFACTURER_XIAOMI)) {
            ret = (hasNotchInMIUI());
        } else if (manufacturer.equals(MANUFACTURER_HUAWEI)) {
            ret = (hasNotchInHuawei(context));
        } else if (manufacturer.equals(MANUFACTURER_OPPO)) {
            ret = (hasNotchInOppo(context));
        } else if (manufacturer.equals(MANUFACTURER_VIVO)) {
            ret = (hasNotchInVivo(context));
        } else if (manufacturer.equals(MANUFACTURER_SAMSUNG)) {
            ret = (hasNotchInSamsung(context));
        } else if (manufacturer.equals(MANUFACTURER_MEIZU)) {
            ret = hasNotchInMeizu(context);
        } else if (manufacturer.equals(MANUFACTURER_ONEPLUS)) {
            ret = hasNotchInOnePlus(context);
        } else if (manufacturer.equals(MANUFACTURER_NUBIA)) {
            ret = hasNotchInNubia(context);
        } else if (manufacturer.equals(MANUFACTURER_LGE)) {
            ret = hasNotchInLg();
        } else if (manufacturer.equals(MANUFACTURER_LENOVO)) {
            ret = hasNotchInLENOVO(context);
        }

        if (ret) {
            return ret;
        }

        //部分机型 无法通过上述厂商方法判断，Android 9.0 以上再通过系统 API 判断
        if (!ret && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.v(SCREENUTIL_TAG, "device:Android P");
            // The reflective check needs an activity to find the content view, so a null field
            // skips it and keeps false.
            if (u3dActivity != null) {
                ret = hasNotchInAndroid9ByReflection(u3dActivity);
            }
        }

        return ret;
    }

    /**
     * Delegates entirely to CutoutUtil.hasCutout with the stored activity and does not consult the
     * vendor probes in this class.
     */
    public static boolean hasNotchInScreenUniSDK() {
        return CutoutUtil.hasCutout(u3dActivity);
    }

    /**
     * True only when the system property ro.miui.notch reads exactly 1; 0 is passed as the default
     * value for the lookup.
     */
    public static boolean hasNotchInMIUI() {
        if (Reflection.getSystemPropertiesInt("ro.miui.notch", 0) == 1) {
            return true;
        } else
            return false;
    }

    /**
     * Loads HwNotchSizeUtil through the app's class loader and calls its static hasNotchInScreen.
     * Where that class is absent, the ClassNotFoundException is printed and false is returned.
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                // The class object is passed as the receiver; invoke ignores the receiver for a
                // static method.
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasNotchInOppo(Context context) {
        // Answers from a package-manager system feature, with no reflection, so no missing vendor
        // class can make it throw.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Calls FtFeature.isFeatureSupport twice, with the values the code names VIVO_NOTCH and
     * VIVO_ROUNDED_CORNER. Either one true counts, so a device that reports only the second still
     * returns true.
     */
    public static boolean hasNotchInVivo(Context context) {
        Log.v(SCREENUTIL_TAG, "hasNotchInScreen vivo 111111");
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            if (get != null) {
                boolean VIVO_NOTCH = (boolean) get.invoke(ftFeature, 0x20);

                boolean VIVO_ROUNDED_CORNER = (boolean) get.invoke(ftFeature, 0x08);

                ret = VIVO_NOTCH || VIVO_ROUNDED_CORNER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Treats a non-empty framework string config_mainBuiltInDisplayCutout as a notch. A resource
     * id of 0 leaves spec null and the result false, and exceptions are logged as warnings.
     */
    public static boolean hasNotchInSamsung(Context context) {
        boolean ret = false;
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if ( resourceId > 0 ) {
                spec = res.getString( resourceId );
            }
            ret = null != spec && !TextUtils.isEmpty(spec);
        } catch ( Exception  ex ) {
            Log.w(SCREENUTIL_TAG, "Can not update hasDisplayCutout. " + ex.toString());
        }
        return ret;
    }

    /**
     * Reads the static IS_FRINGE_DEVICE field of FlymeFeature, which is why get(null) is enough;
     * any failure is logged and leaves false.
     */
    public static boolean hasNotchInMeizu(Context context) {
        boolean ret = false;
        try {
            Class<?> FlymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field IS_FRINGE_DEVICE = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            ret = (boolean) IS_FRINGE_DEVICE.get(null);
        } catch (Exception e) {
            Log.e(SCREENUTIL_TAG, e.toString());
        }
        return ret;
    }

    /**
     * getIdentifier returns 0 for an absent resource, and that case keeps false instead of calling
     * getBoolean, which would throw Resources.NotFoundException.
     */
    public static boolean hasNotchInLENOVO(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        boolean ret = false;
        if (resourceId != 0) {
            ret = resources.getBoolean(resourceId);
        }
        return ret;
    }

    /**
     * A pure model-string test: any model containing LM-G710, whatever its prefix or suffix,
     * counts as notched.
     */
    public static boolean hasNotchInLg() {
        String model = Build.MODEL;
        return model.contains("LM-G710");
    }

    /**
     * Exact, case-insensitive model match; the context parameter is not consulted.
     */
    public static boolean hasNotchInNubia(Context context) {
        return Build.MODEL.equalsIgnoreCase("NX606J");
    }

    /**
     * Two model suffixes match by name; any other model is tested against a package-manager system
     * feature.
     */
    public static boolean hasNotchInOnePlus(Context context) {
        String model = Build.MODEL;
        return model.endsWith("A6000") || model.endsWith("A6003") || context.getPackageManager().hasSystemFeature("com.oneplus.screen.cameranotch");
    }

    /**
     * Walks from the content view to its root WindowInsets, then to the DisplayCutout and its
     * bounding rects, all by reflection. Each step tolerates a null from the step before, so a
     * window without a cutout gives false rather than an exception. True needs at least one
     * bounding rect.
     */
    public static boolean hasNotchInAndroid9ByReflection(UnityPlayerActivity activity) {
        boolean ret = false;
        // Root insets exist only once the content view is attached, so calling this before layout
        // yields null insets and therefore false.
        View contentView = activity.findViewById(android.R.id.content);
        try
        {
            Object windowInsetsObj = null;
            Class<?> viewClass = Class.forName("android.view.View");
            Method rootWindowInsets = viewClass.getMethod("getRootWindowInsets");
            if (rootWindowInsets != null) {
                windowInsetsObj = rootWindowInsets.invoke(contentView);
            }

            Object displayCutoutObj = null;
            Class<?> windowInsetsClass = Class.forName("android.view.WindowInsets");
            Method getDisplayCutout = windowInsetsClass.getDeclaredMethod("getDisplayCutout");
            if (getDisplayCutout != null && windowInsetsObj != null) {
                displayCutoutObj = getDisplayCutout.invoke(windowInsetsObj);
            }

            if (displayCutoutObj != null) {
                Class<?> displayCutoutCls = Class.forName("android.view.DisplayCutout");
                Method getBoundingRects = displayCutoutCls.getDeclaredMethod("getBoundingRects");
                if (getBoundingRects != null) {
                    List boundingRects = (List)getBoundingRects.invoke(displayCutoutObj);
                    if (boundingRects != null && boundingRects.size() > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds a JSON string with the device's identity, hasNotch, hasHomeBar set to false, and top,
     * bottom, left and right insets in pixels. A JSONException stops the puts, but the partly
     * filled object is still logged and returned.
     */
    public static String getSafeAreaInfo() {
        Log.i(SCREENUTIL_TAG , "call getSafeAreaInfo()");
        Context context = u3dActivity.getApplicationContext();
        JSONObject safeAreaJson = new JSONObject();
        try {
            String platform = "ANDROID";
            String version = Build.VERSION.RELEASE;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            // Upper-cased so the equals tests below match whatever case the device reports.
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            Log.i(SCREENUTIL_TAG , "Manufacturer:" + manufacturer);

            // All four insets start at 0, so an unlisted manufacturer below Android 9 reports no
            // insets.
            Rect safeInset = new Rect(0, 0, 0, 0);
            // On Android 9+ all four insets come from DisplayCutout. Below that, only four
            // manufacturers yield a nonzero size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //安卓9.0使用新的刘海屏解决方案
                safeInset = getSafeInsetInAndroid9ByReflection(u3dActivity);
            } else {
                PointF notchSize = new PointF(0, 0);
                if (manufacturer.equals(MANUFACTURER_XIAOMI)) {
                    notchSize = getNotchSizeInMIUI(context);
                } else if (manufacturer.equals(MANUFACTURER_HUAWEI)) {
                    notchSize = getNotchSizeInHuawei(context);
                } else if (manufacturer.equals(MANUFACTURER_OPPO)) {
                    notchSize = getNotchSizeByStatusBar(context);
                } else if (manufacturer.equals(MANUFACTURER_VIVO)) {
                    notchSize = getNotchSizeByStatusBar(context);
                }
                // Only the height y is used, and it is copied to both side insets while top and
                // bottom stay 0. Example: an Android 8 device matching MANUFACTURER_OPPO with a 72
                // px status bar reports left 72, right 72, top 0 and bottom 0.
                safeInset.left = (int) notchSize.y;
                safeInset.right = (int) notchSize.y;
            }

            Log.i(SCREENUTIL_TAG , "safeInset:" + safeInset.toString());

            // hasNotchInScreen runs its own checks apart from safeInset, so hasNotch can be false
            // while insets are nonzero; the OPPO example above can give exactly that.
            boolean hasNotchInScreen = hasNotchInScreen();
            boolean hasHomeBar = false;

            safeAreaJson.put("platform", platform);
            safeAreaJson.put("version", version);
            safeAreaJson.put("brand", brand);
            safeAreaJson.put("model", model);
            safeAreaJson.put("manufacturer", manufacturer);
            safeAreaJson.put("hasNotch", hasNotchInScreen);
            safeAreaJson.put("hasHomeBar", hasHomeBar);
            safeAreaJson.put("top", safeInset.top);
            safeAreaJson.put("bottom", safeInset.bottom);
            safeAreaJson.put("left", safeInset.left);
            safeAreaJson.put("right", safeInset.right);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(SCREENUTIL_TAG , "safeAreaJson:" + safeAreaJson.toString());
        return safeAreaJson.toString();
    }

    /**
     * 获取MIUI刘海屏尺寸
     *
     * @param context
     * @return size
     */
    public static PointF getNotchSizeInMIUI(Context context) {
        PointF pointF = new PointF();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            pointF.x = context.getResources().getDimensionPixelSize(resourceId);
        }

        resourceId = resources.getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            pointF.y = context.getResources().getDimensionPixelSize(resourceId);
        }

        return pointF;
    }

    /**
     * 获取华为刘海屏尺寸
     *
     * @param context
     * @return size
     */
    public static PointF getNotchSizeInHuawei(Context context) {
        // Takes element 0 of getNotchSize as x and element 1 as y. On any failure, including a
        // missing class, the zero PointF created first is returned.
        PointF pointF = new PointF();
        try {
            int[] ret = {0, 0};
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
            pointF = new PointF(ret[0], ret[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointF;
    }

    /**
     * 通过状态栏高度来估算刘海屏的尺寸
     *
     * @param context
     */
    public static PointF getNotchSizeByStatusBar(Context context) {
        // Sets only y; x stays 0.
        PointF pointF = new PointF();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // y becomes 0 when the framework has no status_bar_height resource, instead of failing the
        // lookup.
        pointF.y = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        return pointF;
    }

    /**
     * 9.0以上刘海屏的安全区域信息
     */
    public static Rect getSafeInsetInAndroid9ByReflection(UnityPlayerActivity activity) {
        // Uses the same reflective chain as hasNotchInAndroid9ByReflection but reads the four
        // safe-inset getters. An exception partway through keeps the insets already read and
        // leaves the rest 0. With no cutout, or with an unattached view, all four stay 0.
        Rect insetRect = new Rect(0,0,0,0);
        View contentView = activity.findViewById(android.R.id.content);
        try
        {
            Object windowInsetsObj = null;
            Class<?> viewClass = Class.forName("android.view.View");
            Method rootWindowInsets = viewClass.getMethod("getRootWindowInsets");
            if (rootWindowInsets != null) {
                windowInsetsObj = rootWindowInsets.invoke(contentView);
            }

            Object displayCutoutObj = null;
            Class<?> windowInsetsClass = Class.forName("android.view.WindowInsets");
            Method getDisplayCutout = windowInsetsClass.getDeclaredMethod("getDisplayCutout");
            if (getDisplayCutout != null && windowInsetsObj != null) {
                displayCutoutObj = getDisplayCutout.invoke(windowInsetsObj);
            }

            if (displayCutoutObj != null) {
                Class<?> displayCutoutCls = Class.forName("android.view.DisplayCutout");
                Method getSafeInsetTop = displayCutoutCls.getDeclaredMethod("getSafeInsetTop");
                Method getSafeInsetBottom = displayCutoutCls.getDeclaredMethod("getSafeInsetBottom");
                Method getSafeInsetLeft = displayCutoutCls.getDeclaredMethod("getSafeInsetLeft");
                Method getSafeInsetRight = displayCutoutCls.getDeclaredMethod("getSafeInsetRight");

                if( getSafeInsetTop != null ){
                    insetRect.top = (int)getSafeInsetTop.invoke(displayCutoutObj);
                }

                if( getSafeInsetBottom != null ){
                    insetRect.bottom = (int)getSafeInsetBottom.invoke(displayCutoutObj);
                }

                if( getSafeInsetLeft != null ){
                    insetRect.left = (int)getSafeInsetLeft.invoke(displayCutoutObj);
                }

                if( getSafeInsetRight != null ){
                    insetRect.right = (int)getSafeInsetRight.invoke(displayCutoutObj);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insetRect;
    }

    /**
     * Android 9.0 以上刘海屏全屏显示适配
     *
     * @param activity
     */
    public static void abnormityScreenAdaptation(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;

        if (activity.getWindow().getDecorView() == null)
            return;

        //关闭 Android P 对私有 API 调用的弹窗警告
        closeAndroidPDialog();
        try {
            final Method getWindowInsetsMethod = Class.forName("android.view.View").getMethod("getRootWindowInsets");
            if (getWindowInsetsMethod != null) {

                //检查是否支持 getDisplayCutout
                final Method getDisplayCutoutMethod = Class.forName("android.view.WindowInsets").getDeclaredMethod("getDisplayCutout");
                if (getDisplayCutoutMethod != null) {
                    Class<?> layoutParamsCls = Class.forName("android.view.WindowManager$LayoutParams");
                    // The same constant-to-field copy as in enableNotchInAndroid9ByReflection, and
                    // it also needs setAttributes afterwards to take effect.
                    Field layoutInDisplayCutoutModeField = layoutParamsCls.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                    int layoutInDisplayCutoutModeValue = layoutInDisplayCutoutModeField.getInt(layoutParamsCls);
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    Field layoutInDisplayCutoutModeField2 = layoutParamsCls.getField("layoutInDisplayCutoutMode");
                    layoutInDisplayCutoutModeField2.setInt(params, layoutInDisplayCutoutModeValue);
                    activity.getWindow().setAttributes(params);
                }

            } else {
                //直接适配刘海屏
                Class<?> layoutParamsCls = Class.forName("android.view.WindowManager$LayoutParams");
                Field layoutInDisplayCutoutModeField = layoutParamsCls.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                int layoutInDisplayCutoutModeValue = layoutInDisplayCutoutModeField.getInt(layoutParamsCls);
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                Field layoutInDisplayCutoutModeField2 = layoutParamsCls.getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutModeField2.setInt(params, layoutInDisplayCutoutModeValue);
                activity.getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            Log.d("lrs", "Error abnormityScreenAdaptation");
        }
    }

    /**
     * 关闭 Android P 私有 API 调用的警告弹窗
     */
    private static void closeAndroidPDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the returned object is the
            // instance whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes luma with the weights 0.299, 0.587 and 0.114 on the 0..255 channels, scales it to
     * 0..1, and returns true when brightness is at most 0.5; alpha is ignored. Example: pure red
     * gives 255*0.299/255 = 0.299, so it is dark, while white gives 1.0, so it is not.
     */
    public static boolean isColorDark(int color) {
        Log.v(SCREENUTIL_TAG, "call isColorDark()");
        double brightness = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255;
        return !(1 - brightness < 0.5);
    }

    /**
     * Acts on u3dActivity: on Lollipop+ it draws content under a transparent status bar, and on
     * KitKat only the translucent-status flag is available.
     */
    private static void setBlackColor() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            u3dActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            u3dActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            u3dActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            u3dActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //内容布局也要沉上去，这样，内容布局就从status bar开始
            u3dActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setLastStatusBar() {
        // Restores any colour last set through setStatusBarColor, opaque white (-1) included; null
        // means no colour is stored.
        if (lastColor != null) {
            setStatusBarColor(lastColor);
        }
    }

    /**
     * 设置状态栏透明的情况
     */
    public static void transparencyBar(Activity activity) {
        // Makes the status bar transparent with content laid out beneath it, then applies
        // short-edges cutout mode on Android 9+. That mode goes through
        // enableNotchInAndroid9ByReflection, which acts on u3dActivity whatever activity is passed
        // here. It then forces FLAG_FORCE_NOT_FULLSCREEN and hides any action bar.
        Window window = activity.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Starts from the current visibility so that existing bits are kept and only the two
            // layout bits are added.
            int systemVisibility = window.getDecorView().getWindowSystemUiVisibility();
            {
                systemVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//将内容区域固定，状态栏隐藏或显示时布局保持稳定
                systemVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//内容延伸到状态栏下方
            }
            window.getDecorView().setSystemUiVisibility(systemVisibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //内容布局也要沉上去，这样，内容布局就从status bar开始
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 刘海屏手机所需
            enableNotchInAndroid9ByReflection();
        }

        // hideStatusBar clears this flag, together with the other two window flags set in this
        // method.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null)
            actionBar.hide();

        // On Lollipop+ this add is undone by the clear just below, so only KitKat and Kitkat-watch
        // devices keep FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * 修改状态栏颜色
     * 这有一个比较坑爹的地方:如果状态背景色为白色,那么状态栏文字就应该是黑色的,否则是成白色
     */
    protected static void setStatusBarColor(final int color) {
        lastColor = color;
        // Window and view changes have to happen on the UI thread; runOnUiThread runs the block at
        // once when already on it.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // transparencyBar is reapplied on every call, so the window flags are reset before
                // the visibility bits below are written.
                transparencyBar(u3dActivity);

                // Below Android 6 only transparencyBar runs; in both branches below the status bar
                // is painted transparent, so the colour only picks the icon style.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//Android 6.0
                {
                    //背景为深色,状态栏字体保持浅色
                    if (isColorDark(color)) {
                        {
                            int systemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            // Inside this Android 6+ branch the KITKAT test holds, so the
                            // immersive-sticky set is OR-ed in, which hides both the status bar
                            // and the navigation bar.
                            systemVisibility |= android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                    ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                                    : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            // 魅族7特殊处理
                            if (Build.MANUFACTURER.toUpperCase().equals(MANUFACTURER_MEIZU) && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                Log.i(SCREENUTIL_TAG, ".魅族..Flyme7系统特殊处理...................");
                                // Two raw visibility bits are OR-ed in, only for
                                // MANUFACTURER_MEIZU below Android 9.
                                systemVisibility |= 1 << 7;
                                systemVisibility |= 1 << 6;
                            }
                            // This replaces the whole visibility value, so bits set earlier by
                            // transparencyBar survive only if they are in systemVisibility.
                            u3dActivity.getWindow().getDecorView().setSystemUiVisibility(systemVisibility);
                            u3dActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);

                            printWinFlag("setStatusBarColor2");
                        }
                    } else {
                        //背景为浅色,就把字体搞成深色
                        int systemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        systemVisibility |= android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                                : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        // 魅族7特殊处理
                        if (Build.MANUFACTURER.toUpperCase().equals(MANUFACTURER_MEIZU) && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            Log.i(SCREENUTIL_TAG, ".魅族..Flyme7系统特殊处理....11111...............");
                            systemVisibility |= 1 << 7;
                            systemVisibility |= 1 << 6;
                        }
                        u3dActivity.getWindow().getDecorView().setSystemUiVisibility(systemVisibility);
                        u3dActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);

                        printWinFlag("setStatusBarColor3");
                    }
                }
            }
        });
    }

    /**
     * @param a alpha
     * @param r red
     * @param g green
     * @param b blue
     */
    public static void setStatusBar(int a, int r, int g, int b) {
        setStatusBarColor(Color.argb(a, r, g, b));
    }


    /**
     * 隐藏状态栏
     */
    public static void hideStatusBar() {
        Log.i(SCREENUTIL_TAG, "hideStatusBar .11111111111111111111");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Window window = u3dActivity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                AppActivity.currentActivity.hideNavigationBar(true);
                WindowManager.LayoutParams params = window.getAttributes();
                Log.d(SCREENUTIL_TAG, String.format("After hide Windows flag get = %s", params.toString()));

                int view = window.getDecorView().getSystemUiVisibility();
                Log.d(SCREENUTIL_TAG, String.format("After hide get SysUiFlag = %d", view));
            }
        });
    }

    /**
     * MIUI 状态栏亮色模式（深色文字、图标），通过反射设置 MIUI 的 extra flags，
     * 并同时通过系统 API 设置
     *
     * @return 反射设置是否成功
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

                // On Android 6+ it also overwrites the whole system-UI visibility, so immersive or
                // hide-navigation bits set earlier by setStatusBarColor are dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);//清除黑色字体
                    }
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Flyme 状态栏图标深色模式
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean darkIcon) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // MEIZU_FLAG_DARK_STATUS_BAR_ICON is static, so null is passed as the receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params reach the window only through setAttributes.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * No range check: any int, negatives included, is stored and later returned by
     * getDangerTopHeight.
     */
    public static void SetTopHeight(int height) {
        ScreenUtil.topHeight = height;
    }

    protected static int getDangerTopHeight() {
        Log.i(SCREENUTIL_TAG, "getDangerTopHeight: ");
        return ScreenUtil.topHeight;
    }

    /**
     * densityDpi is the density that Android assigns to the display, which may differ from the
     * panel's measured pixels per inch.
     */
    protected static int getPPI() {
        Log.i(SCREENUTIL_TAG, "getPPI: ");
        DisplayMetrics dm = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Filled only by setRealDeviceSizeInPixels, so getPhysicalWidth and getPhysicalHeight return 0
     * before it runs.
     */
    private static int mWidthPixels;
    private static int mHeightPixels;
    /**
     * Starts from getMetrics, which can leave out system decorations, then overwrites the values
     * with raw sizes. API 14 to 16 uses the hidden getRawWidth and getRawHeight, and API 17+ uses
     * getRealSize. A failing reflective call is ignored and keeps the earlier values.
     */
    public static void setRealDeviceSizeInPixels() {
        Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // If getRawWidth succeeds but getRawHeight throws, the width is already raw while
                // the height keeps the getMetrics value.
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                android.graphics.Point realSize = new android.graphics.Point();
                // getRealSize fills realSize in place, and the fields are copied from it only if
                // invoke returns normally.
                Display.class.getMethod("getRealSize", android.graphics.Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }
        }
    }
    /**
     * Returns the cached width and does not measure again, so a rotation after
     * setRealDeviceSizeInPixels is not reflected until it is called again.
     */
    public static int getPhysicalWidth() {
        Log.i(SCREENUTIL_TAG, "getPhysicalWidth");
        return mWidthPixels;
    }

    public static int getPhysicalHeight() {
        Log.i(SCREENUTIL_TAG, "getPhysicalWidth");
        return mHeightPixels;
    }
}
