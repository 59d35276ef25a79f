package im.yixin.gamesdk.api;

/**
 * The SDK version, as YXGameApi declares it.
 */
public class YXGameConfig {
    public static int getVersionCode() {
        return YXGameApi.VERSION;
    }

    public static String getVersionName() {
        return YXGameApi.VERSION_NAME;
    }
}
