/*
 * Around advice that signs and checks bundle paths passed as the first argument of intercepted
 * calls. aroundWrapPath replaces that argument with the path plus a signature segment.
 * aroundVerify requires the path to lie under bundleDir, checks the signature through
 * BundlePathVerifier, and passes on the real path without the segment. In debug mode both advices
 * proceed with the arguments untouched.
 */
package com.dortefen.rn.bundle;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.aspect.interceptor.AspectInterceptor;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.config.RNConfig;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 加载bundle路径切面
 */
public class BundlePathAspect implements AspectInterceptor {

    /**
     * aroundVerify refuses any path that does not contain this segment.
     */
    private static final String bundleDir = "/com.dortefen/files/rn/";

    @Override
    public Object aroundVerify(ProceedingJoinPoint point) {

        if (RNConfig.getInstance().isDebug()) { //debug
            try {
                return point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        Object[] objects = point.getArgs();// 获取被拦截方法的参数

        if (objects == null) {
            try {
                return point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        String originPath = objects[0].toString();
        WubaRNManager.getInstance().invokeFunction(BundlePathAspect.class,"start check bundle path ",originPath);
        WubaRNLogger.d("start check bundle path ", originPath);
        // A path outside bundleDir returns null without calling the intercepted method at all.
        if (!originPath.contains(bundleDir)) {
            WubaRNManager.getInstance().invokeFunction(BundlePathAspect.class,"Bundle expected load from ",bundleDir);
            WubaRNLogger.e("Bundle expected load from ", bundleDir);
            return null;
        }
        BundlePathInfo verifyResult = verifyPath(originPath);

        // When the check fails, the intercepted method runs with its original, still-signed
        // argument.
        if (!verifyResult.isVerified()) {//校验失败，调回源程序
            try {
                return point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        Object result = null;

        try {
            // Swaps the signed path for the real one, for example /data/rn/x.bundle/sig becomes
            // /data/rn/x.bundle.
            objects[0] = verifyResult.getRealPath();
            WubaRNManager.getInstance().invokeFunction(BundlePathAspect.class,"real path is ",objects[0].toString());
            WubaRNLogger.d("real path is", objects[0].toString());
            result = point.proceed(objects);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    @Override
    public Object aroundWrapPath(ProceedingJoinPoint point) {

        if (RNConfig.getInstance().isDebug()) { //debug
            try {
                return point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        Object[] objects = point.getArgs();

        if (objects == null) {
            try {
                return point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        String originPath = objects[0].toString();
        WubaRNManager.getInstance().invokeFunction(BundlePathAspect.class,"original path is %s",originPath);
        WubaRNLogger.d("original path is %s", originPath);
        String wrappedPath = BundlePathVerifier.wrapPath(originPath);
        objects[0] = wrappedPath;
        WubaRNManager.getInstance().invokeFunction(BundlePathAspect.class,"wrapped path is %s",wrappedPath);
        WubaRNLogger.d("wrapped path is %s", wrappedPath);
        // If the call with the wrapped path throws, it is retried with the join point's own
        // arguments; null is returned only when both attempts fail.
        try {
            return point.proceed(objects);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                return point.proceed();
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
        }
        return null;
    }

    private BundlePathInfo verifyPath(String wrappedPath) {
        BundlePathInfo info = new BundlePathInfo(wrappedPath);
        return BundlePathVerifier.verify(info);
    }

}
