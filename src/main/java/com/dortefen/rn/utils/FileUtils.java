package com.dortefen.rn.utils;

import java.io.File;

/**
 * Sizes of bundle folders.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Bytes of the file, or of every file below the folder. */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }
}
