// Stand-in for the video cache library's local proxy (com.zenvelor.videocache, not served): it
// runs no local HTTP server. A url whose whole file is in the cache plays from that file; any
// other url plays from the network. Preloading downloads a url (up to the preload size) into the
// cache in the background and tells the url's listeners the progress.
package com.zenvelor.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final boolean needCache;
    private final boolean live;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Future<?>> preloads = new ConcurrentHashMap<>();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private volatile long preloadSize = Long.MAX_VALUE;

    public HttpProxyCacheServer(Context context) {
        this(context, true, false);
    }

    private HttpProxyCacheServer(Context context, boolean needCache, boolean live) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        this.cacheDir = new File(base, "video-cache");
        this.needCache = needCache;
        this.live = live;
    }

    public static class Builder {
        private final Context context;
        private boolean needCache = true;
        private boolean live;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder needCache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public Builder live(boolean live) {
            this.live = live;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(context, needCache, live);
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return new File(cacheDir, String.valueOf(url.hashCode()));
        }
    }

    public boolean isCached(String url) {
        return needCache && !live && url != null && cacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (allowCachedFileUri && isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
        if (isCached(url)) {
            listener.onCacheAvailable(cacheFile(url), url, 100);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /** waterNum: unused ratio of the original; sizeNum: bytes preloaded per url at most. */
    public void setPreloadConfig(float waterNum, long sizeNum) {
        preloadSize = sizeNum > 0 ? sizeNum : Long.MAX_VALUE;
    }

    public void addPreloadUrl(final String url) {
        if (!needCache || live || url == null || isCached(url) || preloads.containsKey(url)) {
            return;
        }
        preloads.put(url, executor.submit(new Runnable() {
            @Override
            public void run() {
                download(url);
                preloads.remove(url);
            }
        }));
    }

    public void removePreloadUrl(String url) {
        Future<?> f = preloads.remove(url);
        if (f != null) {
            f.cancel(true);
        }
    }

    public void removeALLPreload() {
        for (String url : preloads.keySet()) {
            removePreloadUrl(url);
        }
    }

    /** Stops work for the url: its preload and its listeners. */
    public void shutdown(String url) {
        removePreloadUrl(url);
        listeners.remove(url);
    }

    private void download(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".download");
        HttpURLConnection conn = null;
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            long total = conn.getContentLengthLong();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                int lastPercent = -1;
                while (done < preloadSize && (n = in.read(buf)) > 0 && !Thread.currentThread().isInterrupted()) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyListeners(part, url, percent);
                    }
                }
            }
            if (total > 0 && done == total && part.renameTo(target)) {
                notifyListeners(target, url, 100);
            }
        } catch (Exception ignored) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyListeners(File file, String url, int percent) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            for (CacheListener l : list) {
                l.onCacheAvailable(file, url, percent);
            }
        }
    }
}
