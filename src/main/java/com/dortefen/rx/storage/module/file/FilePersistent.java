/*
 * Stores each key's value as the UTF-8 text of its own file, in a folder under the app's files
 * directory named by the config (rx_storage by default). Put, get and delete lock on the instance,
 * and a missing file means the key is absent.
 */
package com.dortefen.rx.storage.module.file;

import android.content.Context;
import android.util.Base64;

import com.dortefen.rx.storage.AbsKvCacheEngine;
import com.dortefen.rx.storage.StorageLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Key/value store with one file per key (the key, URL-safe base64, is the file name). */
public class FilePersistent extends AbsKvCacheEngine {
    private final File mDir;

    public FilePersistent(Context context, StorageFileConfig config) {
        mDir = new File(context.getFilesDir(), (config == null ? new StorageFileConfig() : config).getDirName());
    }

    private File file(String key) {
        // URL-safe base64 without padding or wrapping never produces a slash, so any key, even one
        // containing /, maps to a single flat file name.
        String name = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new File(mDir, name);
    }

    @Override
    public synchronized boolean putStringSync(String key, String value) {
        // The folder is created lazily, so a store that is never written to leaves no folder.
        mDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // null is stored as an empty file, so it reads back as "" rather than as the default.
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            StorageLogger.d("file put " + key + " failed: " + e);
            return false;
        }
    }

    @Override
    public synchronized String getStringSync(String key, String def) {
        File f = file(key);
        if (!f.exists()) {
            return def;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length; the loop stops early if fewer bytes
            // arrive, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return def;
        }
    }

    @Override
    public boolean containSync(String key) {
        return file(key).exists();
    }

    @Override
    public synchronized boolean deleteSync(String key) {
        // Returns false when there was no file for the key.
        return file(key).delete();
    }
}
