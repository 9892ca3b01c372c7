/*
 * File helpers for downloaded packages: recursive deletion, and extraction of a zip stream under
 * one folder that rejects any entry whose resolved path leaves it.
 */
package com.dortefen.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApkFileUtils {

    /**
     * False for a null path, a missing file or a failed delete, including a non-empty folder.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the folder and all below it. */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for an unreadable folder; its children are then skipped and the
        // final delete fails silently.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /** Unpacks the zip stream into the folder; entries leaving the folder are refused. */
    public static void unzip(InputStream in, File dir) throws IOException {
        // The trailing separator stops a sibling such as "out2" from passing the prefix test for
        // "out". It also rejects an entry that resolves to the folder itself.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so "../x" throws here; files already
                // written by earlier entries stay.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Needed for entries listed without their folder entries.
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((n = zip.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
