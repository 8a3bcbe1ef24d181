package com.alnofen.massage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap图片处理工具类
 */
public class BitmapUtils {

	/**
	 * 压缩图片
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		// 这里压缩options%，把压缩后的数据存放到baos中
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Loops until the JPEG output is at most 100 KB, using integer division, so anything under
		// 101 KB passes. Each pass drops quality by 10, stopping at zero if the image never gets
		// small enough.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();
			// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// 把压缩后的数据baos存放到ByteArrayInputStream中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// 把ByteArrayInputStream数据生成图片
		Bitmap b = BitmapFactory.decodeStream(isBm, null, null);
		// Closing a ByteArrayInputStream has no effect; the catch exists only because close
		// declares IOException.
		try {
			isBm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Decodes in two passes: first only the bounds, then the pixels at a power-reduced sample
	 * size, then quality-compresses the result.
	 */
	public static Bitmap getImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true，只读取尺寸
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是480*800分辨率，所以高和宽我们设置为
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Landscape images scale by width and portrait by height; square images keep be at 1.
		// Example: a 2000x1000 image gives be = (int)(2000/480) = 4.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// A ratio below 1 truncates to 0, and inSampleSize needs at least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap == null ? null : compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	
}
