/*
 * Downloads a large URL into a named folder under the external cache directory and can report
 * progress to an optional Handler. It resumes from partial data already on disk. Instances are
 * shared per folder name, and building one creates the folder and its .nomedia marker before any
 * download runs. requestResources maps the URL to a file name, appends each HTTP 206 reply to
 * name.download, and renames that file to the bare name once a read reaches end of stream. exists,
 * getRealPath and getFile resolve the same names the download writes.
 */
package com.dortefen.commons.file;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StoragePathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * FileName: DownBigFileUtils <br/>
 * Description: 下载大文件.
 * 需要显示进度，支持断点续传<br/>
 */

public class DownBigFileUtils {
    private static final String TAG = "DownBigFileUtils";

    private File mStorageDirectory;
    /**
     * One instance per sub-folder name, filled on demand by getDefaultInstance and never cleared.
     */
    private static final Map<String, DownBigFileUtils> sMap = new HashMap<>();

    /**
     * Returns the stored instance for dirName or creates and stores one; if the constructor
     * throws, nothing is stored and the next call tries again.
     */
    public static DownBigFileUtils getDefaultInstance(final String dirName) {
        DownBigFileUtils cacher = sMap.get(dirName);
        if (cacher == null) {
            cacher = new DownBigFileUtils(dirName);
            sMap.put(dirName, cacher);
        }
        return cacher;
    }

    /**
     * Resolves externalCacheDir/subDirName and throws a runtime exception when the folder or its
     * .nomedia marker cannot be made.
     */
    private DownBigFileUtils(final String subDirName) {
        File storageDirectory = new File(StoragePathUtils.getExternalCacheDir()
                + File.separator + subDirName);
        createDirectory(storageDirectory);
        mStorageDirectory = storageDirectory;
    }

    public void requestResources(final Uri uri) {
        requestResources(uri, null);
    }

    public void requestResources(final Uri uri, final Handler handler) {
        requestResources(uri, handler, 5);
    }

