// Stands in for the UniSDK downloader that SdkMgr.getDLInst() returns. extendFunc takes
// {"url": ..., "filePath": ...} (a relative path is under the app's files dir), downloads the url over
// HTTP on a worker thread into that file, and reports through the DownloadListener:
// onProgress {"url","filePath","downloaded","total"} per block read, then
// onFinish {"url","filePath","code","size"} with code 0, or code -1 and "error" on failure.
package com.netease.download;

import android.content.Context;

import com.netease.download.listener.DownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private static Downloader instance;
    private Context context;
    private DownloadListener listener;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDownloadCallback(DownloadListener listener) {
        this.listener = listener;
    }

    public void extendFunc(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(json);
            }
        }, "Downloader").start();
    }

    private void download(String json) {
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(json);
            String url = request.getString("url");
            File file = new File(request.getString("filePath"));
            if (!file.isAbsolute()) {
                file = new File(context.getFilesDir(), request.getString("filePath"));
            }
            result.put("url", url);
            result.put("filePath", file.getAbsolutePath());
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long downloaded = 0;
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        JSONObject progress = new JSONObject(result.toString());
                        progress.put("downloaded", downloaded);
                        progress.put("total", total);
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                }
                result.put("code", 0);
                result.put("size", downloaded);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            try {
                result.put("code", -1);
                result.put("error", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
