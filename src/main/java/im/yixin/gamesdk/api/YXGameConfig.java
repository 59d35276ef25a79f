package im.yixin.gamesdk.api;

/**
 * Fixed SDK version values; keep the code and the name in step.
 */
public class YXGameConfig {
    public static int getVersionCode() {
        return 50;
    }

    public static String getVersionName() {
        return "5.2.0";
    }
}
