/*
 * Streams a zip's entries into files under a target folder, refuses any entry whose resolved path
 * leaves that folder, and tells an optional listener of each file written.
 */
package com.dortefen.rn.utils.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks bundle zips.
 */
public final class ZipHelper {
    private static final ZipHelper INSTANCE = new ZipHelper();

    /**
     * Called after each file entry has been fully written; never called for directory entries.
     */
    public interface UnzipListener {
        void onEntry(File file);
    }

    private ZipHelper() {
    }

    public static ZipHelper getInstance() {
        return INSTANCE;
    }

    /** Writes every entry below dir. */
    public void unzip(InputStream in, String dir, UnzipListener listener) throws IOException {
        File root = new File(dir);
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        // One 8 KB buffer is reused for every entry.
        byte[] buf = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(root, entry.getName());
            // Canonical paths resolve .. and links, so an entry such as ../x ends up outside root
            // and fails the prefix test; the added separator stops a sibling folder such as
            // root-old from matching.
            String rootPath = root.getCanonicalPath();
            String outPath = out.getCanonicalPath();
            if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                throw new IOException("Entry outside target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            // Parents are created because a file entry may come before its directory entry, or
            // without one.
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                int n;
                while ((n = zip.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            if (listener != null) {
                listener.onEntry(out);
            }
        }
    }
}
