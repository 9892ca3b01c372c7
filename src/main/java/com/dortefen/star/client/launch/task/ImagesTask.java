/*
 * Sets up image loading with the application. ImageLoaderUtils is set first, then Fresco through
 * FrescoWubaInitializer, and then React Native's FrescoModule has its static sHasBeenInitialized
 * flag set to true by reflection.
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

public class ImagesTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {

        StarTrace.debug("StarTrace.init", "InitImagesTask");

        Application application = ApplicationHolder.getApplication();

        ImageLoaderUtils.setInstance(application);

        FrescoWubaInitializer.getInstance().init(application);

        // Catching Throwable means a missing class, a missing field or a reflection error is only
        // printed and logged, and the task still returns null.
        try {
            // 标记 RN 的 FrescoModule 已初始化
            Class<?> freescoModuleClass = Class.forName("com.facebook.react.modules.fresco.FrescoModule");
            Field hasBeenInitialized = freescoModuleClass.getDeclaredField("sHasBeenInitialized");
            hasBeenInitialized.setAccessible(true);
            // The null target works because the field is static, and setAccessible above lets a
            // non-public field be written.
            hasBeenInitialized.set(null, true);
        } catch (Throwable e) {
            e.printStackTrace();
            LOGGER.e("InitApplication", "initCommonData(); set FrescoModule.sHasBeenInitialized=true faild.", e);
        }

        return null;
    }

}
