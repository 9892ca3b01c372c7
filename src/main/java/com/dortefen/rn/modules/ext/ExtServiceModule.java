/*
 * Lets JavaScript ask whether the WeChat app is installed, using the WeChat OpenSDK with the key
 * constant from WubaSettingCommon.
 */
package com.dortefen.rn.modules.ext;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

/**
 * 对外提供微信相关能力的实现类
 */
public class ExtServiceModule extends WubaReactContextBaseJavaModule {

    private static final String INSTALLED = "1";

    public ExtServiceModule(RNContextWrapper context) {
        super(context);
    }

    /**
     * 检查微信是否已被安装，通过 callback 返回：1 为已安装，-1 为未安装
     */
    @ReactMethod
    public void isWeixinInstalled(Callback callback) {
        if (getActivity() != null) {
            // A new API instance is created on each call. With no current activity nothing is
            // created and the callback is never invoked.
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WubaSettingCommon.CONSUMER_KEY_WEIXIN);
            if (null != callback) {
                // Answers "1" when the app is installed and "-1" otherwise.
                callback.invoke(api.isWXAppInstalled() ? INSTALLED : "-1");
            }
        }
    }

}
