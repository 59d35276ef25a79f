// Stands in for the UniSDK downloader's listener: receives progress and finish reports as JSON.
package com.netease.download.listener;

import org.json.JSONObject;

public interface DownloadListener {
    void onProgress(JSONObject jsonObject);

    void onFinish(JSONObject jsonObject);
}
