package com.ue.asf.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.ue.asf.app.ASFApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {
    /**
     * Crops to at most width x height starting at (x, y) and scales by ratio.
     */
    public static Bitmap cut(Bitmap bm, int x, int y, int width, int height, float ratio) {
        // Returns the input unchanged only when ratio is negative and both sizes are non-positive;
        // a single positive size is enough to let the crop proceed.
        if (ratio < 0 && width <= 0 && height <= 0)
            return bm;

        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);

        //得到新的图片
        int bm_width = bm.getWidth();
        int bm_height = bm.getHeight();
        // bm_cx and bm_cy are the room left to the right of x and below y; clamping keeps the crop
        // inside the source, e.g. a 100-wide bitmap with x 30 and width 90 gives width 70.
        int bm_cx = bm_width - x;
        int bm_cy = bm_height - y;
        if (width > bm_cx)
            width = bm_cx;
        if (height > bm_cy)
            height = bm_cy;
        return Bitmap.createBitmap(bm, x, y, width, height, matrix, true);
    }

    public static Bitmap zoom(Bitmap bm, float ratio) {
        // Only negative ratios are short-circuited; any other ratio scales the whole bitmap
        // uniformly.
        if (ratio < 0)
            return bm;
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        //得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Only shrinks, keeping proportions, so the height is at most the given height, e.g. 800 high
     * with height 200 gives ratio 0.25 and a width of 600 becomes 150; shorter bitmaps come back
     * as is and null gives null.
     */
    public static Bitmap zoom(Bitmap bitmap, int height) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (h > height) {
                float ratio = (float) height / h;
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            } else
                return bitmap;
        }
        return null;
    }

    public static Bitmap getBitmap(String filePath, int height) {
        // A missing file gives null here, and zoom then returns null too.
        Bitmap b = getBitmap(filePath);
        return BitmapHelper.zoom(b, height);
    }

    public static Bitmap getBitmap(String filePath, float ratio) {
        if (filePath == null)
            return null;
        if (filePath.startsWith("http://"))
            return null;
        try {
            if (!filePath.startsWith("/")) {
                // The relative path is appended to the work directory string exactly as it is,
                // with no separator added.
                filePath = ASFApplication.getWorkDir() + filePath;
            }


            File url = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is the integer part of 1/ratio, e.g. 0.25 gives 4 and 0.3 gives 3;
            // ratios above 1 give 0, which BitmapFactory treats like 1.
            options.inSampleSize = (int) (1 / ratio);
            FileInputStream in = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            // A file that is missing or can't be opened yields null rather than an exception.
            return null;
        }

    }

    public static Bitmap getBitmap(String filePath) {
        if (filePath == null)
            return null;
        if (filePath.startsWith("http://"))
            return null;
        if (!filePath.startsWith("/")) {
            filePath = ASFApplication.getWorkDir() + filePath;
        }
        File file = new File(filePath);
        // Decodes only when the file exists; otherwise it returns null.
        if (file.exists()) {
            return BitmapFactory.decodeFile(filePath);
        } else {
            return null;
        }
    }

    public static boolean saveBitmap(final Bitmap bm, String img) {
        FileOutputStream out = null;
        try {
            if (!img.startsWith("/"))
                img = ASFApplication.getWorkDir() + img;
            File file = new File(img);
            // createNewFile leaves an existing file in place, and FileOutputStream then truncates
            // it before writing.
            file.createNewFile();
            out = new FileOutputStream(file);
            // Returns whatever compress reports; the quality value doesn't matter for lossless
            // PNG. Any exception is logged and turns into false.
            boolean ret = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ret;
        } catch (Exception e) {
            Log.e("SAVE_FILE", e.getMessage());
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e("SAVE_FILE", e.getMessage());
            }
        }
    }

    public static Bitmap getSmallBitmap(String filePath) {

        try {

            // The path is used exactly as given, with no work-directory resolution.
            File url = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // stream is then closed and reopened because that pass consumed it.
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(url);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
            int height = options.outHeight;

            int width = options.outWidth;
            // Target size is 120x160. Halving stops once both halves fall below it, so the decoded
            // image ends up under 240x320.
            int reqHeight = 160;
            int reqWidth = 120;
            int inSampleSize = 1;

            // inSampleSize doubles per halving; e.g. 960x1280 halves three times and gives
            // inSampleSize 8.
            while ((width / 2 >= reqWidth) || (height / 2 >= reqHeight)) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }
            // Fresh options so inJustDecodeBounds is false and the second decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            in = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            return null;
        }

    }

    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // String.valueOf keeps a null exception message from reaching Log.e as null.
            Log.e("CLOSE_FILE", String.valueOf(e.getMessage()));
        }
    }
}
