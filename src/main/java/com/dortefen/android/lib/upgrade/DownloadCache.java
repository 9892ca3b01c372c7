/*
 * Caches downloaded files in one directory per instance, handing out one shared DownloadCache per
 * directory key through a static map. Every download entry point except downloadToPath ends in
 * downloadInternal. That method returns an existing file at once, or streams the URL into a
 * temporary sibling file, checks its MD5 when one is given, and renames it to the final name.
 * Progress, failure and success go to an optional Handler as message codes from UpgradeConstants,
 * which the upgrade service turns into notification updates. downloadInternal, exists and
 * getRealPath all derive the file name through getKey, so they agree on where a URL's file lives.
 */
package com.dortefen.android.lib.upgrade;

import android.content.Context;
import android.content.Intent;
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

public class DownloadCache {

   private static final String TAG = LogUtil.makeLogTag(DownloadCache.class);

    // 按目录缓存的实例
    private static final Map<String, DownloadCache> sMap = new HashMap<String, DownloadCache>();

    /**
     * 文件存储目录
     */
    private File mStorageDirectory;

    /**
     * 启动升级apk下载的服务
     *
     * @param context 上下文对象
     * @param pUri    apk下载地址
     */
    public static void startDownload(Context context, String pUri) {
        // The URL travels as the APK_URL_EXTRA string extra, which UpgradeApkService's
        // DownloadTask reads back.
        Intent intent = new Intent(context, UpgradeApkService.class);
        intent.putExtra(UpgradeConstants.APK_URL_EXTRA, pUri);
        try {
            // Any exception from startService is swallowed, so the caller gets no signal when the
            // service cannot start.
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 返回缓存对应文件夹
     * @param dir
     * @return
     */
    public static DownloadCache getInstance(String dir) {

        // The first call for a name creates the directory under the external cache dir; later
        // calls return that same instance.
        DownloadCache directory = sMap.get(dir);

        if (directory == null) {
            directory = new DownloadCache(dir);
            sMap.put(dir, directory);
        }
        return directory;
    }
    /**
     * 返回缓存对应文件夹
     *
     * @param dir
     * @return
     */
    public static DownloadCache getInstanceForDir(String parentDir, String dir) {
        // Plain concatenation with no separator, e.g. parentDir "/a" and dir "b" give the key
        // "/ab".
        String dirKey = parentDir + dir;
        DownloadCache directory = sMap.get(dirKey);
        if (directory == null) {
            directory = new DownloadCache(parentDir,dir);
            sMap.put(dirKey, directory);
        }
        return directory;
    }

    private DownloadCache(String dir) {
        this(StoragePathUtils.getExternalCacheDir().getPath(), dir);
    }

    private DownloadCache(String parentDir, String dirname) {
        // The directory is created eagerly so getFile paths have a parent; the field is set even
        // if mkdirs does not succeed.
        File dir = new File(parentDir, dirname);

        createDirectory(dir);
        mStorageDirectory = dir;
    }

    /**
     * 下载文件保存在本地，如果本地上已经存在,直接返回文件
     *
     * @param url     下载文件URL
     * @param context 上下文件对象
     * @return 保存在本地的文件对象
     */
    public Observable<File> download(Uri url, Context context) {
        // Chains down to no handler, 5 retries, no MD5, the default temp suffix and synchronous
        // execution.
        return downloadWithHandler(url,null,context);
    }

    public Observable<File> downloadWithHandler(Uri url, Handler pHandler,Context context) {
        return downloadWithRetries(url, pHandler, 5,context);
    }

    public Observable<File> downloadWithMd5(Uri url, Handler pHandler, int mRetryNumber, Context context,String md5) {
        return downloadWithMd5AndSuffix(url, pHandler, mRetryNumber,context,md5, null);
    }
    public Observable<File> downloadWithMd5AndSuffix(Uri url, Handler pHandler, int mRetryNumber, Context context,String md5,String suffix) {
        return downloadInternal(url, pHandler, mRetryNumber, context, md5, suffix, false);
    }
    public Observable<File> downloadAsync(Uri url, Handler pHandler, int mRetryNumber, Context context, String md5, String suffix) {
        return downloadInternal(url, pHandler, mRetryNumber, context, md5, suffix, true);
    }
    /**
     * Emits the final file on success, or a null item when the MD5 check or the rename fails, so
     * subscribers must treat null as failure; transport errors arrive through onError.
     */
    public Observable<File> downloadInternal(Uri url, final Handler pHandler, int mRetryNumber, Context context, final String md5, String suffix,boolean async) {
        final String key = getKey(url);
        final File cachedFile = getFile(key);

        // An existing final file is returned as complete: its MD5 is not rechecked and no handler
        // message is sent on this path.
        if (cachedFile.exists()) {
            LOGGER.d(TAG, key + "已经存在");
            return Observable.just(cachedFile);
        }

        // With no suffix, key "app.apk" becomes "app.apk" plus DOWNSUFFIX, i.e.
        // "app.apk.download", so a partial download never sits at the final name.
        final File tempFile = getFile(key + (TextUtils.isEmpty(suffix)?UpgradeConstants.DOWNSUFFIX:suffix));

        if (tempFile.exists()) {
            // A leftover temp file is removed first, so each call starts writing into an empty
            // file.
            tempFile.delete();
        }
        RxRequest rxRequest = new RxRequest<File>()
                .setUrl(url.toString())
                .setMethod(RxRequest.GET)
                .setContinuinglyTransferring(true)
                .setDownloadFile(tempFile.getAbsolutePath())
                .setParser(new RxFileDownloadParser())
                .setRetryTimes(mRetryNumber)
                .setRxCountListener(new RxCountListener.RxSimpleProgressListener() {

                    @Override
                    public void onDownloadProgress(int progrss) {
                        LOGGER.d("RxFileDownload", "progrss=" + progrss);
                        // Without a handler, progress is only logged.
                        if (pHandler == null) {
                            return;
                        }
                        Message msg = pHandler.obtainMessage(UpgradeConstants.UPDATE_DOWNLOAD_PROGRESS, progrss);
                        // Clearing queued progress before sending leaves at most one pending
                        // update, so a busy main thread shows the latest value instead of a
                        // backlog.
                        pHandler.removeMessages(UpgradeConstants.UPDATE_DOWNLOAD_PROGRESS);
                        pHandler.sendMessage(msg);
                    }
                });


        Observable<File> observable =  RxDataManager.getHttpEngine().exec(rxRequest).map(new Func1<File, File>() {
            @Override
            public File call(File file) {
                // The rename runs only after the MD5 check passes; with a null or empty md5 that
                // check always passes, so only the rename decides.
                if (verifyMd5(tempFile, md5) && tempFile.renameTo(cachedFile)) {
                    return cachedFile;
                }
                // Both names are removed on failure so a later call does not return a bad file
                // from the cache, and null is emitted instead of an error.
                cachedFile.delete();
                tempFile.delete();
                return null;
            }
        })
        .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (pHandler == null) {
                    return;
                }
                // Request errors are reported as DOWNLOAD_FAILED here and still propagate to the
                // subscriber's onError.
                pHandler.sendEmptyMessage(UpgradeConstants.DOWNLOAD_FAILED);
            }
        })
        .doOnNext(new Action1<File>() {
            @Override
            public void call(File file) {
                // Runs after map, so it receives either the renamed file or the null failure
                // marker.
                handleDownloadedFile(file);
            }

            public void handleDownloadedFile(File cachedFile) {
                if (pHandler == null) {
                    return;
                }
                // A null item means the MD5 mismatched or the rename failed.
                if (cachedFile == null) {
                    pHandler.sendEmptyMessage(UpgradeConstants.DOWNLOAD_FAILED);
                } else {
                    Message msg = pHandler.obtainMessage(UpgradeConstants.DOWNLOAD_SUCCESS);
                    pHandler.sendMessage(msg);
                }
            }

        });
        // With async true, subscription and request work move to the io scheduler; handler
        // messages are still delivered on the handler's own thread.
        return async?observable.subscribeOn(Schedulers.io()):observable;
    }

    public Observable<File> downloadWithRetries(Uri pUrl,Handler pHandler,int mRetryNumber,Context context) {
        return downloadWithMd5(pUrl,pHandler,mRetryNumber,context,null);
    }
    /**
     * 验证MD5
     *
     * @param file
     * @param pMd5
     * @return true if md5 matched otherwise false
     */
    public static boolean verifyMd5(File file, String pMd5) {
        // An empty expected hash means no check was requested, so the file passes.
        if (TextUtils.isEmpty(pMd5)) {
            LOGGER.d(TAG, "目标MD5为空，直接返回成功");
            return true;
        }
        MessageDigest dgs = null;
        InputStream fis = null;
        try {
            dgs = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e(TAG, "不支持MD5算法", e);
            // If the MD5 algorithm is unavailable the check is skipped and the file passes.
            return true;
        }
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            LOGGER.e(TAG, "没有找到匹配的MD5待验证文件", e1);
            return false;
        }
        byte[] buffer = new byte[8192];
        int length;
        try {
            // Reads 8 KB chunks until read returns -1 at end of stream.
            while ((length = fis.read(buffer)) > 0) {
                dgs.update(buffer, 0, length);
            }
            byte[] dgt = dgs.digest();
            // BigInteger drops leading zero bytes, so a digest starting 0x0a prints as "a..." with
            // 31 chars; %32s pads with spaces that become '0', restoring "0a...". The result is
            // lowercase hex and equals is case-sensitive, so pMd5 must be lowercase.
            String calculatedMd5 = String.format("%32s", new BigInteger(1, dgt).toString(16)).replace(' ', '0');
            boolean verified = true;
            if (calculatedMd5 != null && !calculatedMd5.equals(pMd5)) {
                verified = false;
            }
            LOGGER.d(TAG, verified ? "MD5验证一致" : "MD5验证不一致");
            return verified;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // fis is non-null here because a failed open already returned.
                fis.close();
            } catch (IOException e) {
                LOGGER.e(TAG, "关闭MD5输入流异常", e);
            }
        }
    }

    /**
     * 下载文件保存到指定路径
     *
     * @param url     下载文件URL
     * @param context 上下文件对象
     * @param cachePath 保存文件路径
     * @return 保存在本地的文件对象
     */
    public Observable<File> downloadToPath(Uri url, final Context context, String cachePath) {

        // Writes straight to cachePath with no temp file, cache lookup, MD5 check or progress
        // handler, and always subscribes on the io scheduler.
        LOGGER.d("TAG", "-------requestResource path=" + cachePath);

        File cachedFile = new File(cachePath);
        RxRequest rxRequest = new RxRequest<File>()
                .setUrl(url.toString())
                .setMethod(RxRequest.GET)
                .setContinuinglyTransferring(true)
                .setDownloadFile(cachedFile.getAbsolutePath())
                .setParser(new RxFileDownloadParser());
        return RxDataManager.getHttpEngine().exec(rxRequest).subscribeOn(Schedulers.io());
    }

    /**
     * 根据地址url判断本地的文件是否存在
     *
     * @param url
     * @return true if the resource exists and otherwise false
     */
    public boolean exists(Uri url) {
        return getFile(getKey(url)).exists();
    }

    /**
     * 根据地址url获取本地的存储路径
     *
     * @param url
     * @return the local storage file path
     */
    public String getRealPath(Uri url) {
        String key = getKey(url);
        // Same path that getFile(getKey(url)) produces, i.e. where downloadInternal places a
        // finished file.
        return mStorageDirectory.toString() + File.separator + key;

    }

    /**
     * 根据地址url获取本地文件名
     *
     * @param url
     * @return
     */
    public String getKey(Uri url) {
        return getFileName(url.toString());
    }

    public String getFileName(String url) {
        // The query string is cut first, so ".../app.apk?v=2" yields "app.apk".
        int start = url.indexOf("?");
        if (start != -1) {
            url = url.substring(0, start);
        }
        start = url.lastIndexOf("/");
        if (start > 0 && start < url.length() - 1) {
            url = url.substring(start + 1);
        }
        // Encoding keeps reserved characters out of the file name, e.g. "my app.apk" becomes
        // "my%20app.apk".
        return Uri.encode(url);
    }

    private static final void createDirectory(File pkg) {

        if (!pkg.exists()) {
            pkg.mkdirs();
        }
    }

    public File getFile(String key) {
        return new File(mStorageDirectory.toString() + File.separator + key);
    }

    public RandomAccessFile openRandomAccessFile(File file) {
        // Mode "rw" creates the file when absent; null is returned for a null file or a failed
        // open, so callers must check.
        if (file == null) {
            return null;
        }
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            LOGGER.d(TAG, "没有找到" + file.getName());
            return null;
        }
        return out;
    }

    public static void applyProxySettings(HttpRequestBase request) {

        String proxyHost = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        // A port of -1 or an empty host means no system proxy is set, and the request is left
        // unchanged.
        if (!TextUtils.isEmpty(proxyHost) && port != -1) {
            HttpHost host = new HttpHost(proxyHost, port);
            // Only this request's params change, so the proxy applies to this request alone.
            request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
        }
    }
}
