package testsupport;

import android.content.Context;

import com.netease.ntunisdk.base.UniSdkApplication;

import java.lang.reflect.Field;

/**
 * The manifest's Application, with the static singletons that Robolectric keeps from one test to
 * the next set back to their start values first.
 */
public class TestApplication extends UniSdkApplication {
    @Override
    protected void attachBaseContext(Context base) {
        reset("im.yixin.gamesdk.api.YXGameApiFactory", "api", null);
        reset("im.yixin.gamesdk.api.YXGameApiFactory", "real", null);
        reset("im.yixin.gamesdk.api.YXGameApiFactory", "context", null);
        reset("com.netease.ntunisdk.SdkYixin", "INIT_S", 0);
        // ImagePicker's folder and FileProvider's roots are fixed once, under this test's external storage
        reset("com.netease.lrs.ImagePicker", "savePath", android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/pictures");
        reset("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
        reset("com.dc.sdk.DCSDK", "instance", null);
        reset("com.netease.ntunisdk.base.SdkMgr", "inst", null);
        reset("com.netease.unisdk.gmbridge5.activity.GMWebviewActivity", "instance", null);
        reset("com.netease.unisdk.gmbridge5.activity.GMWebviewActivity", "getUserTicketCallbackFunc", null);
        super.attachBaseContext(base);
    }

    public static void reset(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
