/*
 * File helpers that report failure by a false or null result rather than throwing: existence
 * check, delete, create with parent directories, whole-file write, and whole-file or asset read.
 * Both readers gather their bytes through readAll.
 */
package com.dortefen.xxzl.deviceid.info;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean createFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if the directories can't be made,
                // createNewFile throws IOException and false is returned.
                parent.mkdirs();
            }
            // createNewFile gives false when the file already exists, so a second call on the same
            // path returns false.
            return file.createNewFile();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    public static boolean write(byte[] data, String path) {
        if (data == null) {
            return false;
        }
        // Opening the stream truncates an existing file, so data replaces the old contents;
        // try-with-resources closes the stream on each path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The bytes of an asset of the app, or null when it has none of that name. */
    public static byte[] readBytes(Context context, String assetName) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            return readAll(in);
        } catch (IOException e) {
            // A missing asset throws IOException here, which becomes the null result.
            return null;
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks, copying only the n bytes each read
     * filled. An empty stream gives an empty array, not null. The caller closes the stream.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
