/*
 * Static helpers for image files on external storage. getCameraImageFile builds a path in the
 * camera folder and marks that folder with .nomedia, and saveBitmap writes a bitmap to a given
 * path as PNG.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AddSingleImgUtils {
    private static final String TAG = "AddSingleImgUtils";

    public static File getCameraImageFile(String md5) {

        // The file name is the given string plus .jpg, so the same input always maps to the same
        // file.
        String fullPath = md5 + ".jpg";

        File dir = new File(Environment.getExternalStorageDirectory(),
                "wuba/camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //在当前目录中添加隐藏文件，以阻止系统扫描该目录
        File nomedia = new File(dir, ".nomedia");
        try {
            // createNewFile does nothing if .nomedia already exists; any failure is logged and the
            // image path is still returned.
            nomedia.createNewFile();
        } catch (Exception e) {
            LOGGER.e(TAG, "create nomedia file er", e);
        }

        return new File(dir, fullPath);
    }

    /**
     * Returns the path on success and an empty string if opening or writing throws. A null bitmap
     * leaves an empty file and still returns the path.
     */
    public static String saveBitmap(String path, final Bitmap bmp) {
        File f = new File(path);
        OutputStream out = null;
        try {
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(f);
            if (null != bmp) {
                // PNG is lossless, so the quality value 80 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (null != out) {
                try {
                    // A failure to close is only logged, and the path is still returned as if the
                    // save succeeded.
                    out.close();
                } catch (IOException e) {
                    LOGGER.e(TAG, "saveImage err", e);
                }
            }
        }
        return path;
    }
}
