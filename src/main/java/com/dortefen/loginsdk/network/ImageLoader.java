/*
 * Fetches an image over HTTP on a TaskExecutor thread and decodes it with BitmapFactory. The
 * bitmap, or null, is handed to the callback through TaskExecutor.runOnUiThread.
 */
package com.dortefen.loginsdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a small picture (avatar, app logo) off the main thread; the callback gets the bitmap, or
 * null when it cannot be had.
 */
public class ImageLoader {
    public static void loadBitmap(final String url, final ICallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A null or empty url skips the network and goes straight to a null result.
                if (url != null && url.length() > 0) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        // Connecting and reading each wait at most 10000 ms, which is 10 seconds.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that null
                        // passes through as the result.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        conn.disconnect();
                    } catch (Exception ignored) {
                        // Any exception, from a malformed URL to a broken stream, also yields a
                        // null result.
                        bitmap = null;
                    }
                }
                final Bitmap result = bitmap;
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the download still runs, but its result is
                        // dropped.
                        if (callback != null) {
                            callback.call(result);
                        }
                    }
                });
            }
        });
    }
}
