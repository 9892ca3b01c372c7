/*
 * Fills in app-wide common state at launch: it sets the release-package flag and version name on
 * WubaSetting, initializes AppCommonInfo, AppEnv and the public preferences with the Application,
 * and finally installs CommonHeaders as the common-header provider.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.WubaSetting;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.network.CommonHeaders;

import java.util.concurrent.Callable;

/**
 * 初始化公共信息
 */

public class InitAppCommonInfoTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitAppCommonInfoTask.class.getSimpleName());
        Application application = ApplicationHolder.getApplication();

        // These globals are assigned before AppCommonInfo.onCreate and the other inits below, so
        // any of them that reads the values sees these settings.
        WubaSetting.IS_RELEASE_PACKGAGE = true;
        WubaSetting.VERSION_NAME = "1.0.0";// 版本号

        AppCommonInfo.onCreate(application);//初始化公共参数
        AppEnv.initialize(application);//初始化全局环境管理类
        PublicPreferencesUtils.setApplicationContext(application);//持久化存储，全局使用的SP只能在初始化时候调用
        // From here on, common request headers are supplied by CommonHeaders.
        CommonHeaderUtils.setIntegrationImpl(new CommonHeaders());

        return null;
    }
}
