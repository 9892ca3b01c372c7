/*
 * Maps web resource URLs to files in a local cache directory and keeps each file's version in its
 * metadata, so a cached copy is served only when it matches the version the page asked for. A
 * request goes through normalizeVersionedUrl, which moves a _vN file-name version into a query
 * parameter, and then isCacheValid, which checks that the file exists and the versions match.
 * downloadResource rebuilds the versioned URL and fetches it, and CacheDownloadParser writes the
 * body and version into the shared cacheStore. All lookups derive their key from getCacheFileKey.
 * A bundled zip asset can seed the directory, guarded by a one-time flag in persistent
 * preferences.
 */
package com.dortefen.frame.message;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.EnvironmentConfig;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxStreamParser;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.PreLaunchFactory;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.utils.ApkFileUtils;
import com.dortefen.utils.CacheUtils;
import com.dortefen.utils.ResourceStore;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebResourceCache {

    private static final String KEY_TAG = LogUtil.makeKeyLogTag(WebResourceCache.class);
    private static final String KEY_VERSION = "version";
    /**
     * A requested version of -1 skips the version comparison and accepts any existing file.
     */
    private static final String UNKNOWN_VERSION = "-1";
    /**
     * Used when the request has no version or the stored version is empty; a download at this
     * version writes no version entry.
     */
    public static final String DEFAULT_VERSION = "0";

    public static final String CACHE_VERSION_PARAM = "cachevers";
    public static final String CDN_VERSION_PARAM = "wubacdnver";

    public static final String URI_PREFIX = "content://com.dortefen.hybrid.localfile";

    private static final String CACHE_DIR_NAME = "wbcache";
    private static final String ASSET_ZIP_NAME = "wbcache.zip";

    /**
     * The directory is fixed when the class first loads, so sDatadir has to be set before then;
     * the path helpers below read it again on each call.
     */
    private static ResourceStore cacheStore = new ResourceStore(new File(getCacheDir()));

    /**
     * web资源缓存目录
     */
    private static String getCacheDir() {
        return AppCommonInfo.sDatadir + File.separator + CACHE_DIR_NAME;
    }

    /**
     * 规范化url，处理带版本号的文件名
     */
    public static boolean normalizeVersionedUrl(LoadUrl loadUrl) {

        if (loadUrl == null) {
            return false;
        }

        String protocol = loadUrl.getScheme();
        // Local file URLs are never rewritten and are reported as not cacheable.
        if ("file".equals(protocol)) {
            return false;
        }

        String cacheVersion = CACHE_VERSION_PARAM;
        // Only URLs carrying cachevers count as cacheable; the return value says whether to
        // consult the cache, not whether the path was changed.
        if (!loadUrl.containQueryParamer(cacheVersion)) {
            return false;
        }

        // 带版本号的文件的访问方式，需要重写url才能访问到对应的文件
        String path = loadUrl.getPath();
        if (path == null) {
            return false;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // Example: /js/app_v12.min.js matches _v12. at its first occurrence, so the path becomes
        // /js/app.min.js and wubacdnver=12 is appended.
        String cdnVersion = "_v(\\d+)\\.";
        Pattern pattern = Pattern.compile(cdnVersion);
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            String version = matcher.group();
            String newPath = path.substring(0, matcher.start()) + "." + path.substring(matcher.end());
            String cdnver = version.substring(2, version.length() - 1);
            loadUrl.setPath(newPath);
            loadUrl.appendQueryParameter(CDN_VERSION_PARAM, cdnver);
        }

        return true;

    }

    /**
     * 获取url的版本标记
     */
    public static String getCacheVersion(LoadUrl loadUrl) {
        // An absent or empty cachevers becomes 0, so this never returns an empty string.
        String reqCacheVersion = loadUrl.getQueryParameter(CACHE_VERSION_PARAM);
        if (TextUtils.isEmpty(reqCacheVersion)) {
            reqCacheVersion = DEFAULT_VERSION;
        }
        return reqCacheVersion;
    }

    public static String getCacheFileKey(LoadUrl loadUrl) {
        // The key is the authority plus the path, with a trailing slash dropped and slashes turned
        // into dots; for example, authority h and path /a/b.js give h.a.b.js.
        String basePath = loadUrl.getAuthority() + loadUrl.getPath();
        // URLs whose host or path contain one specific domain get html appended before conversion,
        // so their keys differ from the plain path.
        if (basePath.contains("rail.partner.example")) {
            basePath = basePath + "html";
        }
        // With no slash at all, for example an empty path, the authority is used unchanged as the
        // key.
        if (!basePath.contains("/")) {
            return basePath;
        }
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        return basePath.replaceAll("/", ".");
    }

    /**
     * 获取文件拷贝的绝对路径
     */
    private static String getCacheFilePath(LoadUrl loadUrl) {
        String cacheKey = getCacheFileKey(loadUrl);
        return getCacheDir() + File.separator + cacheKey;
    }

    public static File getCacheFile(LoadUrl loadUrl) {
        return new File(getCacheFilePath(loadUrl));
    }

    // 使用stream 代替 file
    public static InputStream openCacheStream(LoadUrl loadUrl) {
        // Reads through cacheStore by key, the same store the download parser writes to.
        return cacheStore.openStream(getCacheFileKey(loadUrl));
    }

    /**
     * 获取不带query的url
     */
    public static String getUrlWithoutQuery(LoadUrl loadUrl) {
        return loadUrl.toStringNoQueryAndFragment();
    }

    /**
     * 验证缓存是否有效
     */
    public static boolean isCacheValid(LoadUrl loadUrl) {
        String reqCacheVersion = getCacheVersion(loadUrl);
        String reqUrlWithoutQuery = getUrlWithoutQuery(loadUrl);

        String filePath = getCacheFilePath(loadUrl);
        File file = new File(filePath);

        // With caching switched off, an existing file is deleted first, so the existence check
        // below normally fails and the cache goes unused.
        if (!EnvironmentConfig.WEB_CACHE_ENABLED) {
            if (file.exists()) {
                // 未启用缓存时删除缓存文件
                file.delete();
            }
            LOGGER.d("web_resource", "res:[" + loadUrl.toString() + ", " + file.getPath() + ", exists=" + file.exists() + "]");
        }

        if (!file.exists()) { // 缓存文件不存在
            if (!EnvironmentConfig.IS_RELEASE) {
                CacheUtils.reportMissingCache(reqUrlWithoutQuery);
            }
            LOGGER.i(KEY_TAG, "web_native", "read_cache_failed", "url=" + loadUrl, " file:" + filePath + " not exists");
            return false;
        }

        // 版本号为-1时直接读取缓存
        if (UNKNOWN_VERSION.equals(reqCacheVersion)) {
            LOGGER.i(KEY_TAG, "web_native", "read_cache_success", "current version is -1, directly read cache");
            return true;
        }

        // 比对请求的版本号与缓存的版本号
        String cacheVersion = readCacheVersion(loadUrl);
        // This is an exact string match: a cached 3 fails against a requested 03 as well as
        // against 4.
        if (!reqCacheVersion.equals(cacheVersion)) {
            LOGGER.i(KEY_TAG, "web_native", "read_cache_failed", "url=" + loadUrl,
                    " currentVersion:" + reqCacheVersion + " is greater than cacheVersion:" + cacheVersion);
            return false;
        }

        LOGGER.i(KEY_TAG, "web_native", "read_cache_success", "url=" + loadUrl);
        return true;
    }

    /**
     * 下载网络资源，并更新缓存
     */
    public static boolean downloadResource(Context context, LoadUrl loadUrl) {
        // Added before the download URL is built, so both become part of the request.
        loadUrl.appendQueryParameter("os", "android");
        loadUrl.appendQueryParameter("cversion", AppCommonInfo.sVersionCodeStr);

        String httpUrl = buildDownloadUrl(loadUrl);

        // Creates the cache directory if needed and removes any existing file at the key's path
        // before the request runs.
        String filePath = prepareCacheFile(loadUrl);

        String reqCacheVersion = getCacheVersion(loadUrl);
        // The parser, not this method, writes the body to the cache, and its Boolean result
        // becomes this method's return value.
        RxRequest request = new RxRequest<Boolean>()
                .setUrl(httpUrl)
                .addHeader("X-Wap-Proxy-Cookie", "none")
                .addHeader("Accept-Encoding", "gzip,deflate")
                .setParser(new CacheDownloadParser(loadUrl, reqCacheVersion));
        try {
            // The CPU name is URL-encoded; any failure on the way sends -1 instead.
            request.addHeader("cpu", StringUtils.nvl(URLEncoder.encode(StringUtils.nvl(DeviceInfoUtils.getCpuName()), "utf-8")));
        } catch (Exception e) {
            request.addHeader("cpu", "-1");
        }

        // Debug builds only: adds a cookie from the prelaunch parameters, plus a second one when
        // the prelaunch state is 3.
        if (WubaSettingCommon.DEBUG) {
            request.addHeader("Cookie", PreLaunchFactory.getPreParameter(false));
            if (PreLaunchFactory.getSTATE() == 3) {
                request.addHeader("Cookie", PreLaunchFactory.getPreParameter(false, 1));
            }
        }

        boolean result = false;
        try {
            // Any Throwable from the request or the cast, including a null result being unboxed,
            // counts as failure.
            result = (Boolean) RxDataManager.getHttpEngine().execSync(request).exec();
        } catch (Throwable e) {
            result = false;
        }

        if (result) {
            LOGGER.i(KEY_TAG, "web_native", "download_res_success", "cacheFile=" + filePath,
                    "version=" + reqCacheVersion, " requestUrl=" + httpUrl);
        } else {
            LOGGER.i(KEY_TAG, "web_native", "download_res_failed", "cacheFile=" + filePath,
                    "version=" + reqCacheVersion, " requestUrl=" + httpUrl);
        }

        return result;
    }

    /**
     * 构造下载资源的url地址，资源需要cdn版本控制
     */
    private static String buildDownloadUrl(LoadUrl loadUrl) {
        String httpUrl;
        if (loadUrl.containQueryParamer(
                CDN_VERSION_PARAM)) {
            String cdnVersion = loadUrl.removeQueryParameter(CDN_VERSION_PARAM);
            String loadPath = loadUrl.getPath();
            int dotIndex = loadPath.lastIndexOf(".");
            // Without a dot the path is left as it is.
            if (dotIndex >= 0) {
                loadPath = loadPath.substring(0, dotIndex) + "_v" + cdnVersion + loadPath.substring(dotIndex);
            }
            httpUrl = LoadUrl.composeUrl(loadUrl.getScheme(), loadUrl.getAuthority(), loadPath, loadUrl.getQuery(), loadUrl.getFragment());
        } else {
            httpUrl = loadUrl.toString();
        }
        return httpUrl;
    }

    /**
     * Returns true unless deleteDir throws; it does not check that the directory is actually gone.
     */
    private static boolean clearCacheDir() {
        boolean success = false;
        try {
            String cacheDir = getCacheDir();
            File dir = new File(cacheDir);
            ApkFileUtils.deleteDir(dir);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    public static boolean needsUnzipMigration(Context context) {
        KvCache.KvCacheEngine engine = RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file");
        // Returns true only once: the first call sets the flag and removes the older key, and
        // every later call sees the flag and returns false. Because the flag is set before any
        // unzip runs, a failed unzip is not retried through this check.
        if (engine.getBooleanSync("has_6280_unzip_wbcache", false)) {
            return false;
        }
        engine.deleteSync("has_unzip_wbcache");
        engine.putBooleanSync("has_6280_unzip_wbcache", true);

        return true;
    }

    /**
     * 解压预置资源cache
     */
    public static void unzipAssetCache(Context context) {
        String cacheDir = getCacheDir();
        File dir = new File(cacheDir);
        // Existing contents are wiped first, so downloaded entries are replaced by the bundled
        // set.
        if (dir.exists()) {
            clearCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Errors opening or extracting the zip are swallowed, leaving the directory in
            // whatever state the failure left it.
            InputStream in = context.getAssets().open(ASSET_ZIP_NAME);
            ApkFileUtils.unzip(in, new File(cacheDir));
        } catch (Exception e) {
            // 解压缓存文件异常
        }
    }

    public static String toHttpsUrl(String localUrl) {
        String matchPrefix = URI_PREFIX + "/\\d*.";
        String repalcePrefix = "https://";
        return localUrl.replaceAll(matchPrefix, repalcePrefix);
    }

    public static String readCacheVersion(LoadUrl loadUrl) {
        String key = getCacheFileKey(loadUrl);
        Map<String, String> map = cacheStore.readMeta(key);

        // Missing metadata or a missing version key gives an empty string; a version key that is
        // present but empty gives 0.
        String value = "";
        if (map != null && map.containsKey(KEY_VERSION)) {
            if (TextUtils.isEmpty(map.get(KEY_VERSION))) {
                value = DEFAULT_VERSION;
            } else {
                value = map.get(KEY_VERSION);
            }
        }

        if (DEFAULT_VERSION.equals(value)) {
            LOGGER.i(KEY_TAG, "web_native", "read_cache_failed", "url=" + loadUrl,
                    " file:" + key + " contains no version info");
        }
        return value;
    }

    /**
     * 准备下载该文件的必要条件
     */
    public static String prepareCacheFile(LoadUrl loadUrl) {
        String filePath = getCacheFilePath(loadUrl);
        File file = new File(filePath);
        // getParentFile is non-null here because the path always includes the cache directory.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        return filePath;
    }

    private static class CacheDownloadParser extends RxStreamParser<Boolean> {

        private String version;
        private LoadUrl cacheUrl;

        public CacheDownloadParser(LoadUrl url, String ver) {
            cacheUrl = url;
            version = ver;
        }

        @Override
        public void parse(RxRequest request,
                          RxResponse response) throws Throwable {
            response.in = RxIoUtils.getInputStream(response.in, response.headers);
            Map<String, String> map = new HashMap<>();
            // The default version is saved with no version entry at all.
            if (!DEFAULT_VERSION.equals(version)) {
                map.put(KEY_VERSION, String.valueOf(version));
            }
            // The body is read through the stream RxIoUtils returns for these headers; the result
            // of save is the download's success flag.
            response.result = cacheStore.save(getCacheFileKey(cacheUrl), map, response.in);
        }
    }
}
