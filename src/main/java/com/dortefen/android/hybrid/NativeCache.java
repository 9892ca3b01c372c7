/*
 * Local disk cache for web resources, keyed by host and path. handleVersionedPath turns a path
 * like name_v12.js into name.js plus a wubacdnver parameter so that versions share one key, and
 * buildDownloadUrl reverses that when downloading. downloadResource fetches a resource through the
 * configured network into a temporary file and stores it in the disk cache with its cachevers
 * version as metadata. isCacheValid and getCachedVersion compare that stored version with the one
 * in the request. All state is the one static DiskCache rooted under HybridConfig.appName.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.util.DeviceInfo;
import com.dortefen.android.hybrid.util.DiskCache;
import com.dortefen.android.hybrid.util.HybridConfig;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NativeCache {
    private static final String TAG = "com.dortefen.android.hybrid.s";
    /**
     * Built once during class initialization from HybridConfig.appName, so HybridManager.init must
     * have set that field before NativeCache is first touched.
     */
    private static DiskCache cacheStore = new DiskCache(new File(getCacheDir()));

    private static String getCacheDir() {
        return HybridConfig.appName + File.separator + "wbcache";
    }


    /**
     * Returns false for null, file: URLs and URLs without a cachevers parameter, and true for the
     * rest. Example: path "/static/app_v12.js" becomes "/static/app.js" with wubacdnver=12
     * appended. A path with no _v<digits>. part is left as it is and still returns true, and only
     * the first match is rewritten.
     */
    public static boolean handleVersionedPath(LoadUrl url) {
        if (url == null) {
            return false;
        }
        if ("file".equals(url.getScheme())) {
            return false;
        }
        if (url.containQueryParamer("cachevers")) {
            String path = url.getPath();
            if (path == null) {
                return false;
            }
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            final Pattern pattern = Pattern.compile("_v(\\d+)\\.");
            Matcher matcher = pattern.matcher(path);
            if (!matcher.find()) {
                return true;
            }
            String matchedStr = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            String newPath = path.substring(0, start) + "." + path.substring(end);
            // Drops the leading "_v" and the trailing dot, e.g. "_v12." gives "12".
            String ver = matchedStr.substring(2, matchedStr.length() - 1);
            url.setPath(newPath);
            url.appendQueryParameter("wubacdnver", ver);
            return true;
        } else {
            return false;
        }
    }

    public static String getCacheVersion(LoadUrl url) {
        String version = url.getQueryParameter("cachevers");
        // Missing or empty cachevers counts as version "0".
        return TextUtils.isEmpty(version) ? "0" : version;
    }

    /**
     * Example: authority "cdn.example" and path "/static/app.js" give "cdn.example.static.app.js".
     * A key containing the fixed partner host gets "html" appended before the slash handling, and
     * a key with no slash is returned unchanged.
     */
    public static String getCacheKey(LoadUrl url) {
        String key = url.getAuthority() + url.getPath();
        if (key.contains("partner-site.example")) {
            key += "html";
        }
        if (!key.contains("/")) {
            return key;
        }
        if (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }

        return key.replaceAll("/", ".");
    }

    private static String getCacheFilePath(LoadUrl loadUrl) {
        String key = getCacheKey(loadUrl);
        return getCacheDir() + File.separator + key;
    }

    public static InputStream openCachedStream(LoadUrl loadUrl) {
        return cacheStore.openStream(getCacheKey(loadUrl));
    }

    public static String getUrlWithoutQuery(LoadUrl url) {
        return url.toStringNoQueryAndFragment();
    }

    /**
     * A current version of "-1" accepts whatever is cached without comparing. Otherwise the stored
     * version must equal the requested one as strings, so "10" and "010" differ. getCacheVersion
     * never returns an empty string, so an entry whose metadata lacks a version key never matches.
     */
    public static boolean isCacheValid(LoadUrl loadUrl) {
        String currentVersion = getCacheVersion(loadUrl);
        String finalUrl = getUrlWithoutQuery(loadUrl);

        String path = getCacheFilePath(loadUrl);
        File cacheFile = new File(path);

        if ("-1".equals(currentVersion)) {
            HybridLog.debug(TAG, "web_nativeread_cache_successcurrent version is -1, directly read cache");
            return true;
        }

        String cacheVersion = getCachedVersion(loadUrl);
        if (!currentVersion.equals(cacheVersion)) {
            HybridLog.debug(TAG, "web_nativeread_cache_failedurl=" + loadUrl + " currentVersion:" + currentVersion
                    + " is greater than cacheVersion:" + cacheVersion);
            return false;
        }

        HybridLog.debug(TAG, "web_nativeread_cache_successurl=" + loadUrl);
        return true;
    }


    /**
     * The os and cversion parameters are appended to loadUrl itself, so the caller's object
     * changes and both appear in the request URL.
     */
    public static boolean downloadResource(Context context, final LoadUrl loadUrl) {
        boolean result = false;
        loadUrl.appendQueryParameter("os", "android");
        loadUrl.appendQueryParameter("cversion", HybridConfig.cookieDomain);

        String downLoadPath = buildDownloadUrl(loadUrl);
        // Deletes any existing file at the cache path and makes sure its parent directory exists;
        // the path is then used only in the log line.
        String cachefile = prepareCacheFile(loadUrl);
        String currentCacheVersion = getCacheVersion(loadUrl);

        Map<String, String> headers = new HashMap();
        headers.put("X-Wap-Proxy-Cookie", "none");
        headers.put("Accept-Encoding", "gzip,deflate");

        try {
            headers.put("cpu", DeviceInfo.orEmpty(URLEncoder.encode(DeviceInfo.orEmpty(DeviceInfo.getCpuModel()), "utf-8")));
        } catch (Exception e) {
            headers.put("cpu", "-1");
        }

        try {
            // The download lands in the app's cache directory as "<key>-raw" and is then copied
            // into the disk cache under the same key.
            String rawFile = getCacheKey(loadUrl) + "-raw";
            File destFile = new File(context.getCacheDir(), rawFile);
            File tempFile = HybridManager.getInstance().getNetWork().downloadSync(downLoadPath, INetWork.Method.GET, destFile.getAbsolutePath(), headers, null);
            if (tempFile != null && tempFile.length() > 0) {
                Map<String, String> metaData = new HashMap<>();
                // Version "0" is stored without a version entry.
                if (!"0".equals(currentCacheVersion)) {
                    metaData.put("version", String.valueOf(currentCacheVersion));
                }
                FileInputStream fis = new FileInputStream(tempFile);
                result = cacheStore.put(getCacheKey(loadUrl), metaData, fis);
                if (result) {
                    // On a failed put the temporary file is kept.
                    tempFile.delete(); // 下载成功并且写入成功后删除临时文件
                }
            }

        } catch (Throwable ex) {
            // Any failure, including a null network object, is logged and leaves result false.
            Logger.INSTANCE.e("WebView", "download failed", ex);
        }
        if (result) {
            HybridLog.infoFormatted(TAG, "web_native", "download_res_success %s %s %s", "cacheFile=" + cachefile, "version=" + currentCacheVersion, " requestUrl=" + downLoadPath);
        } else {
            HybridLog.infoFormatted(TAG, "web_native", "download_res_failed %s %s %s", "cacheFile=" + cachefile, "version=" + currentCacheVersion, " requestUrl=" + downLoadPath);
        }

        return result;
    }

    /**
     * Reverses handleVersionedPath: with wubacdnver=12 and path "/static/app.js" the request goes
     * to "/static/app_v12.js", and wubacdnver is removed from loadUrl. Without that parameter the
     * full URL, query included, is used as is.
     */
    private static String buildDownloadUrl(LoadUrl loadUrl) {
        String originalUrl = loadUrl.toString();
        String finalUrl = originalUrl;

        if (loadUrl.containQueryParamer("wubacdnver")) {
            String cdnVer = loadUrl.removeQueryParameter("wubacdnver");
            String requestedUri = loadUrl.getPath();
            int extPos = requestedUri.lastIndexOf(".");
            if (extPos >= 0) {
                requestedUri = requestedUri.substring(0, extPos) + "_v" + cdnVer + requestedUri.substring(extPos);
            }
            finalUrl = LoadUrl.composeUrl(loadUrl.getScheme(), loadUrl.getAuthority(), requestedUri,
                    loadUrl.getQuery(), loadUrl.getFragment());
        }

        return finalUrl;
    }


    public static String restoreLocalFileUrl(String url) {
        String regex = "content://com.dortefen.hybrid.localfile/\\d*.";
        url = url.replaceAll(regex, "https://");

        return url;
    }

    
    /**
     * Returns "" when there is no metadata or no version key, and "0" when the version key is
     * present but empty.
     */
    public static String getCachedVersion(LoadUrl loadUrl) {
        String cacheKey = getCacheKey(loadUrl);
        String cacheVersion = "";
        Map<String, String> meta = cacheStore.getEntries(cacheKey);
        if (meta != null && meta.containsKey("version")) {
            if (TextUtils.isEmpty(meta.get("version"))) {
                cacheVersion = "0";
            } else {
                cacheVersion = meta.get("version");
            }

        }

        if ("0".equals(cacheVersion)) {
            HybridLog.debug(TAG, "web_nativeread_cache_failedurl=" + loadUrl + " file:" + cacheKey + " contains no version info");
        }

        return cacheVersion;
    }

    public static String prepareCacheFile(LoadUrl loadUrl) {
        String cachePath = getCacheFilePath(loadUrl);
        File cacheFile = new File(cachePath);

        // getParentFile is non-null here because the path always contains the directory separator.
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }

        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        return cachePath;
    }

}
