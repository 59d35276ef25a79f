/*
 * Passes download events from the SDK downloader to Unity. initDownloader sets the context and
 * registers a listener that sends each progress or finish JSON object, as a string, to a named
 * method on a Unity GameObject through UnitySendMessage. setCallback picks that object and those
 * method names; the listener reads the fields at each event, so the names can be set before or
 * after initDownloader. extendFunc passes a JSON string on to the downloader.
 */
package com.netease.lgd;

import android.content.Context;
import android.util.Log;

import com.netease.download.listener.DownloadListener;
import com.netease.lrs.AppActivity;
import com.netease.ntunisdk.base.SdkMgr;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class OrbitDownloader {
    public static void initDownloader(Context context) {
        Log.d(AppActivity.TAG, "OrbitDownloader.initDownloader()");
        SdkMgr.getDLInst().setContext(context);
        SdkMgr.getDLInst().setDownloadCallback(new DownloadListener() {
            @Override
            public void onProgress(final JSONObject jsonObject) {
                // Throwable is caught so a failure while sending to Unity does not propagate back
                // into the downloader.
                try {
                    UnityPlayer.UnitySendMessage(
                            m_gameObjectName,
                            m_onProgressCallback,
                            jsonObject.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish(final  JSONObject jsonObject) {
                try {
                    UnityPlayer.UnitySendMessage(
                            m_gameObjectName,
                            m_onFinishCallback,
                            jsonObject.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Later calls replace the target names, and the new names apply to the next event.
     */
    public static void setCallback(String gameObjectName, String onProgressCallback, String onFinishCallback) {
        m_gameObjectName = gameObjectName;
        m_onProgressCallback = onProgressCallback;
        m_onFinishCallback = onFinishCallback;
        Log.d(AppActivity.TAG, String.format("OrbitDownloader.SetCallback(%s, %s, %s)", m_gameObjectName, m_onProgressCallback, m_onFinishCallback));
    }

    public static void extendFunc(String jsonStr) {
        SdkMgr.getDLInst().extendFunc(jsonStr);
        // Logs only the length of the JSON, not its content.
        Log.d(AppActivity.TAG, String.format("OrbitDownloader.extendFunc, string len = %s", jsonStr.length()));
    }

    /**
     * These stay null until setCallback is called.
     */
    private static String m_gameObjectName = null;
    private static String m_onProgressCallback = null;
    private static String m_onFinishCallback = null;
}
