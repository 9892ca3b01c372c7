/*
 * Downloads one URL into a fixed file name inside the app's private files/loadingImg folder,
 * replacing any earlier copy, and reports the outcome to an optional Handler. Each
 * requestResources call deletes leftover partial data, then tries up to tryTimeCount times. It
 * appends HTTP 206 replies to name.download and resumes later tries from the bytes already written
 * in that call. On a complete read the old file is deleted, the partial one is renamed over it,
 * and message 11 is sent; if every try fails without an interrupt, message 9 is sent. The static
 * picFile and picFastFile look up fixed image names inside a given folder.
 */
package com.dortefen.commons.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.dortefen.commons.log.LOGGER;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新文件<br/>
 */

public class DownFileUtils {

    private static final String TAG = "DownFileUtils";

    /**
     * The files/loadingImg folder in the app's private storage, the same for every instance.
     */
    private File mDirectory;

    /**
     * Name of the file each download writes; the partial copy is this name plus .download.
     */
    private String mFileName;

    public DownFileUtils(Context context, String filename) {

        //存放路径
        File storageDirectory = new File(context.getFilesDir()
                + File.separator + "loadingImg");
        // Throws a runtime exception if the folder or its .nomedia marker is missing afterwards.
        createDirectory(storageDirectory);
        mDirectory = storageDirectory;

        mFileName = filename;
    }

    /**
     *
     * @param path directory to look in
     * @return path of the jpg or png image, or null
     */
    public static String picFile(String path) {
        // Checks loading_img.jpg before loading_img.png, so the jpg path wins when both exist.
        String imgName = "loading_img";
        String[] suffix = {"jpg", "png"};
        if (new File(path + File.separator + imgName + "." + suffix[0]).exists()) {
            return path + File.separator + imgName + "." + suffix[0];
        } else if (new File(path + File.separator + imgName + "." + suffix[1]).exists()) {
            return path + File.separator + imgName + "." + suffix[1];
        }
        return null;
    }

    /**
     *
     * @param path directory to look in
     * @return path of the jpg or png image, or null
     */
    public static String picFastFile(String path) {
        // Same lookup as picFile for fast_speak_img, again preferring the jpg.
        String imgName = "fast_speak_img";
        String[] suffix = {"jpg", "png"};
        if (new File(path + File.separator + imgName + "." + suffix[0]).exists()) {
            return path + File.separator + imgName + "." + suffix[0];
        } else if (new File(path + File.separator + imgName + "." + suffix[1]).exists()) {
            return path + File.separator + imgName + "." + suffix[1];
        }
        return null;
    }

    public void requestResources(final Uri uri) {
        requestResources(uri, null);
    }

    public void requestResources(final Uri uri, final Handler handler) {
        requestResources(uri, handler, 5);
    }

    /**
     * 下载文件，失败时重试
     * @param uri 下载地址
     * @param handler 接收结果消息，可为null
     * @param tryTimeCount 最多尝试次数
     */
    public void requestResources(final Uri uri, final Handler handler, int tryTimeCount) {
        // Zero or negative counts become one, so at least one try is made.
        tryTimeCount = tryTimeCount > 0 ? tryTimeCount : 1;
        // A leftover partial file is deleted, so each call starts at byte 0 instead of resuming an
        // older call.
        File cacheFile = getFile(mFileName + ".download");
        if ( cacheFile.exists() ) {
            cacheFile.delete();
            cacheFile = getFile(mFileName + ".download");
        }
        // Bytes appended during this call; later tries in the same call resume from here.
        long curSize = 0;

        boolean bresult = true;
        boolean bdownfinish = false;
        OutputStream fos = null;

        // Up to tryTimeCount tries, ending early on interrupt or once one try finishes the file.
        for (int i = 0; i < tryTimeCount && bresult && !bdownfinish; i++) {

            LOGGER.w(TAG, "&&&&&&&&&&&&& i=" + i + "; curSize=" + curSize);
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
                conn.setRequestMethod("GET");
                // With initial fixed at 0 the Range start is just curSize: bytes=0- at first,
                // bytes=4096- after a try that wrote 4096 bytes before failing.
                long initial = 0;
                //断点续传
                conn.setRequestProperty("Range", "bytes=" + (initial + curSize) + "-");
                conn.setRequestProperty("Connection", "Keep-Alive");

                // A reply other than 206, even a full 200, writes nothing and the try just
                // disconnects; if all tries get such replies the handler receives 9.
                int responseCode = conn.getResponseCode();
                LOGGER.w(TAG, "&&&&&&&&&&&&&code = " + responseCode + "; i=" + i + "; curSize=" + curSize);
                //返回206时说明支持断点续传
                if ( 206 == responseCode ) {
                    // 缺少content-length时本次尝试失败
                    Long.parseLong(conn.getHeaderField("content-length"));
                    InputStream inStream = new BufferedInputStream(conn.getInputStream());
                    // Append mode keeps bytes written by earlier tries of this call.
                    fos = new BufferedOutputStream(new FileOutputStream(cacheFile, true));

                    // 下载文件
                    // 每次读取1024bytes
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    do {
                        // No progress is reported; the loop stops at end of stream (read returns
                        // -1) or on interrupt.
                        len = inStream.read(buffer);
                        if (len <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                        curSize += len;
                        // An interrupt keeps the partial file, sets bresult false and leads to no
                        // handler message at all.
                        if (Thread.currentThread().isInterrupted()) {
                            bresult = false;
                            break;
                        }
                    } while (true);
                    fos.close();

                    // Reached only after the read hit end of stream without an interrupt.
                    if (bresult) {
                        // 文件下载成功后，将其重命名为原文件
                        if (getFile(mFileName).exists()) {
                            // The old file is removed first so the rename puts the new one in its
                            // place.
                            getFile(mFileName).delete();
                        }
                        cacheFile.renameTo(getFile(mFileName));
                        bdownfinish = true;

                        // Message 11 is sent after the rename step and ends the retry loop through
                        // bdownfinish.
                        if (handler != null) {
                            handler.sendEmptyMessage(11);
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                // Bad URL, connection, missing content-length or write errors end just this try;
                // the stream is closed and the loop goes on.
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

        // Message 9 means every try ran without finishing and without an interrupt.
        if (bresult && !bdownfinish) {
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        }
    }

    /**
     * Makes the folder if absent, logging its state and that of its parent and grandparent, then
     * adds an empty .nomedia file so media scanners skip it.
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
        // An IOException while creating the marker becomes an IllegalStateException.
        if (!outFile.exists()) {
            try {
                LOGGER.d(TAG,
                        "Created file: " + outFile + " " +
                                outFile.createNewFile());
            } catch (IOException e) {
                LOGGER.d(TAG,
                        "Unable to create .nomedia file for some reason.", e);
                throw new IllegalStateException(
                        "Unable to create nomedia file.");
            }
        }

        // Whatever mkdirs returned, the folder must end up a directory holding the marker.
        if (!storageDirectory.isDirectory() || !outFile.exists()) {
            throw new RuntimeException(
                    "Unable to create storage directory and nomedia file.");
        }
    }

    /**
     * Plain join of folder and name; requestResources passes mFileName with or without .download.
     */
    public File getFile(final String uriKey) {
        return new File(mDirectory.toString() + File.separator + uriKey);
    }

}
