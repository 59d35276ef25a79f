/*
 * Downloads the core APK described by an UpdateInfo into the app-private "ncggame/update"
 * directory and checks its MD5 and package name. On success it promotes the file to update.apk and
 * stores its MD5 and version in preferences. Each attempt streams into a temporary file, which is
 * deleted afterwards whatever the outcome. A failed attempt is reported through sendFeedback,
 * which posts the description, device details and the response headers.
 */
package im.yixin.gamesdk.plugin.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import im.yixin.gamesdk.api.YXGameApiFactory;
import im.yixin.gamesdk.plugin.apk.ApkVerifier;
import im.yixin.open.sdk.util.SDKHttpUtils;
import im.yixin.util.DevicesUtils;
import im.yixin.util.FileUtil;
import im.yixin.util.PreferenceUtil;
import im.yixin.util.Util;
import im.yixin.util.YXLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreDownloader {

	private static final String FEEDBACK_URL = "http://feedback.example/ft/commentInner.fb";

	/**
	 * Returns true only when a download passes both checks; a null argument, a package-name
	 * mismatch or four failed attempts all give false.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean downloadCore(UpdateInfo updateInfo) {
		if (updateInfo == null) {
			return false;
		}
		Context ctx = YXGameApiFactory.get().getApplicationContext();
		File root = ctx.getDir("ncggame", Context.MODE_PRIVATE);
		File updateDir = new File(root, "update");

		File updateFile = new File(updateDir, "update.apk");
		// up to four download attempts
		for (int i = 0; i <= 3; i++) {
			InputStream is = null;
			RandomAccessFile tmpFile = null;
			Map<String, List<String>> headers = null;

			YXLog.d(CoreDownloader.class, "start download coresdk "+ i);
			// Wiping the whole update directory at the start of every attempt also removes any
			// update.apk left from an earlier run.
			FileUtil.delete(updateDir);
			updateDir.mkdirs();
			File tmpApk = new File(updateDir, "update.apk.tmp");
			FileUtil.create(tmpApk, true);

			try {
				URL url = new URL(updateInfo.getUrl());
				URLConnection conn = url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				// Headers are read before the body so that a later failure can still include them
				// in the feedback report.
				headers = conn.getHeaderFields();
				is = conn.getInputStream();
				tmpFile = new RandomAccessFile(tmpApk, "rw");
				long p = 0;
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = is.read(buffer, 0, buffer.length)) > 0) {
					// Each chunk of up to 1024 bytes is written at offset p and synced to disk;
					// after three full reads, p is 3072.
					tmpFile.seek(p);
					tmpFile.write(buffer, 0, length);
					tmpFile.getFD().sync();
					p += length;
				}
				tmpFile.getFD().sync();
				String md5 = FileUtil.getFileMD5(tmpApk);
				// The MD5 comparison ignores case on both sides.
				if (TextUtils.equals(md5.toLowerCase(), updateInfo.getMd5().toLowerCase())) {
					if (!ApkVerifier.verifyPackageName(ctx, tmpApk.getAbsolutePath(), "im.yixin.game.sdk.core")) {
						sendFeedback(String.format("第%d下载, 成功, APK包名校验失败", i), headers);
						// A wrong package name ends the method at once, while an MD5 mismatch
						// falls through to the next attempt.
						return false;
					}
					// The file is copied rather than renamed because the finally block deletes the
					// temp file in every case.
					FileUtil.copyFile(tmpApk, updateFile);
					PreferenceUtil.setUpdateMD5(updateInfo.getMd5());
					PreferenceUtil.setCurrentCoreVer(updateInfo.getVersion());
					YXLog.d(CoreDownloader.class, "update file : "+updateFile.getPath()+", md5:"+md5);
					YXLog.d(CoreDownloader.class, "start download coresdk success ");
					return true;
				} else {
					sendFeedback(String.format("第%d下载, 成功, MD5校验失败", i), headers);
					FileUtil.delete(tmpApk);
					YXLog.d(CoreDownloader.class, "start download coresdk error");
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendFeedback(String.format("第%d下载, 发生异常\n%s", i, e.getMessage()), headers);
			} finally {
				if (tmpFile != null) {
					try {
						tmpFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileUtil.delete(tmpApk);
			}
		}
		return false;
	}

	/**
	 * Appends each header after the description as "name:values" on its own line. The fields are
	 * posted GBK-encoded to the URL from the "yixin_feedback_url" manifest metadata, falling back
	 * to FEEDBACK_URL. Any exception from the post is only printed.
	 */
	public static void sendFeedback(String desc, Map<String, List<String>> headers) {
		Context ctx = YXGameApiFactory.get().getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("feedbackId", "YOUR_FEEDBACK_ID");
		map.put("productId", "YOUR_PRODUCT_ID");
		map.put("userName", DevicesUtils.getAppName(ctx));
		map.put("title", "更新Core失败");
		map.put("flash", "Android" + Build.VERSION.RELEASE + "|" + Build.BRAND + "|" + Build.MODEL);
		StringBuilder sb = new StringBuilder();
		sb.append(desc);
		if (headers != null && headers.size() > 0) {
			sb.append("\n");
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				sb.append(header.getKey());
				sb.append(":");
				if (header.getValue() != null) {
					sb.append(header.getValue());
				}
				sb.append("\n");
			}
		}
		map.put("content", sb.toString());
		try {
			SDKHttpUtils.getInstance().post(Util.getMetaData(ctx, "yixin_feedback_url", FEEDBACK_URL), "application/x-www-form-urlencoded;", map, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
