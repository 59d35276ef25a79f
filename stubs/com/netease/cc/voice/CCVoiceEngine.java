// Stands in for the CC voice engine (a native library): keeps the engine's state as JSON. Start sets
// "running" and "mini"; a command is a JSON object whose fields are set into the state; the answer
// is the resulting state. Without a running engine, or for a command that is not a JSON object,
// the answer's result is null and start/close return -1.
package com.netease.cc.voice;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class CCVoiceEngine {
    private static JSONObject state;

    public static synchronized int StartCCMini(Context context, boolean mini) {
        if (context == null || state != null) {
            return -1;
        }
        try {
            state = new JSONObject().put("running", true).put("mini", mini);
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    public static synchronized JNIRetObject ControlMini(String cmd, int callbackID) {
        if (state == null) {
            return new JNIRetObject(null);
        }
        try {
            JSONObject command = new JSONObject(cmd);
            for (Iterator<String> keys = command.keys(); keys.hasNext(); ) {
                String key = keys.next();
                state.put(key, command.get(key));
            }
        } catch (JSONException e) {
            return new JNIRetObject(null);
        }
        return new JNIRetObject(state.toString());
    }

    public static synchronized JNIRetObject GetJsonData() {
        return new JNIRetObject(state == null ? null : state.toString());
    }

    public static synchronized int CloseCCMini() {
        if (state == null) {
            return -1;
        }
        state = null;
        return 0;
    }
}
