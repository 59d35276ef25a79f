/*
 * Chooses the core APK file for the loader and fetches newer cores. The constructor prepares the
 * private update directory and reads the current core version. checkForUpdate queries the server
 * and downloads a newer core through CoreDownloader, recording the result in upgradeInstalled. For
 * that reason getUpdateFile should run after checkForUpdate: it either resets to the bundled asset
 * core after a shell SDK upgrade or returns update.apk only if its MD5 matches the stored one.
 */
package im.yixin.gamesdk.plugin.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import im.yixin.gamesdk.plugin.GameCoreLoader;
import im.yixin.open.sdk.util.SDKHttpUtils;
import im.yixin.util.FileUtil;
import im.yixin.util.PreferenceUtil;
import im.yixin.util.Util;
import im.yixin.util.YXLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class CoreUpdateManager {

	private static final String UPDATE_DIR_NAME = "update";
	private static final String TMP_APK_NAME = "update.apk.tmp";
	private static final String APK_NAME = "update.apk";

	private File updateDir;
	private String currentVersion;
	/**
	 * Only checkForUpdate sets this; when true, getUpdateFile keeps the freshly downloaded file
	 * even after a shell SDK upgrade.
	 */
	private boolean upgradeInstalled;

	private static final String UPDATE_QUERY_URL = "https://game.example/public/query-update-version?shellSdk=5.2.0";

	public CoreUpdateManager(Context ctx) {
		File root = ctx.getDir("ncggame", Context.MODE_PRIVATE);
		updateDir = new File(root, UPDATE_DIR_NAME);
		updateDir.mkdir();
		currentVersion = readCoreVersion(ctx);
	}


	/**
	 * True only when the active network is Wi-Fi; no active network or any exception gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
            	YXLog.d(CoreUpdateManager.class, "network :"+info.toString());
            	return info.getType() == ConnectivityManager.TYPE_WIFI;
            } else {
            	YXLog.d(CoreUpdateManager.class, "network :"+ info);
            	return false;
            }
		} catch (Exception e) {
			YXLog.e(CoreUpdateManager.class, "network error:", e);
			return false;
		}
	}

	/**
	 * 获取当前环境的最新版本信息
	 */
	public boolean checkForUpdate() {
		// Returns the download result when an upgrade is needed and false on a network or JSON
		// error. Every other case returns true, including a non-success code or no newer version.
		// The query URL can be overridden by the "yixin_core_update_query_url" metadata.
		YXLog.d(CoreUpdateManager.class, "start core prepareUpdate");
		try {
			String resp = SDKHttpUtils.getInstance().getByParams(Util.getMetaData(GameCoreLoader.getInstance().getContext(), "yixin_core_update_query_url", UPDATE_QUERY_URL), null, null);
			YXLog.d(CoreUpdateManager.class, "prepareUpdate resp:" + resp);

			JSONObject jo = new JSONObject(resp);
			int code = -1;
			if (jo.has("code")) {
				code = jo.getInt("code");
			}

			UpdateInfo info;
			// Both 1 and 200 count as success; a missing "code" stays -1 and means no update.
			if ((code == 1 || code == 200) && jo.has("updateVersion")) {
				info = UpdateInfo.parse(jo.getString("updateVersion"));
				if (info != null) {
					boolean needUpgrade = Util.isNewVersion(info.getVersion(), currentVersion);
					if (needUpgrade) {
						YXLog.d(CoreUpdateManager.class, "coresdk needUpgrade:" + needUpgrade);
						upgradeInstalled = CoreDownloader.downloadCore(info);
						return upgradeInstalled;
					}
				}
			}
		} catch (Exception ex) {
			YXLog.e(CoreUpdateManager.class, "check core update error:", ex);
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public void clearUpdateFiles() {
		FileUtil.delete(updateDir);
		PreferenceUtil.clearUpdateMD5();
	}

	/**
	 * Callers must handle null, returned when update.apk is missing or its MD5 does not match the
	 * stored one.
	 */
	public File getUpdateFile() {
		boolean needClean = PreferenceUtil.isShellSDKUpgrade();
		// After a shell SDK upgrade, a core downloaded in an earlier run is replaced by the
		// bundled asset core. That file is returned without an MD5 check because the stored MD5
		// has just been cleared.
		if (!upgradeInstalled && needClean) {
			YXLog.i(CoreUpdateManager.class, "shell sdk upgrade");
			clearUpdateFiles();
			copyAssetCore();
			return getApkFile(false);
		} else {
			return getApkFile(true);
		}
	}
	private File getApkFile(boolean needMd5) {
		File apkFile = new File(updateDir, APK_NAME);
		if (needMd5) {
			YXLog.d(CoreUpdateManager.class, "update exist : " + apkFile.exists());
			if (!apkFile.exists() || !verifyApkMd5(apkFile)) {
				apkFile = null;
			}
		}
		return apkFile;
	}

	public void copyAssetCore() {
		AssetManager am = GameCoreLoader.getInstance().getContext().getAssets();
		try {
			InputStream is = am.open("ncggame/core.apk");
			FileUtil.copyFile(is, getApkFile(false));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private boolean verifyApkMd5(File apk) {
		String pMd5 = PreferenceUtil.getUpdateMD5();
		String fMd5 = FileUtil.getFileMD5(apk);
		YXLog.d(CoreUpdateManager.class, "updateMD5:" + pMd5 + ", fileMD5:" + fMd5);
		// Compares the MD5 saved after a successful download with the file's actual MD5, ignoring
		// case.
		if (TextUtils.equals(pMd5.toLowerCase(), fMd5.toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}

	public void markShellVersionUpdated() {
		PreferenceUtil.updateShellVer();
		PreferenceUtil.clearUpdateMD5();
	}

	/**
	 * A stored version takes precedence; the "ncggame/info" properties asset is read only when
	 * none is stored yet.
	 */
	private String readCoreVersion(Context ctx) {
		String v = PreferenceUtil.getCurrentCoreVer();
		YXLog.e(CoreUpdateManager.class, "has init core version: "+ v);
		if (TextUtils.isEmpty(v)) {
			try (InputStream is = ctx.getAssets().open("ncggame/info")) {
				Properties props = new Properties();
				props.load(is);
				v = props.getProperty("coreVersion");
				YXLog.d(CoreUpdateManager.class, "readApkCoreVersion " + v);
			} catch (IOException e) {
				e.printStackTrace();
				YXLog.e(CoreUpdateManager.class, "readApkCoreVersion error", e);
			}
		}
		return v;
	}
}
