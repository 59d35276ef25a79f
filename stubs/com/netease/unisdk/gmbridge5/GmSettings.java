// Stand-in for the GM bridge library's page settings, set by the channel before a page opens.
package com.netease.unisdk.gmbridge5;

public class GmSettings {
    public static int ORIENTATION;
    public static int THEME_TRANSLUCENT;
    public static int CUTOUT_MODE_SHORT_EDGES;
    public static int CUTOUT_MARGIN;
    public static int MODIFY_USERAGENT;
    public static int DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN;
    public static int DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO;
    public static int GM_WEBVIEW_SINGLE_PROCESS;
    public static int ENABLE_UNISDK_PERMISSION_TIPS;
    public static String UNISDK_PERMISSION_TIPS;
    public static String UNISDK_PERMISSION_TIPS2;
    public static String USERAGENT_CHANNEL;
}
