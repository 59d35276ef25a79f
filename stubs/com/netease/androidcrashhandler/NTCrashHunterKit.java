// Stands in for the crash reporter SDK. Its upload server is not here: a posted file and a caught
// Java crash are written, the params set so far on the first line as JSON, then the content, to
// <files dir>/crashhunter/<type>-<name>, where a caller can find them.
package com.netease.androidcrashhandler;

import android.content.Context;
import android.util.Log;

import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

public class NTCrashHunterKit {
    private static final String TAG = "NTCrashHunterKit";
    private static NTCrashHunterKit instance;
    private final JSONObject params = new JSONObject();
    private Context context;
    private JavaCrashCallBack javaCrashCallBack;
    private IPrePostCallBack prePostCallBack;
    private boolean hunting;

    public static synchronized NTCrashHunterKit sharedKit() {
        if (instance == null) {
            instance = new NTCrashHunterKit();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setParam(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "setParam " + key, e);
        }
    }

    public void setBranch(String branch) {
        setParam("branch", branch);
    }

    public void setJavaCrashCallBack(JavaCrashCallBack callBack) {
        javaCrashCallBack = callBack;
    }

    public void setIPrePostCallBack(IPrePostCallBack callBack) {
        prePostCallBack = callBack;
    }

    /** Installs the uncaught-exception handler once; it reports, calls back, then hands on. */
    public synchronized void startHuntingCrash() {
        if (hunting) {
            return;
        }
        hunting = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                post("JAVA_CRASH", "crash_" + System.currentTimeMillis() + ".txt", trace.toString().getBytes());
                if (javaCrashCallBack != null) {
                    javaCrashCallBack.crashCallBack(throwable);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public NTAssociatedFile initWithFile(String name, String description, String filePath) {
        return new NTAssociatedFile(name, description, filePath);
    }

    public void postFile(NTAssociatedFile file, String extra, String type) {
        try {
            post(type, file.name, Files.readAllBytes(new File(file.filePath).toPath()));
        } catch (IOException e) {
            Log.e(TAG, "postFile " + file.filePath, e);
        }
    }

    private void post(String type, String name, byte[] content) {
        if (prePostCallBack != null) {
            prePostCallBack.prePostHandle();
        }
        File dir = new File(context.getFilesDir(), "crashhunter");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, type + "-" + name))) {
            out.write((params.toString() + "\n").getBytes());
            out.write(content);
        } catch (IOException e) {
            Log.e(TAG, "post " + name, e);
        }
    }
}
