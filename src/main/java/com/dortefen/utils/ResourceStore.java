/*
 * Each key maps to a data file and a key.meta Properties file under mDir. save streams into
 * key.tmp, writes the meta file, then deletes the old data file and renames the temp file into
 * place. openStream and readMeta read those files without locking.
 */
package com.dortefen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Files stored by key in one folder, each with a small meta map beside it (key.meta). A save
 * writes to a temporary file first, so readers never see half a file.
 */
public class ResourceStore {
    /**
     * The root folder that keys are resolved against; a key with slashes lands in a subfolder.
     */
    private final File mDir;

    public ResourceStore(File dir) {
        mDir = dir;
    }

    private File data(String key) {
        return new File(mDir, key);
    }

    private File meta(String key) {
        return new File(mDir, key + ".meta");
    }

    /** The stored content, or null. */
    public InputStream openStream(String key) {
        try {
            File file = data(key);
            // A file deleted between exists and open throws FileNotFoundException, which is an
            // IOException, so null is returned.
            return file.exists() ? new FileInputStream(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The meta map saved with the content, or null. */
    public Map<String, String> readMeta(String key) {
        File file = meta(key);
        if (!file.exists()) {
            return null;
        }
        // Meta uses the java.util.Properties text format; any read error gives null, as does a
        // missing file.
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name));
        }
        return map;
    }

    public synchronized boolean save(String key, Map<String, String> meta, InputStream in) {
        // A null stream saves nothing; otherwise the caller's stream is read to the end but not
        // closed here.
        if (in == null) {
            return false;
        }
        File target = data(key);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The temp file sits beside the target, so the rename stays within one folder.
        File tmp = new File(target.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A failed copy removes the partial temp file and leaves the old data and meta
            // untouched.
            tmp.delete();
            return false;
        }
        Properties props = new Properties();
        if (meta != null) {
            // Properties is a Hashtable, so null keys or values in meta throw
            // NullPointerException.
            props.putAll(meta);
        }
        // The meta file is overwritten before the data swap; if this write fails, the old data
        // file stays.
        try (FileOutputStream out = new FileOutputStream(meta(key))) {
            props.store(out, null);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        target.delete();
        // The rename result is the save result; synchronized serialises saves on this instance
        // only.
        return tmp.renameTo(target);
    }
}
