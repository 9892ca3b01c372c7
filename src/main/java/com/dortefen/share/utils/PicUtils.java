/*
 * Decodes an image file into a bitmap scaled down toward a requested size and, optionally, rotated
 * upright using its EXIF orientation. The shorter overloads default to RGB_565 and to rotation on.
 * The main method reads only the bounds first, derives a sample size from them, decodes with that
 * size and then rotates. An unreadable file or an out-of-memory error yields null.
 */
package com.dortefen.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Desc: 图片处理工具类
 */
public final class PicUtils {

    public static Bitmap makeNormalBitmap(final String imgPath,
                                          int targetWidth, int targetHeight) {
        return makeNormalBitmap(imgPath, targetWidth, targetHeight,
                Bitmap.Config.RGB_565);
    }

    /**
     * 功能: 读取图片资源，并缩放到要求的范围内
     *
     * @param imgPath
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap makeNormalBitmap(final String imgPath,
                                           int targetWidth, int targetHeight, Bitmap.Config pixelFormat) {
        return makeNormalBitmap(imgPath, targetWidth, targetHeight,
                pixelFormat, true);
    }

    public static Bitmap makeNormalBitmap(final String imgPath,
                                           int targetWidth, int targetHeight, Bitmap.Config pixelFormat,
                                           boolean calibration) {
        int calibrationValue = 0;
        // The EXIF orientation is read before decoding; with calibration off the angle stays 0 and
        // no rotation happens.
        if (calibration) {
            // 获取图片旋转角度，然后做纠正
            calibrationValue = getCorrectOreintation(imgPath);
        }
        try {
            final BitmapFactory.Options bfOptions = new BitmapFactory.Options();
            // Bounds-only decode allocates no pixels; an outWidth or outHeight of -1 means the
            // file could not be decoded.
            bfOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, bfOptions);
            if (bfOptions.mCancel || bfOptions.outWidth == -1
                    || bfOptions.outHeight == -1) {
                return null;
            }

            bfOptions.inSampleSize = computeSampleSize(bfOptions, targetWidth,
                    targetHeight);
            bfOptions.inJustDecodeBounds = false;
            bfOptions.inDither = false;
            bfOptions.inPreferredConfig = pixelFormat;
            Bitmap pBitmap = BitmapFactory.decodeFile(imgPath, bfOptions);
            // 矫正图片角度
            pBitmap = correctBitmapOreintation(pBitmap, calibrationValue);
            return pBitmap;
        } catch (OutOfMemoryError e) {
        }

        return null;
    }

    /**
     * Rounds the initial size up to a power of two while it is at most 8, and above that up to a
     * multiple of 8; for example 3 becomes 4 and 10 becomes 16.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int reqWidth, int reqHeight) {
        int initialSize = computeInitialSampleSize(options, reqWidth, reqHeight);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * reqHeight divides the image area, so it acts as a pixel budget, while reqWidth limits each
     * side; -1 lifts either limit. Example: 4000x3000 with reqWidth 500 and reqHeight 480000 gives
     * lowerBound ceil(sqrt(25)) = 5 and upperBound min(8, 6) = 6, so 6 is returned and later
     * rounded to 8.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int reqWidth, int reqHeight) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (reqHeight == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
                * h / reqHeight));
        int upperBound = (reqWidth == -1) ? 128 : (int) Math.min(Math.floor(w
                / reqWidth), Math.floor(h / reqWidth));

        // Returning lowerBound here keeps the pixel budget even when that breaks the side limit.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((reqHeight == -1) && (reqWidth == -1)) {
            return 1;
        } else if (reqWidth == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /***
     * 纠正图片角度
     *
     * @param path 图片路径
     * @return 返回角度
     */
    private static int getCorrectOreintation(String path) {
        ExifInterface exif = null;
        try {
            // An unreadable file leaves exif null and the angle 0.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int angle = 0;
        if (exif != null) {
            // A missing tag reads as 0; only the three pure rotations map to an angle, and every
            // other value, mirrored ones included, means no rotation.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        }
        return angle;
    }

    /**
     * 图片角度纠正
     *
     * @param bitmap 原图片
     * @param angle  角度
     */
    private static Bitmap correctBitmapOreintation(Bitmap bitmap, int angle) {
        if (null == bitmap) {
            return null;
        }
        if (0 == angle) {
            return bitmap;
        }
        Bitmap bitmapNew = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // The source is recycled after the copy is made, so a caller must not use the bitmap it
        // passed in.
        bitmap.recycle();
        return bitmapNew;

    }
}
