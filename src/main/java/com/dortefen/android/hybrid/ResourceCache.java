/*
 * Serves hybrid page resources to a WebView as WebResourceResponse objects backed by NativeCache.
 * loadSync downloads a missing or invalid entry on the calling thread, then streams the cached
 * file. loadAsync answers at once: for an invalid entry it opens a pipe, hands the write end to a
 * CacheWriter thread that downloads and then copies the cached file into it, and returns the read
 * end so the page reads data as it arrives. Both return null when no stream can be opened or an
 * exception is caught.
 */
package com.dortefen.android.hybrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.dortefen.android.web.webview.internal.LoadUrl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Hybird 资源缓存类
 */
class ResourceCache {

    private static final String tag = "t";

    /**
     * 读取本地缓存，若无则同步请求数据
     */
    public static WebResourceResponse loadSync(Context context, LoadUrl uri, String mimeType) {
        HybridLog.debug(tag, "cacheResourceFile fullUrl=" + uri.toString());
        HybridManager.getInstance().sendEvent(ResourceCache.class, "start sync res load, uri=", uri);
        try {

            /**
             * 1，如果无缓存，先同步请求，写入缓存；
             */
            if (!NativeCache.isCacheValid(uri)) {
                // 写入缓存
                NativeCache.downloadResource(context, uri);
            }
            // Reached whether or not a download ran; a null stream falls through to the null
            // return below, as does any exception from the download or the open.
            InputStream inputStream = NativeCache.openCachedStream(uri);
            if (inputStream != null) {
                return new WebResourceResponse(mimeType, "utf-8", inputStream);
            }

        } catch (Exception e) {
            HybridManager.getInstance().sendEvent(ResourceCache.class, "sync res load catch exception", Log.getStackTraceString(e));
            HybridLog.errorWithThrowable(tag, "cacheResourceFile exception" + uri.toString(), e);
        }
        return null;
    }

    /**
     * 读取本地缓存，若无则异步通过管道加载网络数据
     */
    @TargetApi(9)
    public static WebResourceResponse loadAsync(Context context, LoadUrl uri, String mimeType) {
        try {
            if (!NativeCache.isCacheValid(uri)) {
                /**
                 * 无本地缓存
                 * 2，如果无缓存，则管道创建pipe，同时进行io读写，write写入缓存，网络请求；
                 * 同时返回管道读，读取该管道内容，返回给h5使用；
                 */
                String curVer = NativeCache.getCacheVersion(uri);
                // curVer and rmsKey are only used in this debug log.
                String rmsKey = NativeCache.getUrlWithoutQuery(uri);
                HybridLog.debug(tag, "web_nativeasyncResLoadcurVer=" + curVer + "rmsKey=" + rmsKey);

                // 1,创建管道
                ParcelFileDescriptor[] parcels = ParcelFileDescriptor.createPipe();

                // 2，创建io写入线程
                new CacheWriter(context, uri,
                        new ParcelFileDescriptor.AutoCloseOutputStream(parcels[1])).start();

                // 3，创建io读取流
                FileInputStream inStream = new AssetFileDescriptor(parcels[0], 0, -1).createInputStream();

                // The reader is returned before the writer has produced anything; reads block
                // until CacheWriter writes bytes or closes its end, and the length of -1 on the
                // AssetFileDescriptor means unknown length, so the stream reads to the end of the
                // pipe.
                return new WebResourceResponse(mimeType, "utf-8", inStream);
            } else {
                /**
                 * 2，无需更新缓存，直接读取
                 */
                InputStream inputStream = NativeCache.openCachedStream(uri);
                // Valid entry: the cached file is streamed directly, with no thread or pipe.
                if (inputStream != null) {
                    return new WebResourceResponse(mimeType, "utf-8", inputStream);
                }
            }
        } catch (Exception e) {
            HybridLog.errorWithThrowable(tag, "cacheResourceFile exception" + uri.toString(), e);
        }
        return null;
    }

    /**
     * 从网络写到缓存的同时，注把读取缓存流，这样h5界面可以同步读取
     */
    private static class CacheWriter extends Thread {

        /**
         * Weak so a queued download does not keep the Context alive; if it is gone when run
         * starts, nothing is downloaded and the pipe is closed empty.
         */
        private final WeakReference<Context> contextRef;
        /**
         * Write end of the pipe; closing it is what tells the reader that no more data is coming.
         */
        private final OutputStream output;
        private final LoadUrl resource;

        CacheWriter(Context context, LoadUrl resource, OutputStream output) {
            this.contextRef = new WeakReference<Context>(context);
            this.resource = resource;
            this.output = output;
        }

        @Override
        public void run() {
            InputStream input = null;
            // The resource is written to the cache first, and only after downloadResource returns
            // true is the cached file reopened and copied into the pipe, so the page gets no bytes
            // until the whole download completes.
            try {
                if (contextRef.get() != null
                        && NativeCache.downloadResource(contextRef.get(), resource)) {
                    // 3,a拿到inputStream进行读写
                    input = NativeCache.openCachedStream(resource);
                    if (input != null) {
                        // 3,b读写
                        byte[] buffer = new byte[1024];
                        int count;
                        // read returns -1 at end of file, which ends the loop; each chunk is at
                        // most 1024 bytes.
                        while ((count = input.read(buffer)) > 0) {
                            output.write(buffer, 0, count);
                        }
                        output.flush();
                    }
                }
            } catch (Exception e) {
                HybridLog.errorWithThrowable(getClass().getSimpleName(), "Exception transferring file", e);
            } finally {
                // Runs on success and failure alike, so the output is closed and the reader sees
                // end of stream instead of blocking.
                try {
                    // 4，close
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    HybridLog.errorWithThrowable(getClass().getSimpleName(), "close error", e);
                }
            }
        }
    }
}
