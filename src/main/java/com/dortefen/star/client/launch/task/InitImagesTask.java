/*
 * Sets up image loading at launch by initializing ImageLoaderUtils and Fresco with the
 * Application, then flags React Native's FrescoModule as already initialized through reflection.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.star.client.StarTrace;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * 初始化图片库
 */

public class InitImagesTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitImagesTask.class.getSimpleName());
        Application application = ApplicationHolder.getApplication();
        ImageLoaderUtils.setInstance(application);//初始化图片加载器
        FrescoWubaInitializer.getInstance().init(application);//初始化图片库
        try {
            // 通过反射将 React Native 的 FrescoModule 标记为已初始化
            Class moduleClass = Class.forName("com.facebook.react.modules.fresco.FrescoModule");
            Field sHasBeenInitialized = moduleClass.getDeclaredField("sHasBeenInitialized");
            sHasBeenInitialized.setAccessible(true);
            // The field is static, so set takes null as its target; this runs only after Fresco's
            // own init above.
            sHasBeenInitialized.set(null, true);
        } catch (Throwable e) {
            // Reached when the class or field is absent or cannot be set; the error is logged and
            // call still returns normally.
            e.printStackTrace();
            LOGGER.e("InitApplication", "initCommonData(); set FrescoModule.sHasBeenInitialized=true faild.", e);
        }
        return null;
    }
}
