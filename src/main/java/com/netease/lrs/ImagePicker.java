/*
 * Lets Unity take or pick a photo, optionally cropped square, and reports the saved file path to
 * the "_Brain" object through UnitySendMessage. selectPhotoFromAlbum and takePhoto start system
 * activities with request codes. The host activity must pass their results to onActivityResult,
 * which sends crop codes through startPhotoZoom and EX_ codes through compressImageToFile. The
 * static fields activity, photoName and imgUri carry state from a launch to its result, so init
 * must run first, and an overlapping pick would overwrite that state. Every output file is written
 * under savePath.
 */
package com.netease.lrs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePicker {
    private static String TAG = "ImagePicker";

    @SuppressLint("StaticFieldLeak")
    private static ImagePicker instance;

    private static Activity activity;
    /**
     * Computed once at class load from the external storage root.
     */
    private static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pictures";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    //使用相机拍照，返回图片
    public static final int PHOTOHRAPH = 7023;
    //调用图库图片
    public static final int PHOTOZOOM = 7024;
    //剪切后返回结果
    public static final int PHOTORESOULT = 7025;
    //无值
    public static final int NONE = 0;

    /**
     * Like PHOTOHRAPH, but the result is compressed instead of cropped.
     */
    public static final int EX_PHOTOHRAPH = 7026;

    /**
     * Like PHOTOZOOM, but the picked image is compressed instead of cropped.
     */
    public static final int EX_PHOTOZOOM = 7027;

    /**
     * Shared by launch and result handling: the file name the next report under savePath will use.
     */
    private static String photoName = "";

    /**
     * Shared by launch and result handling: the camera target, crop output or compressed file,
     * depending on the last step.
     */
    private static Uri imgUri = null;
    //单例
    public static ImagePicker getInstance()
    {
        if(null == instance)
        {
            instance = new ImagePicker();
        }
        return instance;
    }

    //设置activity
    public void init(Activity act)
    {
        activity = act;
    }

    /**
     * Sends {"callbackType":"OnImagePicker","code":0,"data":filePath}; code is always 0 here.
     */
    public static void onImagePicker(String filePath){
        JSONObject javaData = new JSONObject();
        try {
            javaData.put("callbackType", "OnImagePicker");
            javaData.put("code", 0);

            javaData.put("data", filePath);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("_Brain", "OnSdkMsgCallback", javaData.toString());
    }

    public static void selectPhotoFromAlbum(boolean bCrop){
        // ACTION_PICK over external images; the chosen image comes back as the result Intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        if(!bCrop) {
            activity.startActivityForResult(intent, EX_PHOTOZOOM);
        }
        else
        {
            activity.startActivityForResult(intent, PHOTOZOOM);
        }
    }

    public static void takePhoto(boolean bCrop){
        //拍照前先判断本地是否有该文件夹,如果没有就创建一个
        File file = new File(savePath);
        if(!file.exists()){
            file.mkdirs();
        }
        // The fixed name temp.jpg means each capture overwrites the previous one.
        photoName = "temp.jpg";
        File fileUri = new File(savePath + "/" + photoName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in imgUri so the result handler finds the capture through it rather than through
        // the result Intent.
        imgUri= getUriForFile(activity, fileUri);
        // From N onward the URI comes from FileProvider, so the camera app needs these temporary
        // grants to write to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imgUri);
        if(!bCrop) {
            activity.startActivityForResult(intent, EX_PHOTOHRAPH);
        }
        else
        {
            activity.startActivityForResult(intent, PHOTOHRAPH);
        }
    }

    /**
     * Writes a compressed copy into savePath but reports the original imgPath.
     */
    public  static  void compressImage(String imgPath)
    {
        File imgFile = new File(imgPath);
        imgUri = Uri.fromFile(imgFile);
        compressImageToFile(imgUri);
        onImagePicker(imgPath);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 equals Activity.RESULT_CANCELED, so cancelled picks end here without a report.
        if (resultCode == NONE) return;
        //拍照
        if (requestCode == PHOTOHRAPH) {
            // imgUri holds the camera target set by takePhoto.
            if (imgUri == null) {
                Log.e(TAG, "PHOTOHRAPH imgUri is null");
                return;
            }
            startPhotoZoom(imgUri);

        }

        if (requestCode == PHOTOZOOM) {

            // The album result carries the picked image URI in data.
            if (data == null) {
                Log.e(TAG, "data is null");
                return;
            }
            if (data.getData() == null) {
                Log.e(TAG, "data.getData() is null");
                return;
            }
            startPhotoZoom(data.getData());
        }
        if (requestCode == PHOTORESOULT) {

            // imgUri now points to the crop output that startPhotoZoom set up.
            Bitmap bitmap = decodeUriAsBitmap(imgUri);
            if (bitmap == null) {
                Log.e(TAG, "bitmap is null");
            }

            Log.e("ImagePicker", "图片已经保存");
            // photoName comes from startPhotoZoom, giving savePath + "/<millis>.jpg".
            onImagePicker(savePath + "/" + photoName);

        }

        if (requestCode == EX_PHOTOHRAPH) {
            if (imgUri == null) {
                Log.e(TAG, "EX_PHOTOHRAPH imgUri is null");
                return;
            }
            // compressImageToFile reassigned photoName, so this is the compressed file's path;
            // nothing is reported when no file was written.
            if (compressImageToFile(imgUri))
                onImagePicker(savePath + "/" + photoName);
        }

        if (requestCode == EX_PHOTOZOOM) {

            if (data == null) {
                Log.e(TAG, "EX_PHOTOZOOM data is null");
                return;
            }
            if (data.getData() == null) {
                Log.e(TAG, "data.getData() is null");
                return;
            }
            // The picked URI is compressed directly; the report uses the name compressImageToFile
            // assigned.
            if (compressImageToFile(data.getData()))
                onImagePicker(savePath + "/" + photoName);
        }
    }

    /**
     * 裁剪
     * @param uri
     */
    public  void  startPhotoZoom(Uri uri) {
        // A fresh timestamp name keeps each crop from overwriting earlier ones.
        photoName = System.currentTimeMillis() + ".jpg";

        // The crop output goes to this file URI, which the PHOTORESOULT branch later decodes.
        imgUri = Uri.fromFile(new File(savePath, photoName));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //开启剪裁
        intent.putExtra("crop", "true");
        //剪裁的长宽比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //剪裁后的长宽
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        //是否返回位图图像
        intent.putExtra("return-data", false);
        // Requests a 1:1 crop at 600 by 600, scaled up if the source is smaller, written to
        // EXTRA_OUTPUT instead of returned as a bitmap.
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        activity.startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 压缩
     * @param uri
     * @return whether the compressed file was written
     */
    public static boolean compressImageToFile(Uri uri) {

        // photoName changes even when decoding then fails; the EX_ branches report nothing on a
        // false return.
        photoName = System.currentTimeMillis() + ".jpg";
        final int quality = 80;
        //大小大于1024K时继续压缩
        final int target = 1024;
        Bitmap bmp = decodeUriAsBitmap(uri);
        if(null==bmp){
            return false;
        }
        try{
            //开始压缩
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int compressQuality = quality;
            // First pass at quality 80; the loop below lowers it only when needed.
            bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
            // Quality steps 80, 70, 60 while the size exceeds 1024 KB. Integer division means it
            // stops below 1,049,600 bytes. Past 0, the quality would be -10, which compress
            // rejects; the exception is caught, no file is written and false is returned.
            while(bos.toByteArray().length/1024 > target){
                bos.reset();
                compressQuality -= 10;
                bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
            }

            Log.d(TAG, "压缩后图片大小................" + bos.toByteArray().length);

            // Renamed again after compression; the result can equal the first name if both calls
            // fall in the same millisecond.
            photoName = System.currentTimeMillis() + ".jpg";
            //这里保存的地址跟起前面的地址保存一样，头像名则改变了
            File cameraFile = new File(savePath, photoName);
            // imgUri is left pointing at the compressed file.
            imgUri= Uri.fromFile(cameraFile);
            // try-with-resources closes the stream even when the write fails, and the catch below
            // then returns false.
            try (FileOutputStream fos = new FileOutputStream(cameraFile)) {
                fos.write(bos.toByteArray());
                fos.flush();
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap decodeUriAsBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        // Opens through the content resolver, so both content and file URIs work. The result is
        // null on an IOException or when BitmapFactory cannot decode the data.
        try (InputStream in = activity.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 适配android7.0
     * @return 转换后的Uri
     */
    public static Uri getUriForFile(Activity context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileProvider", which must match a provider
            // declared in the manifest.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }else {
            return Uri.fromFile(file);
        }
    }

}
