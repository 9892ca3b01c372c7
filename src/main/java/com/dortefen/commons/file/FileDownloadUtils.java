/*
 * Downloads files through the RxDataManager HTTP engine into a sub-folder of either external cache
 * or internal files storage. Each file is named after the last path segment of its URL.
 * requestResources has the engine write to name.download. When the engine returns a file, it is
 * renamed over any earlier copy, so the final name is only updated after a completed call. The
 * same getKey mapping backs exists, getRealPath and getFile. The delete and count helpers work on
 * the whole folder.
 */
package com.dortefen.commons.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.rx.RxDataManager;

import java.io.File;

/**
 * Downloads files into a sub directory of either<br/>
 * 1. externalstorage: the external cache directory<br/>
 * 2. internalstorage: the app's internal files directory<br/>
 */
public class FileDownloadUtils {

    private final static String TAG = LogUtil.makeLogTag(FileDownloadUtils.class);

    private static final String DOWN_SUFFIX = ".download";

    public enum DiskType {
        External(),
        Internal()
    }

    /**
     * Root for every file name this instance builds.
     */
    File mStorageDirectory;

    /**
     * Picks the base folder by disk type and creates subDirName under it; no .nomedia marker is
     * made here.
     */
    public FileDownloadUtils(final Context context, final DiskType dtype, final String subDirName) {
        File storageDirectory;
        switch (dtype) {
            case External:
                storageDirectory = StoragePathUtils.getExternalCacheDir();
                break;
            case Internal:
                storageDirectory = context.getFilesDir();
                break;
            default:
                throw new RuntimeException("the type=" + dtype + " is not supoort");
        }
        storageDirectory = new File(storageDirectory, subDirName);
        createDirectory(storageDirectory);
        mStorageDirectory = storageDirectory;
    }

    /**
     * 请求资源下载
     * @param uri 下载地址
     * @param hasRetry 重试机制
     */
    public void requestResources(final Uri uri, boolean hasRetry) {
        // Encoded last path segment of the URL, e.g. .../img/a.png?v=2 gives a.png.
        final String uriKey = getKey(uri);
        File cacheFile = getFile(uriKey + ".download");
        // A stale partial file from an earlier run is removed so the engine starts fresh.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        // The has-retry flag travels as the string "true" or "false" in a request parameter, and
        // setDownloadFile points the engine at the .download path.
        RxRequest request = new RxRequest<File>().setUrl(uri.toString())
                .setMethod(RxRequest.GET)
                .addHeader("Accept-Encoding",
                        "gzip,deflate")
                .addParam("com.dortefen.has-retry", "" + hasRetry)
                .setDownloadFile(cacheFile.getAbsolutePath())
                .setParser(new RxFileDownloadParser());
        try {
            // On success, the file the engine returns is the one renamed. On any throwable, the
            // stack trace is printed, the local .download file is removed and the existing file
            // is kept.
            File result = (File) RxDataManager.getHttpEngine().execSync(request).exec();
            cacheFile = result;
        } catch (Throwable e) {
            e.printStackTrace();
            cacheFile.delete();
            return;
        }

        File originFile = getFile(uriKey);
        // Renames only when no target exists or the old one was deleted; if that delete fails, the
        // data stays under the returned file's name.
        if (!originFile.exists() || (originFile.exists() && originFile.delete())) {
            cacheFile.renameTo(originFile);
        }
    }

    /**
     * Deletes every entry in the folder except the file for notThisUri, including .download
     * leftovers; File.delete removes a sub-folder only when it is empty.
     */
    public void deleteAllFilesExcept(final Uri notThisUri) {

        final String[] children = mStorageDirectory.list();
        // list returns null when the folder is missing or unreadable.
        if (children == null) {
            return;
        }
        final File thisFile = getFile(notThisUri);

        for (String child : children) {
            final File deleteFile = new File(mStorageDirectory, child);
            if (!deleteFile.getPath().equals(thisFile.getPath())) {
                deleteFile.delete();
            }
        }
    }

    /**
     * Removes each direct entry and logs its name at error level; non-empty sub-folders stay.
     */
    public void deleteAllFile() {

        final String[] children = mStorageDirectory.list();
        if (children == null) {
            return;
        }

        for (String child : children) {
            final File deleteFile = new File(mStorageDirectory, child);
            LOGGER.e(TAG, "  deleting: " + deleteFile.getName());
            deleteFile.delete();
        }
    }

    public boolean exists(final Uri uri) {
        return getFile(uri).exists();
    }

    public String getRealPath(final Uri uri) {
        return mStorageDirectory.toString() + File.separator + getKey(uri);
    }

    public File getFile(final Uri uri) {
        return new File(mStorageDirectory.toString() + File.separator + getKey(uri));
    }

    private File getFile(final String uriKey) {
        return new File(mStorageDirectory.toString() + File.separator + uriKey);
    }

    /**
     * Strips the query and keeps the last segment; a trailing slash keeps and encodes the whole
     * URL instead.
     */
    private String getKey(final Uri uri) {
        String uriString = uri.toString();
        int indexOf = uriString.indexOf("?");
        if (indexOf != -1) {
            uriString = uriString.substring(0, indexOf);
        }
        indexOf = uriString.lastIndexOf("/");
        if (indexOf > 0 && indexOf < uriString.length() - 1) {
            uriString = uriString.substring(indexOf + 1);
        }
        return Uri.encode(uriString);
    }

    /**
     * Only makes the folder; a failed mkdirs is not reported.
     */
    private static final void createDirectory(final File storageDirectory) {
        if (!storageDirectory.exists()) {
            storageDirectory.mkdirs();
        }
    }

    /**
     * 返回此缓存目录下的缓存文件数(递归查找)
     */
    public int getDirectoryFileNum() {
        return getDirectoryFileNum(mStorageDirectory);
    }

    /**
     * Counts files recursively and not folders; an unlistable folder counts as zero.
     */
    private int getDirectoryFileNum(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return 0;
        int num = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                num += getDirectoryFileNum(files[i]);
            } else {
                num++;
            }
        }
        return num;
    }

    public long getSDFreeSize() {
        try {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            long blockSize = sf.getBlockSize();
            long freeBlocks = sf.getAvailableBlocks();
            // Free bytes on the external storage root in whole megabytes; e.g. 262144 free
            // 4096-byte blocks give 1073741824 / 1024 / 1024 = 1024.
            return (freeBlocks * blockSize) / 1024 / 1024;
        } catch (Throwable e) {
            // Any failure is sent to the crash manager and 0 is returned.
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
        return 0;
    }
}
