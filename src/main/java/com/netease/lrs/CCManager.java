/*
 * Static bridge to CCVoiceEngine. startVoice passes the singleton's context. controlVoice and
 * getJsonData wrap the engine's string result in JSON of the form {code, context, info}, echoing
 * callbackID as context. The context field must be set on the singleton before startVoice is
 * called.
 */
package com.netease.lrs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

import java.util.Locale;

import org.json.JSONObject;

public class CCManager {
    private static String TAG = "CCManager";
    @SuppressLint("StaticFieldLeak")
    private static CCManager instance;
    public Context context = null;

    //单例
    public static CCManager getInstance()
    {
        // Created lazily on the first call.
        if(null == instance)
        {
            instance = new CCManager();
        }
        return instance;
    }

    public static int startVoice(boolean bMini)
    {
        return CCVoiceEngine.StartCCMini(CCManager.getInstance().context, bMini);
    }

    public static String controlVoice(String cmd, int callbackID)
    {
        JNIRetObject result = CCVoiceEngine.ControlMini(cmd, callbackID);

        try{
            JSONObject obj = new JSONObject();
            // Without a result, code stays -1 and info stays "". With one, code becomes its
            // character count; for example, "abc" gives code 3 and info "abc".
            obj.put("code", -1);
            obj.put("context", callbackID);
            obj.put("info", "");
            if(result != null && result.result!=null) {
                obj.put("code", result.result.length());
                obj.put("info", result.result);
            }
            return obj.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Reached only if building the JSON throws; it has the same shape, so callbackID 5 gives
        // {"code":-1,"context":5,"info":""}.
        return String.format(Locale.getDefault(), "{\"code\":%d,\"context\":%d,\"info\":%s}", -1, callbackID, "\"\"");
    }

    public static String getJsonData(int callbackID)
    {
        // Builds the same envelope as controlVoice; here callbackID is only echoed back as
        // context.
        JNIRetObject result = CCVoiceEngine.GetJsonData();
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", -1);
            obj.put("context", callbackID);
            obj.put("info", "");
            if (result != null && result.result != null) {
                obj.put("code", result.result.length());
                obj.put("info", result.result);
            }
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.format(Locale.getDefault(), "{\"code\":%d,\"context\":%d,\"info\":%s}", -1, callbackID, "\"\"");
    }

    /**
     * Unlike the other calls, stopVoice is an instance method.
     */
    public int stopVoice()
    {
        return CCVoiceEngine.CloseCCMini();
    }
}
