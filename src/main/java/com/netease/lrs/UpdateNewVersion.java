/*
 * Downloads an apk through DownloadManager and shows its progress in a dialog, using one lazily
 * created instance. init must run before downNewApk; its Handler binds to the calling thread's
 * Looper, where progress updates are then posted. downNewApk enqueues the request, saves the id
 * and file name for UpdataBroadcastReceiver, and registers an observer on the downloads content
 * URI. Each change queries that download's row, updates the dialog, and on success or failure
 * dismisses it and unregisters the observer.
 */
package com.netease.lrs;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

public class UpdateNewVersion {   
	  public static final String TAG = "UpdateNewVersion";
	  
		private static UpdateNewVersion _instance;

		private Context context;
	    private Handler handler;
		public static final  Uri CONTENT_URI =Uri.parse("content://downloads/my_downloads");
		/**
		 * Id of the most recently enqueued download; observers read this field on every change, so
		 * all of them follow the latest download.
		 */
		private long refernece;
		private  ProgressDialog mProgress= null;

		public static UpdateNewVersion getInstance(){
			if (_instance == null) {
				_instance = new UpdateNewVersion();
			}
			return _instance;
		}

	    public void init(Context c) {
	        context = c;
	        handler =new Handler();
	    }
		
		public void downNewApk(String url){			
	    	DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);			
	        Uri uri = Uri.parse(url);   
	        DownloadManager.Request request = new DownloadManager.Request(uri);  
			// Takes the last path segment as the file name and adds ".apk" if it is missing, so
			// ".../game_v2" becomes "game_v2.apk" while ".../b.apk" stays as it is.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if (!fileName.endsWith(".apk"))
            {
				fileName += ".apk";
            }
	        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
	        request.setDescription("狼人杀官方版本下载");  
	        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);		       
	        request.setMimeType("application/vnd.android.package-archive");		        
	        request.allowScanningByMediaScanner();  		        
	        request.setVisibleInDownloadsUi(true);  
	        refernece =dm.enqueue(request);	
 		       
            Log.d(TAG,"apkName = "+ fileName); 
			SharedPreferences settings = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("refernece", refernece);
            editor.putString("apkName",fileName);
			// commit writes synchronously, so the values are stored before the completion
			// broadcast can read them.
			editor.commit();
	        
	        
	        // Each call registers its own observer, which unregisters itself when its download
	        // ends.
	        DownloadChangeObserver downloadObserver = new DownloadChangeObserver(handler);   
	        context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
		}

	    /**
	     * Integer division turns bytes into whole megabytes, so 5,767,168 of 52,428,800 bytes
	     * shows "5M/50M", and anything under 1 MB shows 0. The max is set before the progress so
	     * the progress is measured against the new total.
	     */
	    private void UpdateDownloadProgress(int bytesDL, int bytesTotal)
	    {
	    	// The dialog is created on the first update and reused until the download ends.
	    	if(mProgress==null){
				mProgress = new ProgressDialog(
						context);
		        mProgress.setIcon(R.drawable.icon);
		        mProgress.setTitle("狼人杀官方版本更新......");  
		        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		        mProgress.setCancelable(false);  
		        mProgress.setCanceledOnTouchOutside(false);  
				mProgress
						.setProgressNumberFormat("%dM/%dM");

				mProgress.show();
	    	}

			mProgress.setMax(bytesTotal/1024/1024);   
			mProgress.setProgress(bytesDL/1024/1024); 
	    }		
		   		   
		class DownloadChangeObserver extends ContentObserver   
	    {   
		    public DownloadChangeObserver(Handler handler)   
		    {   
		         super(handler);
		    }   
		   
		    @Override   
		    public void onChange(boolean selfChange)   
		    {
		    	DownloadManager.Query query = new DownloadManager.Query();  
		        // 按下载ID过滤，只查询当前的下载任务
		        query.setFilterById(refernece);
				DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

				// Filtering by id yields at most one row.
				final Cursor cursor = dm.query(query);
				 if (cursor != null)
			     {   
			        if (cursor.moveToFirst())   
			        {   
			
			              final int fileSizeIdx =
						            cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);   
			              // Only the column indexes and the status are read now; the byte counts
			              // are read inside the posted Runnable, so the cursor must stay open
			              // until it runs.
			              final int bytesDLIdx =
						            cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);   
			              final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			              
			              handler.post(new Runnable(){   
			                  @Override   				                  
			                  public void run()   
			                  {   
								  Log.i("text", cursor.getInt(bytesDLIdx)+"/"+cursor.getInt(fileSizeIdx));

									UpdateDownloadProgress(cursor.getInt(bytesDLIdx),   
									              cursor.getInt(fileSizeIdx));   
									// The cursor is closed only after its values are read. When
									// the download ends, the dialog field is cleared so the next
									// download gets a new dialog.
									cursor.close();
									// 下载结束: 关闭进度框, 不再监听
									if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
										mProgress.dismiss();
										mProgress = null;
										context.getContentResolver().unregisterContentObserver(DownloadChangeObserver.this);
									}
			                  }});   
			         } else {
			             // With no row, for example after the download was removed, the cursor is
			             // closed without any update.
			             cursor.close();
			         }
			     } 
		    	 
		     }   
		} 
}