    /**
     * Runs the network and file work on the calling thread and returns when done. The handler gets
     * what 10 with a Long percentage for progress, and an empty what 9 when the tries run out.
     */
    public void requestResources(final Uri uri, final Handler handler, int tryTimeCount) {
        // Zero or negative counts become one, so at least one attempt is made.
        tryTimeCount = tryTimeCount > 0 ? tryTimeCount : 1;
        final String uriKey = getKey(uri);
        File cacheFile = getFile(uriKey + ".download");
        // Bytes kept from an earlier call; e.g. a 2048-byte video.mp4.download makes the first
        // request start at byte 2048.
        long initial = cacheFile.exists() ? cacheFile.length() : 0;
        // Bytes appended during this call, summed over all attempts.
        long curSize = 0;

        boolean bresult = true;
        boolean bdownfinish = false;
        OutputStream fos = null;

        // Stops after tryTimeCount attempts, on interrupt, or once an attempt completes the file.
        for (int i = 0; i < tryTimeCount && bresult && !bdownfinish; i++) {

            LOGGER.w(TAG, "&&&&&&&&&&&&& i=" + i + "; curSize=" + curSize);
            // An interrupt ends the loop with bresult false, which also stops the what 9 message
            // below.
            if (Thread.currentThread().isInterrupted()) {
                bresult = false;
                break;
            }

            //使用URL绑定
            HttpURLConnection conn = null;
            try {
                URL url = new URL(uri.toString());
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                conn = httpConnection;
                conn.setConnectTimeout(5000);
                // The Range header set next asks for everything after the bytes held, e.g. 2048 on
                // disk plus 1024 written by an earlier try gives bytes=3072-.
                conn.setRequestMethod("GET");
                //断点续传
                conn.setRequestProperty("Range", "bytes=" + (initial + curSize) + "-");
                conn.setRequestProperty("Connection", "Keep-Alive");

                // Any status other than 206, even a full 200 reply, skips the write block; the
                // attempt only disconnects and the loop tries again.
                int responseCode = conn.getResponseCode();
                LOGGER.w(TAG, "&&&&&&&&&&&&&code = " + responseCode + "; i=" + i + "; curSize=" + curSize);
                //返回206时说明支持断点续传
                if ( 206 == responseCode ) {
                    // Length of the returned range; a missing header makes parseLong throw, which
                    // ends this attempt in the catch.
                    long volume = Long.parseLong(conn.getHeaderField("content-length"));
                    InputStream inStream = new BufferedInputStream(conn.getInputStream());
                    // Append mode makes new bytes follow the partial data already in the .download
                    // file.
                    fos = new BufferedOutputStream(new FileOutputStream(cacheFile, true));

                    // 下载文件
                    // 每次读取1024bytes
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    do {
                        if (handler != null) {
                            // Progress is sent before each read with integer division: initial
                            // 1000, curSize 500 and volume 3000 give 1500 * 100 / 4000 = 37.
                            Message msg = handler.obtainMessage(10,
                                    (curSize + initial) * 100 / (volume + initial));
                            // Drops queued progress so the handler holds only the newest value.
                            handler.removeMessages(10);
                            handler.sendMessage(msg);
                        }

                        len = inStream.read(buffer);
                        // read returns -1 at end of stream, the only way an attempt counts as
                        // complete.
                        if (len <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        curSize += len;
                        // Checked after each chunk; the partial .download file stays on disk for a
                        // later call to resume.
                        if (Thread.currentThread().isInterrupted()) {
                            bresult = false;
                            break;
                        }
                    } while (true);
                    fos.close();

                    // A complete read renames name.download to name and sets bdownfinish, which
                    // ends the retry loop.
                    if (bresult) {
                        // 文件下载成功后，将其重命名为原文件
                        cacheFile.renameTo(getFile(uriKey));
                        bdownfinish = true;
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                // Bad URL, connection, header or I/O errors end just this attempt; the next one
                // resumes from initial + curSize.
                LOGGER.w(TAG, "Exception=" + e.getMessage());
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        // ignore
                    }
                }
            }
        }

        // Sent only when every try ran without finishing and without an interrupt; success sends
        // nothing here.
        if (bresult && !bdownfinish) {
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        }
    }

    public boolean exists(final Uri uri) {
        final String uriKey = getKey(uri);
        return getFile(uriKey).exists();
    }

    public String getRealPath(final Uri uri) {
        return mStorageDirectory.toString() + File.separator + getKey(uri);
    }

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
     * Makes the folder if absent, logging its state and that of its parent and grandparent, then
     * ensures an empty .nomedia file so media scanners skip it.
     */
    private static final void createDirectory(final File storageDirectory) {
        //创建目录
        if (!storageDirectory.exists()) {
            LOGGER.d(TAG, "Trying to create storageDirectory: " +
                    storageDirectory.mkdirs());
            LOGGER.d(TAG, "Exists: " + storageDirectory + " " +
                    storageDirectory.exists());
            LOGGER.d(TAG, "State: " + Environment.getExternalStorageState());
            LOGGER.d(TAG, "Isdir: " + storageDirectory + " " +
                    storageDirectory.isDirectory());
            LOGGER.d(TAG, "Readable: " + storageDirectory + " " +
                    storageDirectory.canRead());
            LOGGER.d(TAG, "Writable: " + storageDirectory + " " +
                    storageDirectory.canWrite());
            File parent = storageDirectory.getParentFile();
            LOGGER.d(TAG, "Exists: " + parent + " " +
                    parent.exists());
            LOGGER.d(TAG, "Isdir: " + parent + " " +
                    parent.isDirectory());
            LOGGER.d(TAG, "Readable: " + parent + " " +
                    parent.canRead());
            LOGGER.d(TAG, "Writable: " + parent + " " +
                    parent.canWrite());
            parent = parent.getParentFile();
            LOGGER.d(TAG, "Exists: " + parent + " " +
                    parent.exists());
            LOGGER.d(TAG, "Isdir: " + parent + " " +
                    parent.isDirectory());
            LOGGER.d(TAG, "Readable: " + parent + " " +
                    parent.canRead());
            LOGGER.d(TAG, "Writable: " + parent + " " +
                    parent.canWrite());
        }
        //创建.nomedia文件，隐藏
        final File outFile = new File(storageDirectory, ".nomedia");
        if (!outFile.exists()) {
            try {
                LOGGER.d(TAG,
                        "Created file: " + outFile + " " +
                                outFile.createNewFile());
            } catch (IOException e) {
                LOGGER.d(TAG,
                        "Unable to create .nomedia file for some reason.", e);
                // Turns the failure into an unchecked exception, so construction fails.
                throw new IllegalStateException(
                        "Unable to create nomedia file.");
            }
        }

        // Final check whatever mkdirs returned: the folder must be a directory holding the marker.
        if (!storageDirectory.isDirectory() || !outFile.exists()) {
            throw new RuntimeException(
                    "Unable to create storage directory and nomedia file.");
        }
    }

    /**
     * Joins folder and key without encoding; pass a key from getKey, with or without .download, to
     * match what downloads write.
     */
    public File getFile(final String uriKey) {
        return new File(mStorageDirectory.toString() + File.separator + uriKey);
    }

}
