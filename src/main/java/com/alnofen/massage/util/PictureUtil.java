/*
 * A process-wide helper that lets the user take a photo or pick one from the gallery. It
 * optionally crops the image to a centred aspect ratio and saves the result as a JPEG in the app
 * cache. showChoosePictureDialog stores the context and crop settings on the singleton, and
 * onActivityResult relies on them, so the dialog must be shown before the result is handled.
 * getResultFile exposes the last saved file until a new request or clearData resets it.
 */
package com.alnofen.massage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照或从相册选图（可按比例居中裁剪），结果图存为缓存目录下的 jpg 文件
 */
public class PictureUtil {

	/**
	 * Request codes checked by onActivityResult; the calling Activity must forward its results
	 * with these same codes.
	 */
	public static final int REQUEST_CAMERA = 12452;
	public static final int REQUEST_ALBUM = 12450;

	private static final PictureUtil instance = new PictureUtil();

	/**
	 * The application context is kept instead of the Activity so the singleton does not hold the
	 * screen.
	 */
	private Context context;
	private boolean crop;
	private int aspectX, aspectY;
	private File resultFile;

	public static PictureUtil getInstance() {
		return instance;
	}

	public void showChoosePictureDialog(Activity activity) {
		showChoosePictureDialog(activity, false, 1, 1);
	}

	public void showChoosePictureDialog(final Activity activity, boolean crop, int aspectX, int aspectY) {
		this.context = activity.getApplicationContext();
		this.crop = crop;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				} else {
					activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
							REQUEST_ALBUM);
				}
			}
		}).show();
	}

	/**
	 * 处理拍照/相册的返回：得到的图（需要时裁剪）存入结果文件并返回；其他请求返回 null，结果文件不变；
	 * 取消或失败时返回 null，结果文件清空
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data, int flag) {
		// Results for other requests leave resultFile alone, so one activity can route all of its
		// results through here.
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
			return null;
		}
		// Cleared before any checks, so a cancelled or failed pick never leaves the previous file
		// visible.
		resultFile = null;
		// A null context means the dialog was never shown in this process.
		if (resultCode != Activity.RESULT_OK || data == null || context == null) {
			return null;
		}
		try {
			Bitmap bitmap;
			if (requestCode == REQUEST_CAMERA) {
				// Without an output Uri the camera intent returns its image as the "data" extra,
				// which is a small thumbnail.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			if (crop) {
				bitmap = centerCrop(bitmap, aspectX, aspectY);
			}
			File dir = dir(context);
			dir.mkdirs();
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90; the returned Bitmap is the one written, already cropped when crop is on.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Set only after the file is fully written, so an exception leaves resultFile null.
			resultFile = file;
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按 aspectX:aspectY 取图中间最大的一块 */
	static Bitmap centerCrop(Bitmap src, int aspectX, int aspectY) {
		int w = src.getWidth(), h = src.getHeight();
		// Compares w/h with aspectX/aspectY using cross products in long, so large sizes cannot
		// overflow. Example: 400x300 at 1:1 gives 400 > 300, so the width becomes 300 and the crop
		// starts 50 px from the left.
		if ((long) w * aspectY > (long) h * aspectX) {
			w = h * aspectX / aspectY;
		} else {
			h = w * aspectY / aspectX;
		}
		return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
	}

	public File getResultFile() {
		return resultFile;
	}

	/** 按给定宽度缩小读取图片 */
	public Bitmap getBitmapFromFile(String path, Context context, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 2000 px wide file with width 500 gives a sample size of 4. BitmapFactory
		// rounds non-powers of two down, so 3 decodes as 2. A file that cannot be read has
		// outWidth 0, and the sample size stays 1.
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 删除生成的图片 */
	public void clearData(Context context) {
		// Deletes every file in the picture cache folder, not just the last result; a missing
		// folder yields null and is skipped.
		File[] files = dir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		resultFile = null;
	}

	private static File dir(Context context) {
		return new File(context.getCacheDir(), "picture");
	}
}
