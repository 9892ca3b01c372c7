/*
 * Signs a bundle path by appending a slice of its MD5 string as a last path segment, and checks
 * paths signed that way. wrapPath and verify are inverses: verify splits off the last segment,
 * recomputes signOf on the rest and compares the two.
 */
package com.dortefen.rn.bundle;

import android.text.TextUtils;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.utils.Md5Util2;

import java.io.File;

/**
 * Description: bundle路径签名与校验
 */
public class BundlePathVerifier {

    private static final int signStart = 2;
    private static final int signEnd = 11;

    public static String wrapPath(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return "";
        }
        return originPath + File.separator + signOf(originPath);
    }

    public static BundlePathInfo verify(BundlePathInfo info) {
        WubaRNManager.getInstance().invokeFunction(BundlePathVerifier.class,"VerifyBundlePath %s",info.getWrappedPath());
        WubaRNLogger.d("VerifyBundlePath %s", info.getWrappedPath());
        if (TextUtils.isEmpty(info.getWrappedPath())) {
            return info;
        }

        // Example: wrapPath on /d/rn/a gives /d/rn/a/ followed by sign s. Here mark is s and
        // pathReal is /d/rn/a, with the extra 1 removing the separator before the mark.
        String[] paths = info.getWrappedPath().split(File.separator);

        // When splitting leaves no segments, the info is returned unverified and without a real
        // path.
        if (paths.length == 0) {
            return info;
        }
        String mark = paths[paths.length - 1];
        String pathReal = info.getWrappedPath().substring(0, info.getWrappedPath().length() - mark.length() - 1);
        info.setRealPath(pathReal);
        String sign = signOf(pathReal);

        WubaRNManager.getInstance().invokeFunction(BundlePathVerifier.class,"mark is %s , real path is %s, sign is %s",mark,pathReal, sign);
        WubaRNLogger.d("mark is %s , real path is %s, sign is %s", mark, pathReal, sign);

        boolean isVerified = mark.equals(sign);

        info.setVerified(isVerified);

        return info;
    }

    private static String signOf(String originPath) {

        String md5 = Md5Util2.MD532(originPath);

        if (TextUtils.isEmpty(md5)) {
            return "";
        }
        //取 md5 的第 2 到 11 位作为签名，长度不足时返回空串
        return md5.length() > 12 ? md5.substring(signStart, signEnd) : "";
    }
}
