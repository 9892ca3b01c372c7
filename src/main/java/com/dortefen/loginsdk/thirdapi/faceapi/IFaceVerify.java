/*
 * The contract for a face verification provider: start reads its parameters from a Bundle under
 * the BUNDLE_KEY_* names and reports its outcome through CallBack.onResult.
 */
package com.dortefen.loginsdk.thirdapi.faceapi;

import android.os.Bundle;

/**
 * 人脸api规范接口
 */

public interface IFaceVerify {

    String BUNDLE_KEY_APPID = "appId";
    String BUNDLE_KEY_ORDER_ID = "orderId";
    String BUNDLE_KEY_USERID = "userId";
    String BUNDLE_KEY_FACE_TYPE = "faceType";
    String BUNDLE_KEY_PPU = "ppu";
    String BUNDLE_KEY_EXT = "ext";


    /**
     * 启动人脸服务
     *
     * @param bundle Bundle派发的参数名称类似常量的小写如：BUNDLE_KEY_*
     */
    void start(Bundle bundle, CallBack callBack);


    /**
     * @return appid
     */
    String getFaceAppId();


    /**
     * FaceVerify calls this directly with (3, -1) when no provider is injected.
     */
    interface CallBack {
        /**
         * 业务的结果
         *
         * @param failCode 错误码
         * @param requestId 请求id
         */
        void onResult(int failCode, int requestId);
    }
}
