/*
 * An instance facade over a statically injected IFaceVerify. Each call copies the volatile field
 * into a local once, so an inject(null) from another thread cannot clear it between the null check
 * and the call. isSupport only reports whether an implementation is present.
 */
package com.dortefen.loginsdk.thirdapi.faceapi;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 人脸api表层
 *
 */
public class FaceVerify implements IFaceVerify {
    /**
     * Volatile so an injection made on one thread is seen by callers on other threads.
     */
    private static volatile IFaceVerify faceVerifyImpl;

    /**
     * 注入实现类
     *
     * @param impl see
     * @see IFaceVerify
     */
    public static void inject(IFaceVerify impl) {
        faceVerifyImpl = impl;
    }

    /**
     * 是否已注入实现
     *
     * @return true 是 false 否
     */
    public static boolean isSupport() {
        return faceVerifyImpl != null;
    }

    @Override
    public void start(@NonNull Bundle configs, @NonNull CallBack callBack) {
        IFaceVerify impl = faceVerifyImpl;
        if (impl == null) {
            // With no implementation the callback fires at once with failCode 3 and requestId -1.
            callBack.onResult(3, -1);
            return;
        }
        impl.start(configs, callBack);
    }

    @Override
    public String getFaceAppId() {
        IFaceVerify impl = faceVerifyImpl;
        return impl != null ? impl.getFaceAppId() : null;
    }
}
