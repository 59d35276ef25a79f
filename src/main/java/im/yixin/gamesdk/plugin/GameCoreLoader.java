package im.yixin.gamesdk.plugin;

import android.content.Context;

import dalvik.system.DexClassLoader;
import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.plugin.instrument.InstrumentationPlugin;
import im.yixin.gamesdk.plugin.update.CoreUpdateManager;
import im.yixin.util.FileUtil;
import im.yixin.util.PreferenceUtil;
import im.yixin.util.YXLog;

import java.io.File;

/**
 * Loads Yixin's core SDK: the verified update apk when there is one, else the apk bundled as
 * assets/ncggame/core.apk, through a class loader whose parent is the app's. On Wi-Fi it then
 * checks for a newer core in the background, for the next start.
 */
public class GameCoreLoader {
    private static final String CORE_ASSET = "ncggame/core.apk";
    private static final String CORE_API_CLASS = "im.yixin.game.sdk.core.YXGameCoreApi";

    private static GameCoreLoader instance;

    private final Context context;
    private YXGameApi gameApi;

    private GameCoreLoader(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new GameCoreLoader(context.getApplicationContext());
    }

    public static GameCoreLoader getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** Loads the core on the first call; throws when it cannot be loaded. */
    public synchronized boolean isLoaded() throws Exception {
        if (gameApi == null) {
            gameApi = load();
        }
        return true;
    }

    public YXGameApi getGameApi() {
        return gameApi;
    }

    private YXGameApi load() throws Exception {
        boolean shellUpgrade = PreferenceUtil.isShellSDKUpgrade();
        if (shellUpgrade) {
            // the new shell's bundled core replaces whatever update the old shell installed
            PreferenceUtil.setCurrentCoreVer("");
        }
        final CoreUpdateManager updateManager = new CoreUpdateManager(context);
        File apk = updateManager.getUpdateFile();
        if (shellUpgrade) {
            updateManager.markShellVersionUpdated();
        }
        if (apk == null) {
            apk = new File(context.getDir("ncggame", Context.MODE_PRIVATE), "core.apk");
            FileUtil.copyFile(context.getAssets().open(CORE_ASSET), apk);
        }
        YXLog.i(GameCoreLoader.class, "load core " + apk.getPath());
        ClassLoader classLoader = new DexClassLoader(apk.getPath(),
                context.getDir("ncggame_odex", Context.MODE_PRIVATE).getPath(), null, context.getClassLoader());
        InstrumentationPlugin.init();
        YXGameApi api = (YXGameApi) classLoader.loadClass(CORE_API_CLASS).getConstructor(Context.class).newInstance(context);
        if (CoreUpdateManager.isWifiConnected(context)) {
            new Thread() {
                @Override
                public void run() {
                    updateManager.checkForUpdate();
                }
            }.start();
        }
        return api;
    }
}
