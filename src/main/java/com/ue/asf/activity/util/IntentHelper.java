/*
 * Static helpers that start camera capture, image crop and barcode scan activities for a result,
 * and decode a captured image into a Bitmap. Results arrive in the caller's onActivityResult with
 * request code 10022 for the camera and 10023 for the crop. The Uri returned by the camera helper
 * is what the crop and decode helpers expect.
 */
package com.ue.asf.activity.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;

import java.io.File;

public class IntentHelper {

	public static Uri camera(Activity activity) {
		return camera(activity, "temp/image/");
	}

	/**
	 * The photo target is a new file named by ID.get32bID() under the work directory plus subPath;
	 * on any failure the error is logged and null is returned.
	 */
	public static Uri camera(Activity activity, String subPath) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File(ASFApplication.getWorkDir()+ subPath + ID.get32bID() + ".jpg"));
			new File(uri.getPath()).getParentFile().mkdirs();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, 10022);
			return uri;
		} catch (Exception ex) {
			Log.v("camera", ex.getMessage());
		}
		return null;
	}

	public static Bitmap getCameraImage(Activity activity, Uri imageUri) {
		ContentResolver contentResolver = activity.getContentResolver();
		// 这里解析成位图并没有使用option压缩
		try {
			// Decodes the full-size image without downscaling, so a large photo gives a large
			// bitmap; null on error.
			return MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
		} catch (Exception ex) {
			Log.v("getCameraImage", ex.getMessage());
		}
		return null;
	}

	public static boolean crop(Activity activity, Uri fileUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		//调用裁剪功能
		intent.setDataAndType(fileUri, "image/*");
		//Uri源和类型，也就是图片的类型
		intent.putExtra("crop", "true");
		//发送裁剪信号        
		intent.putExtra("output", fileUri);
		//设置裁剪过程要在原图上操作
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", "JPEG");
		// The crop writes its output to the same Uri it reads, replacing the original image file.
		activity.startActivityForResult(intent, 10023);
		return true;
	}
	
	public static boolean barcode(Activity activity){
		IntentIntegrator intent = new IntentIntegrator(activity);
		intent.initiateScan() ;
		return true;
	}

}
