/*
 * Downloads resources into one cache folder and maps each URL to a stable file name inside it. The
 * constructor picks the external cache or the internal files directory as the base, adds the given
 * folder name and creates it. requestResources downloads under a temporary name ending in the
 * download suffix and renames the file to its final key only once the download returns, so exists
 * and getFile see only finished files. getKey derives that name from the URL.
 */
package com.dortefen.share.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Function:创建文件夹，对下载文件存储处理
 */
public class FileDownloadUtils {

    public static enum DiskType
    {
        External, Internal;
    }
    private static final String TAG = "FileDownloadUtils";
    private static final String DOWN_SUFFIX = ".download";
    /**
     * Root folder for every file this instance manages; it is set once in the constructor.
     */
    File mStorageDirectory;


    /**
     * @param context
     * @param type
     * @param dirName
     */
    public FileDownloadUtils(Context context, DiskType type, String dirName) {
        File mianDir = null;
        switch (type) {
            case External:
                mianDir = StoragePathUtils.getExternalCacheDir();
                break;
            case Internal:
                mianDir = context.getFilesDir();
                break;
            default:
                throw new RuntimeException("the type=" + type
                        + " is not supoort");
        }

        // The folder is created eagerly, so later downloads can write into it without checking
        // first.
        mStorageDirectory = new File(mianDir, dirName);
        // 创建文件夹
        createDirectory(mStorageDirectory);
    }

    // 下载资源
    public void requestResources(final Uri url,boolean retry) {

        // 清理残留的.download文件
        File downloadingFile = getFile(getKey(url) + DOWN_SUFFIX);
        // Removes a partial file left by an earlier interrupted attempt, so the download starts
        // from empty.
        if (downloadingFile.exists()) {
            downloadingFile.delete();
        }
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept-Encoding", "gzip,deflate");

            Map<String, String> params =  new HashMap<String, String>();
            // The retry flag is sent to the network layer as the string "true" or "false".
            params.put("com.dortefen.has-retry", ""+retry);
            File file = WubaShareInitializer.instance().getNetWork().downloadSync(url.toString(),
                    INetWork.Method.GET, downloadingFile.getAbsolutePath(), headers, params);
            // Any failure, including a null file from the download, is caught and logged and
            // leaves no file under the final name.
            file.renameTo(getFile(getKey(url)));
        } catch (Throwable e) {
            ShareLogger.error(TAG, "=====3======", e);
        }
    }

    public boolean exists(Uri url) {
        File file = getFile(url);

        // Checks only the final name, so a download still in progress reports false.
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据请求获得文件在滴上的路径 功能:
     *
     * @param url
     * @return
     */
    public String getRealPath(Uri url) {

        String filePath = mStorageDirectory.toString() + File.separator
                + getKey(url);

        return filePath;
    }

    public File getFile(Uri url) {
        File file = new File(mStorageDirectory.toString() + File.separator
                + getKey(url));
        return file;
    }

    private File getFile(String fileName) {
        File file = new File(mStorageDirectory.toString() + File.separator
                + fileName);
        return file;
    }

    /**
     * load地址按照一定的规则转化成文件名称 功能:
     *
     * @param url
     * @return
     */
    private String getKey(Uri url) {
        String fileName = url.getPath();
        if (!TextUtils.isEmpty(fileName)) {
            return Uri.encode(fileName.replace("/","_"));
        } else {
            // Fallback for URIs with no path: strip any query, then keep the text after the last
            // slash unless that slash is the first or last character; for example abc?x gives abc.
            fileName = url.toString();
            int gIndex = fileName.indexOf("?");
            if (gIndex != -1) {
                fileName = fileName.substring(0, gIndex);
            }
            int last = fileName.lastIndexOf("/");
            if (last > 0 && last < (fileName.length() - 1)) {
                fileName = fileName.substring(last + 1);
            }
        }
        return Uri.encode(fileName);
    }

    private static void createDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

}
