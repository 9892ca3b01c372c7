/*
 * Reads the first signing certificate of an installed package or of a package archive as raw
 * bytes. Both public entry points fetch a PackageInfo with GET_SIGNATURES and pass it to
 * getSignatureBytes. As a result, a package that is not installed, a missing file or an empty
 * signature list all come back as null.
 */
package com.dortefen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dortefen.commons.log.LOGGER;

import java.io.File;

/**
 * 提取验证包签名的一些方法
 */

public class PackageSignatureUtils {

    private static final String TAG = "al";

    /**
     * 获取已安装PM签名list数组中第一个的签名字节数组
     */
    public static byte[] getInstalledSignature(Context context,String packageName) {
        PackageInfo packageInfo = getInstalledPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        byte[] signatureBytes = getSignatureBytes(packageInfo);
        return signatureBytes;
    }

    /**
     * 获取pkg签名list数组中第一个的签名字节数组 获取压缩包签名的字节数组
     */
    public static byte[] getArchiveSignature(Context context,String packageArchivePath) {
        PackageInfo packageInfo = getArchivePackageInfo(context, packageArchivePath, PackageManager.GET_SIGNATURES);
        byte[] signatureBytes = getSignatureBytes(packageInfo);
        return signatureBytes;
    }

    /**
     * Returns null when the package is not installed; the lookup error is logged, not thrown.
     */
    public static PackageInfo getInstalledPackageInfo(Context context,String pkgName, int flag) {
        PackageInfo packageInfo = null;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(pkgName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(TAG, "PackageUtil.getInstalledPackage " + pkgName+ " NameNotFound", e);
        }
        return packageInfo;
    }

    /**
     * 获取压缩包安装包信息
     *
     * @param flag PackageManager.GET_ACTIVITIES（获取activity等等信息） PackageManager.GET_CONFIGURATIONS PackageManager.GET_GIDS PackageManager.GET_INSTRUMENTATION PackageManager.GET_PERMISSIONS PackageManager.GET_PROVIDERS PackageManager.GET_RECEIVERS PackageManager.GET_SERVICES PackageManager.GET_SIGNATURES PackageManager.GET_URI_PERMISSION_PATTERNS
     */
    public static PackageInfo getArchivePackageInfo(Context context,String archivePath, int flag) {
        // A path that does not exist returns null without asking the package manager. For an
        // existing file, the result of getPackageArchiveInfo is returned as is, and it is null
        // when the archive cannot be parsed.
        if (new File(archivePath).exists()) {
            return context.getApplicationContext().getPackageManager().getPackageArchiveInfo(archivePath, flag);
        }
        return null;
    }
    /**
     * 从传入值中获取出签名集合中的第一个字节数组
     */
    public static byte[] getSignatureBytes(PackageInfo info) {
        byte[] signature = null;
        // Only index 0 is used, and any further signatures are ignored.
        if (info != null && info.signatures != null && info.signatures.length > 0) {
            Signature signature1 = info.signatures[0];
            if (signature1 != null) {
                signature = signature1.toByteArray();
            }
        }

        return signature;
    }
}
