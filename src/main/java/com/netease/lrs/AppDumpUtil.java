/*
 * Sets up the crash reporting kit when the game starts. It initializes the kit with the activity,
 * sets project, version and user parameters, then starts crash capture. The user values come from
 * shared preferences that setDumpProgram saved on an earlier run, so a crash that happens before
 * the game reports its user still carries the last known identity. After capture starts, a script
 * error log left over from the previous run is renamed and uploaded as an attached file.
 * Initialize has to run before setDumpProgram, because both rely on the stored activity.
 */
package com.netease.lrs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.callback.IPrePostCallBack;
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;
import com.netease.androidcrashhandler.other.NTAssociatedFile;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDumpUtil {
    /**
     * Set only by Initialize; initAppDump, the version helpers and the save step in setDumpProgram
     * all dereference it.
     */
    private static AppActivity m_activity = null;
    public final static String FILE_NAME = "LRS_DATA";
    private static String uploadFileDir;

    /**
     * volatile makes a thread that sees a non-null mInstance also see a fully constructed object,
     * which the double-checked locking below depends on.
     */
    private static volatile AppDumpUtil mInstance;

    public static AppDumpUtil getInstance() {
        if (mInstance == null) {
            synchronized (AppDumpUtil.class) {
                // Checked again under the lock so that two threads passing the first check
                // together create only one instance.
                if (mInstance == null) {
                    mInstance = new AppDumpUtil();
                }
            }
        }
        return mInstance;
    }

    public void Initialize(AppActivity activity) {
        m_activity = activity;

        initAppDump();
    }

    @SuppressLint("LongLogTag")
    private void initAppDump() {
        NTCrashHunterKit.sharedKit().init(m_activity);
        NTCrashHunterKit.sharedKit().setParam("project", "ma77");
        NTCrashHunterKit.sharedKit().setParam("appkey", "YOUR_APP_KEY");
        // engine_version takes versionName and res_version takes versionCode as text, each falling
        // back to "unknown".
        String engineVersion = getVersionName();
        String resVersion = getVersionCode();
        NTCrashHunterKit.sharedKit().setParam("engine_version", engineVersion);
        NTCrashHunterKit.sharedKit().setParam("res_version", resVersion);
        NTCrashHunterKit.sharedKit().setBranch("分支版本或者分支描述信息");

        // The Java crash callback only logs; it does not change what the kit reports.
        NTCrashHunterKit.sharedKit().setJavaCrashCallBack(new JavaCrashCallBack() {
            @Override
            public void crashCallBack(Throwable throwable) {
                Log.i("LRSLOG", "java 奔溃回调用 ");
            }
        });

        // These "unknown" values last only if reading the preferences throws; a missing key reads
        // as "" instead.
        String userName = "unknown";
        String hostName = "unknown";
        String uid = "unknown";

        // 读取上次保存的用户信息
        try {
            SharedPreferences prefs = m_activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            userName = prefs.getString("USERINFO_NAME", "");
            hostName = prefs.getString("USERINFO_HOSTNAME", "");
            uid = prefs.getString("USERINFO_UID", "");


            Log.d("AppDumpUtil SharedPreferences:", "Data: " + userName + " " + hostName + " " + uid);
        }catch (Exception e){
            Log.d("lrs Log", e.getMessage());
        }

        // The parameters are set before startHuntingCrash so that reports from this launch already
        // carry the user.
        NTCrashHunterKit.sharedKit().setParam("username", userName);
        NTCrashHunterKit.sharedKit().setParam("server_name", hostName);
        NTCrashHunterKit.sharedKit().setParam("uid", uid);

        NTCrashHunterKit.sharedKit().setIPrePostCallBack(new IPrePostCallBack() {
            @Override
            public void prePostHandle() {
            }

        });
        NTCrashHunterKit.sharedKit().startHuntingCrash();


        // 上传上次记录的lua错误日志
        String path = m_activity.getExternalFilesDir(null).getAbsolutePath();
        Log.d("lrs Log", "path:"+path);
        String filePath = path + "/luaError.txt";
        String fileNameNew = path + "/lraAppdumpUpload.txt";

        // Deletes the copy uploaded last time so that only this run's renamed log sits under that
        // name.
        try{
            File fileUEnew = new File(fileNameNew);
            if(fileUEnew.exists()){
                fileUEnew.delete();
            }
        }catch (Exception e){
            Log.d("lrs Log", e.getMessage());
        }

        try{
            File fileUE = new File(filePath);
            if(fileUE.exists()){
                Log.d("lrs Log", "文件存在");
                // The log is moved to a new name, then wrapped under the name "lrsappdump.script"
                // and posted with the type "SCRIPT_ERROR".
                fileUE.renameTo(new File(fileNameNew));
                NTAssociatedFile associatedFile =  NTCrashHunterKit.sharedKit().initWithFile("lrsappdump.script", null, fileNameNew);
                NTCrashHunterKit.sharedKit().postFile(associatedFile, null, "SCRIPT_ERROR");
            }
        }catch (Exception e){
            Log.d("lrs Log", e.getMessage());
        }

    }

    /**
     * Reads this package's versionName, or "unknown" when the package lookup fails.
     */
    private String getVersionName() {
        PackageManager packageManager = m_activity.getPackageManager();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(m_activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "unknown";
            Log.d("lrs Log", e.getMessage());
        }
        return versionName;
    }

    /**
     * A lookup failure leaves versionCode at 0, which maps to "unknown"; for example, 42 gives
     * "42".
     */
    private String getVersionCode() {
        PackageManager packageManager = m_activity.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(m_activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("lrs Log", e.getMessage());
        }

        String resVersion;
        if (versionCode == 0) {
            resVersion = "unknown";
        } else {
            resVersion = String.valueOf(versionCode);
        }

        return resVersion;
    }

    /**
     * userInfo is JSON with USERINFO_NAME, USERINFO_HOSTNAME and USERINFO_UID. If parsing fails or
     * a key is missing, that field and any after it stay "". They are still sent and saved,
     * replacing the stored values.
     */
    public void setDumpProgram(String userInfo){
        String userName = "";
        String hostName = "";
        String uid = "";

        JSONObject obj = null;
        try {
            obj = new JSONObject(userInfo);
            userName = obj.getString("USERINFO_NAME");
            hostName = obj.getString("USERINFO_HOSTNAME");
            uid = obj.getString("USERINFO_UID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the live kit parameters, so later reports in this session use the new user.
        NTCrashHunterKit.sharedKit().setParam("username", userName);
        NTCrashHunterKit.sharedKit().setParam("server_name", hostName);
        NTCrashHunterKit.sharedKit().setParam("uid", uid);

        // 保存用户信息，供下次启动时使用
        try{
            SharedPreferences prefs = m_activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("USERINFO_NAME", userName);
            editor.putString("USERINFO_HOSTNAME", hostName);
            editor.putString("USERINFO_UID", uid);
            // commit writes synchronously, so the values are on disk before the method returns and
            // are read by initAppDump on the next launch.
            editor.commit();

        }catch (Exception e){
            Log.d("lrs Log", e.getMessage());
        }

    }
}
