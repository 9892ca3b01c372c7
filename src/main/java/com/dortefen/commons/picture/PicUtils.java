package com.dortefen.commons.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture decoding for lists, thumbnails and uploads. Decoding (sampling to a pixel budget, EXIF
 * rotation) is that of share.utils.PicUtils.
 */
public class PicUtils {

    /** Decoded within maxNumOfPixels (minSideLength -1: no side limit), RGB_565. */
    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels) {
        return com.dortefen.share.utils.PicUtils.makeNormalBitmap(path, minSideLength, maxNumOfPixels);
    }

    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels, Bitmap.Config config) {
        return com.dortefen.share.utils.PicUtils.makeNormalBitmap(path, minSideLength, maxNumOfPixels, config);
    }

    /** As above; calibration turns the picture by its EXIF orientation. */
    public static Bitmap makeNormalBitmap(String path, int minSideLength, int maxNumOfPixels, Bitmap.Config config,
                                          boolean calibration) {
        return com.dortefen.share.utils.PicUtils.makeNormalBitmap(path, minSideLength, maxNumOfPixels, config, calibration);
    }

    /** The centre square of the picture, decoded within the pixel budget. */
    public static Bitmap makeRectangleBitmap(String path, int minSideLength, int maxNumOfPixels) {
        return makeRectangleBitmap(path, minSideLength, maxNumOfPixels, false);
    }

    /** As above; highQuality decodes with ARGB_8888 instead of RGB_565. */
    public static Bitmap makeRectangleBitmap(String path, int minSideLength, int maxNumOfPixels, boolean highQuality) {
        Bitmap source = makeNormalBitmap(path, minSideLength, maxNumOfPixels,
                highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        if (side == source.getWidth() && side == source.getHeight()) {
            return source;
        }
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        if (square != source) {
            source.recycle();
        }
        return square;
    }

    /** Writes the bitmap as JPEG; false when it can't be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The picture as JPEG bytes for upload, its shorter side sampled down towards minSideLength, the quality lowered
     * from quality in steps of 10 while the bytes exceed maxKiloBytes. outSize, when it has six slots, gets width,
     * height and file bytes before, then width, height and bytes after.
     */
    public static byte[] getUploadImageByte(String path, int quality, int minSideLength, int maxKiloBytes, int[] outSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        Bitmap bitmap = makeNormalBitmap(path, minSideLength, -1, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        for (int q = quality - 10; q > 0 && out.size() > maxKiloBytes * 1024; q -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        }
        byte[] data = out.toByteArray();
        if (outSize != null && outSize.length >= 6) {
            outSize[0] = bounds.outWidth;
            outSize[1] = bounds.outHeight;
            outSize[2] = (int) new File(path).length();
            outSize[3] = bitmap.getWidth();
            outSize[4] = bitmap.getHeight();
            outSize[5] = data.length;
        }
        bitmap.recycle();
        return data;
    }
}
