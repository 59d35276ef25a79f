/*
 * Installs a downloaded apk once its download finishes. It reads the download id and file name
 * that UpdateNewVersion.downNewApk saved in the "downloadcomplete" preferences and, when the
 * broadcast id matches, opens the package installer on the file in public Downloads. Below API 24
 * it passes a file Uri; from 24 it passes a FileProvider content Uri with read access granted.
 */
package com.netease.lrs;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class UpdataBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1 while an unsaved id reads as 0, so an incomplete broadcast
		// never matches when nothing was saved.
		long completeDownLoadId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		
		 SharedPreferences settings = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
	     long refernece = settings.getLong("refernece", 0);
	     String apkName = settings.getString("apkName", "");
		 // The name must be the one passed to setDestinationInExternalPublicDir, or the file path
		 // points elsewhere.
		 File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
	     Log.d("UpdataBroadcastReceiver","apkFile = " + apkFile);
		        // Completions of other downloads are ignored.
		        if(refernece == completeDownLoadId) { 
		            Intent install = new Intent(Intent.ACTION_VIEW); 
		            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						// A receiver context is not an activity, so a new task is required to
						// start the installer.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						install.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
					} else {// 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
						String PackageName = AppActivity.getPackName();
						// This authority must match a FileProvider declared for the app, or
						// getUriForFile throws.
						String Authorities =PackageName + ".fileProvider";
						Log.d("UpdataBroadcastReceiver","PackageName..........."+PackageName);
						Log.d("UpdataBroadcastReceiver","Authorities..........."+Authorities);
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Uri contentUri = FileProvider.getUriForFile(context,Authorities, apkFile);
						install.setDataAndType(contentUri, "application/vnd.android.package-archive");
					}
		            context.startActivity(install); 
		
		        } 
	}
}
