/*
 * Stores downloaded pages as files under the htmlcache folder of the app cache directory, with one
 * subfolder per cache type and each file named by the md5 hex of its key. A download lands first
 * in a temp file. save then renames it onto its final path and, for every type except LIST_TEMP,
 * replaces the row for that key and type in the htmlcache table through a ContentResolver. Lookups
 * by key go straight to the file system, while lookups by url go through the newest table row to a
 * key. All members are static and hold no state beyond the folders they create.
 */
package com.dortefen.htmlcache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseConfig;
import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 页面缓存文件：应用缓存目录htmlcache下按缓存类型分目录，文件名为缓存主键的md5；
 * 列表、热点、详情缓存另在htmlcache表中记一行（同HtmlCacheDao）
 */
public final class CacheFileUtils {

    private static final String TAG = "CacheFileUtils";
    /**
     * Folder names under htmlcache: one for unsorted downloads, one for per-key list temp files.
     */
    private static final String DIR_TEMP = "temp";
    private static final String DIR_LIST_TEMP = "list_temp";

    private CacheFileUtils() {
    }

    /**
     * Creates htmlcache/<name> under getCacheDir on first use, so callers can build paths without
     * checking that the folder exists.
     */
    private static File dir(String name) {
        File dir = new File(new File(ApplicationHolder.getApplication().getCacheDir(), "htmlcache"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Maps a key to a fixed-length name. The MD5 digest is read as a positive BigInteger and
     * printed as 32 lowercase hex digits, padded with leading zeros; without the padding, a digest
     * starting with a zero byte would print fewer digits. If MD5 or UTF-8 is unavailable, the name
     * falls back to the key's decimal hashCode. A null key ends in a NullPointerException.
     */
    static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * The subfolder is the enum constant's name in lower case, e.g. LIST_CACHE is stored under
     * htmlcache/list_cache.
     */
    private static File cacheFile(CACHE_TYPE type, String key) {
        return new File(dir(type.name().toLowerCase()), fileName(key));
    }

    /**
     * Content URI of the htmlcache table, formed by appending the segment htmlcache to BASE_URI.
     */
    private static Uri tableUri() {
        return Uri.withAppendedPath(DatabaseConfig.AuthorityHolder.BASE_URI, "htmlcache");
    }

    /**
     * Makes a uniquely named html*.tmp file in the temp folder. It logs and returns null when the
     * file cannot be created, so callers must check for null.
     */
    public static File createTempFile() {
        try {
            return File.createTempFile("html", ".tmp", dir(DIR_TEMP));
        } catch (IOException e) {
            LOGGER.e(TAG, "createTempFile", e);
            return null;
        }
    }

    /**
     * 网络下载时写入的文件
     */
    public static File createCacheFile() {
        // Downloads start in the temp folder and reach their type folder only through save.
        return createTempFile();
    }

    /**
     * 列表页临时缓存文件，同一主键只保留一份
     */
    public static File createListTempFile(String urlKey) {
        // Any existing file for the key is removed first, so the caller gets a path to write from
        // scratch; the file itself is not created here.
        File file = new File(dir(DIR_LIST_TEMP), fileName(urlKey));
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Renames temp onto target, deleting any existing target first because renameTo may fail when
     * the target exists. Returns target on success. Returns null when temp is null or missing or
     * the rename fails; if a rename fails, the old target is already gone.
     */
    private static File moveTo(File temp, File target) {
        if (temp == null || !temp.exists()) {
            return null;
        }
        if (target.exists()) {
            target.delete();
        }
        return temp.renameTo(target) ? target : null;
    }

    /**
     * Keeps one row per key and type by deleting the old row before inserting a new one stamped
     * with the current time. utps is written empty, and a null url is written as empty. Provider
     * failures are logged and swallowed, so a file can exist without a row.
     */
    private static void saveRow(ContentResolver cr, String urlKey, String url, CACHE_TYPE type) {
        try {
            cr.delete(tableUri(), "url_key = ? AND type = ?", new String[]{urlKey, type.getName()});
            ContentValues values = new ContentValues();
            values.put("url_key", urlKey);
            values.put("utps", "");
            values.put("url", url == null ? "" : url);
            values.put("type", type.getName());
            values.put("cache_time", System.currentTimeMillis());
            cr.insert(tableUri(), values);
        } catch (Exception e) {
            LOGGER.e(TAG, "saveRow", e);
        }
    }

    /**
     * Stores the download under list_cache and records its url, which getCachedFileByUrl searches
     * on. The row is written only after a successful move; otherwise the method returns null.
     */
    public static File saveListCache(ContentResolver cr, String urlKey, String url, File temp) {
        File file = moveTo(temp, cacheFile(CACHE_TYPE.LIST_CACHE, urlKey));
        if (file != null) {
            saveRow(cr, urlKey, url, CACHE_TYPE.LIST_CACHE);
        }
        return file;
    }

    /**
     * Parameter order differs from saveListCache, with temp before urlKey. Detail rows store an
     * empty url, so a lookup by url never reaches them.
     */
    public static File saveDetailCache(ContentResolver cr, File temp, String urlKey) {
        File file = moveTo(temp, cacheFile(CACHE_TYPE.DETAIL, urlKey));
        if (file != null) {
            saveRow(cr, urlKey, null, CACHE_TYPE.DETAIL);
        }
        return file;
    }

    /**
     * Hot-list rows, like detail rows, store an empty url.
     */
    public static File saveListHotCache(ContentResolver cr, String urlKey, File temp) {
        File file = moveTo(temp, cacheFile(CACHE_TYPE.LIST_HOT, urlKey));
        if (file != null) {
            saveRow(cr, urlKey, null, CACHE_TYPE.LIST_HOT);
        }
        return file;
    }

    /**
     * 按缓存类型保存下载结果，临时类型存为列表临时文件
     */
    static File save(ContentResolver cr, CACHE_TYPE type, String urlKey, String url, File temp) {
        // LIST_TEMP is tested first: it gets no table row and replaces the key's previous temp
        // file. A type that matches none of the CACHE_TYPE checks falls through to the generic
        // path below.
        if (type == CACHE_TYPE.LIST_TEMP) {
            return moveTo(temp, createListTempFile(urlKey));
        } else if (type.isListCache()) {
            return saveListCache(cr, urlKey, url, temp);
        } else if (type.isDetailCache()) {
            return saveDetailCache(cr, temp, urlKey);
        } else if (type.isListHotCache()) {
            return saveListHotCache(cr, urlKey, temp);
        }
        // Any other type goes to its own lower-cased folder, with a row that keeps the url.
        File file = moveTo(temp, cacheFile(type, urlKey));
        if (file != null) {
            saveRow(cr, urlKey, url, type);
        }
        return file;
    }

    /**
     * 主键对应的缓存文件：临时缓存取列表临时文件，否则依次取列表、热点、详情缓存
     */
    public static File getCachedFile(ContentResolver cr, String urlKey, boolean temporary) {
        if (TextUtils.isEmpty(urlKey)) {
            return null;
        }
        // Neither branch queries the table; whether the file exists on disk decides the result.
        if (temporary) {
            File file = new File(dir(DIR_LIST_TEMP), fileName(urlKey));
            return file.exists() ? file : null;
        }
        // The order decides ties: if one key has files of several types, the list cache wins, then
        // hot, then detail. Files saved under any other type are not found here.
        for (CACHE_TYPE type : new CACHE_TYPE[]{CACHE_TYPE.LIST_CACHE, CACHE_TYPE.LIST_HOT, CACHE_TYPE.DETAIL}) {
            File file = cacheFile(type, urlKey);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * 按列表地址查出缓存主键，再取其缓存文件
     */
    public static File getCachedFileByUrl(ContentResolver cr, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Rows are sorted newest first by cache_time, so when several keys were saved for one
            // url, the most recent one decides the file.
            cursor = cr.query(tableUri(), null, "url = ?", new String[]{url}, "cache_time desc");
            if (cursor != null && cursor.moveToFirst()) {
                // The row's key is resolved on disk with temporary set to false, so a row whose
                // file has been deleted gives null.
                return getCachedFile(cr, cursor.getString(cursor.getColumnIndex("url_key")), false);
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "getCachedFileByUrl", e);
        } finally {
            // Closing in finally releases the cursor on the return path and on the exception path
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 以url为主键的列表缓存文件
     */
    public static File getCacheFile(String url) {
        // Uses the url itself as the key, as PreloadTask does when saving. Only the path is built;
        // the file may not exist.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return cacheFile(CACHE_TYPE.LIST_CACHE, url);
    }

    /**
     * 缓存主键在给定目录（或给定文件所在目录）中的文件
     */
    public static File getTargetFile(String cacheKey, File file) {
        if (TextUtils.isEmpty(cacheKey) || file == null) {
            return null;
        }
        // A directory gets the hashed name inside it; any other path gets it beside itself, e.g.
        // key k with .../list_cache/abc gives .../list_cache/<md5 of k>. A path that does not
        // exist is not a directory, so its parent is used, and a path with no parent yields null.
        File dir = file.isDirectory() ? file : file.getParentFile();
        return dir == null ? null : new File(dir, fileName(cacheKey));
    }

    /**
     * 把url分成网址部分（?与#之前）与参数部分
     */
    public static Pair<String, String> parseUrlPair(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        } else if (fragment >= 0) {
            end = fragment;
        }
        // The split character itself is dropped, and a url with neither character gets an empty
        // second part.
        String rest = end < url.length() ? url.substring(end + 1) : "";
        return new Pair<>(url.substring(0, end), rest);
    }

    /**
     * Deletes depth first so that each directory is empty before its own delete. If listFiles
     * returns null, the directory's delete is still tried and quietly fails when the directory is
     * not empty.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
