/*
 * Maps URLs to file paths inside a subdirectory of the shared cache root. Each directory name gets
 * one instance, which a static map keeps for reuse.
 */
package com.dortefen.android.hybrid.action.install;

import android.net.Uri;

import com.dortefen.android.hybrid.util.CacheDirs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class FileCacheDir {

    /**
     * Keyed by the subdirectory name passed to getInstance; entries are never removed.
     */
    private final static Map<String, FileCacheDir> instances = new HashMap<String, FileCacheDir>();

    public static FileCacheDir getInstance(String dirName) {
        FileCacheDir instance = instances.get(dirName);
        if (instance == null) {
            instance = new FileCacheDir(dirName);
            instances.put(dirName, instance);
        }
        return instance;
    }

    private File dir;

    /**
     * Create a new {@link FileCacheDir}
     */
    private FileCacheDir(String subDirName) {
        this(CacheDirs.getCacheDir().getPath(), subDirName);
    }

    private FileCacheDir(String parentPath, String subDirName) {
        File dir = new File(parentPath, subDirName);
        // The directory is created here, so paths returned later point into an existing folder
        // unless mkdirs failed.
        ensureDir(dir);
        this.dir = dir;
    }

    public String getFilePath(Uri fileLocator) {
        return dir.toString() + File.separator + getFileName(fileLocator);
    }

    public String getFileName(Uri fileLocator) {
        return getSafeFileName(fileLocator.toString());
    }

    public String getSafeFileName(String fileName) {
        int queryStart = fileName.indexOf("?");
        if (queryStart != -1) {
            fileName = fileName.substring(0, queryStart);
        }
        int start = fileName.lastIndexOf("/");
        if (start > 0 && start < fileName.length() - 1) {
            fileName = fileName.substring(start + 1);
        }
        return Uri.encode(fileName);
    }

    private static void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
