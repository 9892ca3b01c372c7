/*
 * Wraps the copy in Observable.fromCallable, so nothing runs until subscription and any thrown
 * exception reaches the subscriber's error callback; the caller picks the thread. The file goes to
 * the app's external pictures folder, or to internal files when that folder is unavailable.
 */
package com.dortefen.town.supportor.bigimg;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Saves a picture from its address to the pictures folder; emits the saved file's path.
 */
public class ImageDownloader {
    public static Observable<String> download(final Context context, final Uri uri) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IllegalStateException("cannot create " + dir);
                }
                // Named after the current millisecond time, always with a .jpg extension whatever
                // the source format.
                File out = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
                InputStream in;
                HttpURLConnection conn = null;
                // A file: address is read straight from disk; anything else is opened as a URL
                // with 15 second connect and read timeouts.
                if ("file".equals(uri.getScheme())) {
                    in = new java.io.FileInputStream(new File(uri.getPath()));
                } else {
                    conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    in = conn.getInputStream();
                }
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                os.close();
                in.close();
                if (conn != null) {
                    conn.disconnect();
                }
                return out.getAbsolutePath();
            }
        });
    }
}
