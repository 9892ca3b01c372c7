/*
 * Static holder for a business-layer IHeadersIntegration; instances delegate get, isWubaAuthority
 * and generateParamMap to the held implementation and fall back to an empty map or false while
 * none is set.
 */
package com.dortefen.commons.network;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dortefen.commons.network.iheader.IHeadersIntegration;

import java.util.Collections;
import java.util.Map;

public class CommonHeaderUtils implements IHeadersIntegration{
    private static IHeadersIntegration mCommonHeaders;

    /**
     * 获取单例对象
     *
     * @return
     */
    public synchronized static IHeadersIntegration getInstance(@Nullable Context context) {
        return mCommonHeaders;
    }

    /**
     *  定义业务层的集成的接口实现
     */
    public static void setIntegrationImpl(IHeadersIntegration integration) {
        // Replaces any earlier implementation for every later delegating call.
        mCommonHeaders = integration;
    }

    @Override
    public Map<String, String> get(String sid) {

        if (mCommonHeaders != null) {
            return mCommonHeaders.get(sid);
        }
        return Collections.emptyMap();
    }

    @Override
    public boolean isWubaAuthority(Context context, String url) {
        if (null != mCommonHeaders) {
            return mCommonHeaders.isWubaAuthority(context, url);
        }
        return false;
    }

    @Override
    public Map<String, String> generateParamMap(Context context) {
        if (null != mCommonHeaders) {
            return mCommonHeaders.generateParamMap(context);
        }
        return Collections.emptyMap();
    }
}
