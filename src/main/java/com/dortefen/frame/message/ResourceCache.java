/*
 * Turns intercepted resource URLs into WebResourceResponse objects backed by WebResourceCache.
 * getCachedResponse downloads on the calling thread when the cache is not valid and then streams
 * the cached file. loadAsyncResponse returns at once on a cache miss: it hands back the read end
 * of a pipe while a CacheWriteThread downloads into the cache and copies the cached bytes into the
 * write end. Both methods return null when any step throws, and getCachedResponse also returns
 * null when no cache stream can be opened.
 */
package com.dortefen.frame.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.webkit.WebResourceResponse;

import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogFloatManager;
import com.dortefen.commons.log.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * 对被拦截到的资源（image、js、css等）进行缓存
 */
public class ResourceCache {

    private static final String TAG = "c";
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(ResourceCache.class);

    /*
     * 从缓存中获取（下载）资源,并封装成WebResourceResponse同步给内核
     * @params url 资源文件URL
     * @contentType 资源文件类型
     */
    public static WebResourceResponse getCachedResponse(Context context, LoadUrl url, String contentType) {
        // Stays null when the cache stream cannot be opened or any step throws, so callers must
        // handle a null response.
        WebResourceResponse resourceResponse = null;
        LOGGER.d(TAG, "cacheResourceFile fullUrl=" + url.toString());
        try {
            // The download blocks this thread and its return value is ignored; whether it worked
            // is judged only by whether openCacheStream yields a stream next.
            if (!WebResourceCache.isCacheValid(url)) {
                WebResourceCache.downloadResource(context, url);
            }
            InputStream in = WebResourceCache.openCacheStream(url);
            if (in != null) {
                // The encoding is fixed to utf-8 whatever contentType is. The stream is not closed
                // here, because the response's reader owns it.
                resourceResponse = new WebResourceResponse(contentType, "utf-8", in);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "cacheResourceFile exception" + url.toString(), e);
        }
        return resourceResponse;
    }

    /*
     * 异步获取资源,并封装成WebResourceResponse同步给内核
     * @params url 资源文件URL
     * @contentType 资源文件类型
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static WebResourceResponse loadAsyncResponse(Context context, LoadUrl url, String contentType) {
        WebResourceResponse resourceResponse = null;
        try {
            if (!WebResourceCache.isCacheValid(url)) {
                // curVer and rmsKey are read only for the two log calls below.
                String curVer = WebResourceCache.getCacheVersion(url);
                String rmsKey = WebResourceCache.getUrlWithoutQuery(url);
                LOGGER.d(TAG, "web_native", "asyncResLoad", "curVer=" + curVer,
                        "rmsKey=" + rmsKey);
                LogFloatManager.addLog(context, "异步下载图片 curVer=" + curVer + "; rmsKey=" + rmsKey);
                // createPipe returns the read end at index 0 and the write end at index 1.
                ParcelFileDescriptor[] pipeFd = ParcelFileDescriptor.createPipe();

                // AutoCloseOutputStream closes the write descriptor when the stream is closed,
                // which is how the reader learns the data has ended.
                OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pipeFd[1]);
                // 开一个线程边下边写到管道中去
                new CacheWriteThread(context, url, outputStream).start();
                // 从管道中去数据返回给WebResourceResponse
                FileInputStream in = new AssetFileDescriptor(pipeFd[0], 0, AssetFileDescriptor.UNKNOWN_LENGTH)
                        .createInputStream();

                // The read end is wrapped through AssetFileDescriptor with UNKNOWN_LENGTH, so
                // reads block until the writer thread sends bytes and run until it closes the
                // pipe. The response can therefore be returned before any data exists.
                resourceResponse = new WebResourceResponse(contentType, "utf-8", in);
            } else {
                // When the cache is valid there is no pipe or thread, and the cached file is
                // streamed directly, as in getCachedResponse.
                InputStream in = WebResourceCache.openCacheStream(url);
                if (in != null) {
                    resourceResponse = new WebResourceResponse(contentType, "utf-8", in);
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "cacheResourceFile exception" + url.toString(), e);
        }
        return resourceResponse;
    }

    /*
     * 写入线程
     */
    private static class CacheWriteThread extends Thread {

        private final LoadUrl resourceUrl;
        private final OutputStream out;
        /**
         * The Context is held weakly so the background download does not keep it alive.
         */
        private final WeakReference<Context> contextRef;

        CacheWriteThread(Context context, LoadUrl resourceUrl, OutputStream out) {
            this.contextRef = new WeakReference<Context>(context);
            this.resourceUrl = resourceUrl;
            this.out = out;

        }

        @Override
        public void run() {
            InputStream inputStream = null;
            try {
                // If the Context was already collected, this returns at once; the finally block
                // still closes out, so the reader sees an empty stream rather than blocking
                // forever.
                if (contextRef.get() == null) {
                    return;
                }
                // The whole resource is downloaded before any byte is copied, so the reader
                // receives nothing until the download finishes. A false result skips the copy and
                // the reader gets an empty stream.
                boolean isLoadCache = WebResourceCache.downloadResource(contextRef.get(), resourceUrl);
                if (isLoadCache) {
                    inputStream = WebResourceCache.openCacheStream(resourceUrl);
                    if (inputStream != null) {
                        byte[] buffer = new byte[1024];
                        int num = inputStream.read(buffer);
                        // read returns -1 at end of stream, which ends the loop. Each pass
                        // forwards up to 1024 bytes into the pipe.
                        while (num > 0) {
                            out.write(buffer, 0, num);
                            num = inputStream.read(buffer);
                        }
                        out.flush();
                    }
                }

            } catch (Exception e) {
                LOGGER.e(getClass().getSimpleName(), "Exception transferring file", e);
            } finally {
                // Closing out here on every path, including after an exception, is what ends the
                // reader's blocking read.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    LOGGER.e(getClass().getSimpleName(), "close error", e);
                }
            }
        }
    }

}
