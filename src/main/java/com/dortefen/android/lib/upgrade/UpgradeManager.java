/*
 * Downloads files into one storage directory per cached instance, naming each file after the last
 * path segment of its URL. download returns an existing file at once. Otherwise it fetches into a
 * suffixed temp file, optionally checks the MD5 and renames the temp file into place, reporting
 * progress, success and failure to an optional Handler with the codes in UpgradeConstant.
 * Instances come only from getInstance, which caches them in a static map. The other helpers start
 * the download service, derive keys and paths, open files, and apply the system proxy to an Apache
 * request.
 */
package com.dortefen.android.lib.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpgradeManager {

    private static final String TAG = LogUtil
            .makeLogTag(UpgradeManager.class);

    /**
     * Keyed by name for getInstance(name) and by dir + name for getInstance(dir, name); entries
     * are added, and nothing in this class removes them.
     */
    private static final Map<String, UpgradeManager> sMap = new HashMap<String, UpgradeManager>();
    // 安装包下载存放的文件夹
    private File mStorageDirectory;

    private UpgradeManager(String name) {
        this(StoragePathUtils.getExternalCacheDir().getPath(), name);
    }

    /**
     * 启动下载服务
     *
     * @param context    context对象
     * @param serviceUri 下载包路径
     */
    public static void startDownloadService(Context context, String serviceUri) {
        // Passes the URL to UpgradeApkService under APK_URL_KEY. Any exception from startService
        // is caught and dropped, so the caller gets no failure signal.
        Intent intent = new Intent(context, UpgradeApkService.class);
        intent.putExtra(UpgradeConstant.APK_URL_KEY, serviceUri);
        try {
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    public static UpgradeManager getInstance(String name) {
        UpgradeManager upgradeManager = sMap.get(name);
        if (null == upgradeManager) {
            upgradeManager = new UpgradeManager(name);
            sMap.put(name, upgradeManager);
        }
        return upgradeManager;
    }

    public static UpgradeManager getInstance(String dir, String name) {
        // The key is plain concatenation without a separator: dir "/a/b" and name "c" give the key
        // "/a/bc", while the directory created is /a/b/c.
        String url = dir + name;
        UpgradeManager upgradeManager = sMap.get(url);
        if (null == upgradeManager) {
            upgradeManager = new UpgradeManager(dir, name);
            sMap.put(url, upgradeManager);
        }
        return upgradeManager;
    }

    /**
     * Creates the directory and its parents when missing, so paths from getFile point into that
     * folder.
     */
    private UpgradeManager(String parent, String name) {
        File file = new File(parent, name);
        createDirectory(file);
        this.mStorageDirectory = file;
    }

    public Observable<File> download(Uri uri, Context context) {
        return download(uri, null, context);
    }

    public Observable<File> download(Uri uri, Handler handler, Context context) {
        // Defaults to 5 retries with no MD5 and no suffix; every overload ends in the
        // seven-argument download.
        return download(uri, handler, 5, context);
    }

    public Observable<File> download(Uri uri, Handler handler, int retryTimes, Context context, String md5) {
        return download(uri, handler, retryTimes, context, md5, null);
    }

    public Observable<File> download(Uri uri, final Handler handler, int retryTimes, Context context, final String md5, final String suffix) {
        return download(uri, handler, retryTimes, context, md5, suffix, false);
    }

    public Observable<File> downloadAsync(Uri uri, final Handler handler, int retryTimes, Context context, final String md5, final String suffix) {
        return download(uri, handler, retryTimes, context, md5, suffix, true);
    }

    public Observable<File> download(Uri uri, final Handler handler, int retryTimes, Context context, final String md5, final String suffix, boolean async) {
        // The existence check and the temp-file deletion below run when download is called, not
        // when the Observable is subscribed.
        String key = getKey(uri);
        final File file = getFile(key);
        // A file already at the final path is returned at once, with no request, no MD5 check and
        // no Handler message.
        if (file.exists()) {
            LOGGER.d(TAG, key + "已经存在");
            return Observable.just(file);
        }

        // A null or empty suffix falls back to DOWNSUFFIX, so for the key app.apk the temp file is
        // app.apk.download in the same directory.
        final String sufix = TextUtils.isEmpty(suffix) ? UpgradeConstant.DOWNSUFFIX : suffix;
        final File tempFile = getFile(key + sufix);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        RxRequest<File> request = new RxRequest<File>().setUrl(uri.toString()).setMethod(RxRequest.GET)
                .setContinuinglyTransferring(true)
                .setDownloadFile(tempFile.getAbsolutePath())
                .setParser(new RxFileDownloadParser())
                .setRetryTimes(retryTimes)
                .setRxCountListener(new RxCountListener.RxSimpleProgressListener() {
                    public void onDownloadProgress(int progress) {
                        LOGGER.d("RxFileDownload", "progrss=" + progress);
                        if (handler == null) {
                            return;
                        }
                        Message message = handler.obtainMessage(UpgradeConstant.UPDATE_DOWNLOAD_PROGRESS, Integer.valueOf(progress));
                        // Removing queued progress messages leaves at most one pending progress
                        // update, so the Handler sees the latest percentage. The new message is
                        // obtained but not yet queued, so removeMessages does not drop it.
                        handler.removeMessages(UpgradeConstant.UPDATE_DOWNLOAD_PROGRESS);
                        handler.sendMessage(message);
                    }
                });

        Observable<File> observable = RxDataManager.getHttpEngine()
                .exec(request)
                .map(new Func1<File, File>() {
                    // Checks tempFile, not the emitted downloadedFile. A failed MD5 check or a
                    // failed rename deletes both files and emits null instead of an error;
                    // doOnNext turns that null into DOWNLOAD_FAILED.
                    public File call(File downloadedFile) {
                        // 对下载成功的文件进行MD5校验
                        if (!verifyMd5(tempFile, md5)) {
                            file.delete();
                            tempFile.delete();
                            return null;
                        }
                        // 校验成功，重命名缓存文件
                        if (tempFile.renameTo(file)) {
                            return file;
                        }
                        file.delete();
                        tempFile.delete();
                        return null;
                    }
                }).doOnError(new Action1<Throwable>() {
                    // Errors from the request or from the map step send DOWNLOAD_FAILED, and the
                    // error still reaches the subscriber.
                    public void call(Throwable throwable) {
                        if (handler == null) {
                            return;
                        }
                        handler.sendEmptyMessage(UpgradeConstant.DOWNLOAD_FAILED);
                    }
                }).doOnNext(new Action1<File>() {
                    public void call(File file) {
                        if (handler == null) {
                            return;
                        }
                        if (file == null) {
                            handler.sendEmptyMessage(UpgradeConstant.DOWNLOAD_FAILED);
                            return;
                        }
                        Message message = handler.obtainMessage(UpgradeConstant.DOWNLOAD_COMPLETE);
                        handler.sendMessage(message);
                    }
                });

        // async only adds subscribeOn(Schedulers.io()); the other path applies no scheduler here.
        if (async) {
            return observable.subscribeOn(Schedulers.io());
        } else {
            return observable;
        }
    }

    public Observable<File> download(Uri uri, final Handler handler, int retryTimes, Context context) {
        return download(uri, handler, retryTimes, context, null);
    }

    /**
     * @return 是否校验成功, true：校验成功，false:校验失败
     */
    public static boolean verifyMd5(File file, String md5) {
        // Starts true, so an empty expected MD5 or a missing MD5 algorithm counts as a match,
        // while a missing file or a read error counts as a mismatch.
        boolean result = true;
        if (TextUtils.isEmpty(md5)) {
            LOGGER.d(TAG, "目标MD5为空，直接返回成功");
            return result;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e(TAG, "不支持MD5算法", e);
            // 设备不支持MD5，直接返回成功
            return result;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            LOGGER.e(TAG, "没有找到匹配的MD5待验证文件", e);
            return false;
        }
        byte[] buffer = new byte[8192];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5bytes = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5bytes);
            // The digest is printed as lowercase hex and left-padded with zeros to 32 characters;
            // a hash whose first byte is 0x0f would otherwise print only 31 digits. The comparison
            // uses equals, so an uppercase expected MD5 never matches.
            String fileMd5 = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
            if (fileMd5 != null) {
                result = fileMd5.equals(md5);
            }
            // 如果文件的md5值为空，无条件的接受下载
        } catch (IOException e) {
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LOGGER.e(TAG, "关闭MD5输入流异常", e);
            }
        }
        LOGGER.d(TAG, result ? "MD5验证一致" : "MD5验证不一致");
        return result;
    }

    /**
     * 将下载的数据写入到指定的文件中
     */
    public Observable<File> downloadToPath(Uri uri, Context context, String path) {
        LOGGER.d("TAG", "-------requestResource path=" + path);
        final File file = new File(path);
        // Writes straight to the given path on the io scheduler, with no existence check, temp
        // file, MD5 check, retry setting or Handler.
        RxRequest<File> request = new RxRequest<File>().setUrl(uri.toString())
                .setMethod(RxRequest.GET)
                .setContinuinglyTransferring(true)
                .setDownloadFile(file.getAbsolutePath())
                .setParser(new RxFileDownloadParser());
        return RxDataManager.getHttpEngine()
                .exec(request)
                .subscribeOn(Schedulers.io());
    }

    public boolean exists(Uri uri) {
        String key = getKey(uri);
        return getFile(key).exists();
    }

    public String getRealPath(Uri uri) {
        String key = getKey(uri);
        return mStorageDirectory.toString() + File.separator + key;
    }

    public String getKey(Uri uri) {
        return buildKey(uri.toString());
    }


    public String buildKey(String fileName) {
        // 去掉参数
        int spl = fileName.indexOf("?");
        if (spl != -1) {
            fileName = fileName.substring(0, spl);
        }
        // 获取真实地址
        int ndx = fileName.lastIndexOf("/");
        if (ndx > 0 && ndx < (fileName.length() - 1)) {
            fileName = fileName.substring(ndx + 1);
        }
        fileName = Uri.encode(fileName);
        return fileName;
    }

    private static final void createDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * 获取文件对象
     */
    public File getFile(String fileName) {
        return new File(mStorageDirectory.toString() + File.separator + fileName);
    }

    /**
     * 获取文件读写IO流
     */
    public RandomAccessFile openRandomAccessFile(File file) {
        // Returns null for a null file or when the file cannot be opened; mode "rw" creates the
        // file if it does not exist.
        if (file == null) {
            return null;
        }
        try {
            return new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            LOGGER.d(TAG, "没有找到" + file.getName());
            return null;
        }
    }

    /**
     * 设置系统代理
     */
    public static void applyProxy(HttpRequestBase request) {
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        // The proxy is set only when a non-empty host and a port other than -1 are both reported;
        // otherwise the request is left unchanged.
        if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }
}
