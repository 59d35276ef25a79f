/*
 * Runs the runtime-permission flow for one Activity. requestPermissions shows an explanation
 * dialog, and its OK button calls ActivityCompat.requestPermissions with
 * PLUGIN_PERMISSION_REQUEST_CODE. The host activity must pass its onRequestPermissionsResult here.
 * Denials are split by whether the system will still show a rationale: any permanent denial opens
 * a dialog that offers the app settings page or finishing the activity, and otherwise the
 * explanation dialog is shown again for the denied permissions. Two boolean flags keep each dialog
 * from stacking while one is already open, and below API 23 checks return true and requests do
 * nothing.
 */
package com.netease.lrs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PluginPermission {

    /**
     * The same code is sent with the system request and matched in onRequestPermissionsResult, so
     * results carrying any other request code are ignored.
     */
    public static final int PLUGIN_PERMISSION_REQUEST_CODE = 1024;
    public static final String TAG = "Permission";

    private Activity m_activity_context = null;

    /**
     * Dialog texts are loaded once in the constructor from string resources; the explanation is
     * later replaced by each requestPermissions call.
     */
    private String m_permission_title = "";
    private String m_permission_agree = "";
    private String m_permission_ok = "";
    private String m_permission_config = "";
    private String m_permission_exit = "";
    private String m_permission_explanation = "";

    /**
     * Each guard is set true when its dialog is shown and reset on a button click; while it is
     * true, further show calls return without building a dialog.
     */
    private boolean m_is_show_explanation = false;
    private boolean m_is_show_goto_app_settting = false;

    /**
     * The activity must be non-null, since its resources are read straight away.
     */
    public PluginPermission(Activity activity_context)
    {
        m_activity_context = activity_context;

        m_permission_title = m_activity_context.getString(R.string.permission_title);
        m_permission_agree = m_activity_context.getString(R.string.permission_agree);
        m_permission_ok = m_activity_context.getString(R.string.permission_ok);
        m_permission_config = m_activity_context.getString(R.string.permission_config);
        m_permission_exit = m_activity_context.getString(R.string.permission_exit);
        m_permission_explanation = m_activity_context.getString(R.string.permission_explanation);
    }

    /**
     * Below API 23 permissions are granted at install time, so the check always passes there.
     */
    public boolean checkPermission(String permisson)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 在API 23 以下的版本直接返回true
            return true;
        }

        // 6.0以上版本检查权限
        return ContextCompat.checkSelfPermission(m_activity_context, permisson) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Already-granted permissions are not filtered out, and the explanation always comes first;
     * the outcome arrives later through onRequestPermissionsResult, not as a return value.
     */
    public void requestPermissions(String[] permissions, String explanation)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 在API 23 以下的版本直接返回
            return;
        }

        for(int i = 0, size = permissions.length; i < size; i++)
        {
            Log.d(TAG, "PluginPermission.requestPermissions: permission=" + permissions[i]);
        }

        // Stored so the dialog built later on the UI thread, and any retry from
        // onRequestPermissionsResult, show this text.
        m_permission_explanation = explanation;
        // 动态申请权限前，先说明需要权限的目的
        showExplanation(permissions);
    }

    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {

        switch (requestCode) {
            case PLUGIN_PERMISSION_REQUEST_CODE:

                // Empty arrays mean the request was interrupted, so no dialog follows.
                if (permissions.length == 0 || grantResults.length == 0) {
                    // 若为 0，表示当前权限申请被取消
                    return;
                }

                List<String> rationale_lists = new ArrayList<String>();// 拒绝但仍可再次提示的授权列表
                List<String> ungrant_lists = new ArrayList<String>();// 拒绝且勾选了不再提示的授权列表

                for (int i = 0; i < permissions.length; i++) {

                    // The rationale flag is false once the user chose "don't ask again", which is
                    // what separates the two lists below; it is only used for denied entries.
                    boolean is_should_show = ActivityCompat.shouldShowRequestPermissionRationale(m_activity_context,
                            permissions[i]);

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)// 判断是否拒绝授权
                    {
                        // 拒绝授权，判断用户是否选择了拒绝且不再提示
                        if(!is_should_show)
                        {
                            ungrant_lists.add(permissions[i]);
                        }
                        else
                        {
                            rationale_lists.add(permissions[i]);
                        }
                    }
                }

                // A permanent denial takes priority: if camera is permanently denied and
                // microphone denied with a rationale, only the settings dialog appears, listing
                // just the camera.
                if(ungrant_lists.size() > 0)
                {
                    // 拒绝且不再提示，需要引导用户进入应用的系统设置页面，开启必要的权限
                    String[] ungrant_array = ungrant_lists.toArray(new String[ungrant_lists.size()]);
                    showGoToAppSettting(ungrant_array);
                }
                else if(rationale_lists.size() > 0)
                {
                    // 拒绝且有提示
                    String[] rationale_array = rationale_lists.toArray(new String[rationale_lists.size()]);
                    // The guard is cleared before the retry so a leftover true value cannot
                    // suppress the explanation dialog.
                    m_is_show_explanation = false;
                    showExplanation(rationale_array);
                }
        }
    }

    private void showExplanation(final String[] permissions) {

        // Dialogs must be built on the UI thread, so this method can be called from any thread;
        // the guard is also only read and written there.
        m_activity_context.runOnUiThread(new Runnable(){

            @Override
            public void run() {

                if(m_is_show_explanation)
                {
                    return;
                }
                m_is_show_explanation = true;
                ApplicationInfo app = m_activity_context.getApplicationInfo();
                // Uses the Material alert theme from API 21 and the traditional theme before that.
                int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_Alert : AlertDialog.THEME_TRADITIONAL;
                AlertDialog.Builder builder = new AlertDialog.Builder(m_activity_context, style);
                builder.setTitle(m_permission_title);
                builder.setIcon(app.icon);
                builder.setMessage(m_permission_explanation);
                // The dialog cannot be dismissed, so the OK click is the only exit and always
                // resets the guard.
                builder.setCancelable(false);
                builder.setNeutralButton(m_permission_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        m_is_show_explanation = false;

                        // The array captured from this call is requested, so a retry asks only for
                        // the permissions that were denied.
                        ActivityCompat.requestPermissions(m_activity_context, permissions, PLUGIN_PERMISSION_REQUEST_CODE);
                    }
                });
                builder.create().show();
            }
        });
    }

    private void showGoToAppSettting(final String[] permissions) {

        m_activity_context.runOnUiThread(new Runnable(){

            @Override
            public void run() {

                if(m_is_show_goto_app_settting)
                {
                    return;
                }
                m_is_show_goto_app_settting = true;
                String msg_permission = "";
                // Builds one description line per permission; a name the package manager does not
                // know is skipped, so the message can end up empty.
                for(String permission : permissions)
                {
                    try
                    {
                        PermissionInfo permission_info = m_activity_context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
                        CharSequence descr = permission_info.loadDescription(m_activity_context.getPackageManager());
                        msg_permission += descr;
                        msg_permission += "\n";
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {

                    }
                }

                ApplicationInfo app = m_activity_context.getApplicationInfo();
                int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_Alert : AlertDialog.THEME_TRADITIONAL;
                AlertDialog.Builder builder = new AlertDialog.Builder(m_activity_context, style);
                builder.setTitle(m_permission_agree);
                builder.setIcon(app.icon);
                builder.setMessage(msg_permission);
                builder.setCancelable(false);
                // Opens this package's app details page in system settings, where the user can
                // enable the permissions by hand.
                builder.setPositiveButton(m_permission_config, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        m_is_show_goto_app_settting = false;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", m_activity_context.getPackageName(), null));
                        m_activity_context.startActivity(intent);
                    }
                });
                // Exiting finishes the host activity, since the app cannot continue without these
                // permissions.
                builder.setNegativeButton(m_permission_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        m_is_show_goto_app_settting = false;
                        m_activity_context.finish();
                    }
                });

                builder.create().show();
            }
        });
    }
}
