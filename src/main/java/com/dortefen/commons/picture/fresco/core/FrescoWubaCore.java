/*
 * Static wrapper around Fresco that gives callers one place to initialize it, reach the
 * ImagePipelineFactory and its pipeline, get controller builders and shut it down. init only calls
 * Fresco.initialize while Fresco reports it has not been initialized, so the first config given
 * stays in effect until shutDown.
 */
package com.dortefen.commons.picture.fresco.core;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.dortefen.commons.picture.fresco.utils.ParamCheckUtil;

public class FrescoWubaCore {

    /**
     * 返回一个 PipelineDraweeControllerBuilder 实例
     *
     * @return PipelineDraweeControllerBuilder 实例
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder(Context context) {
        // Takes a builder from the supplier Fresco creates at initialization, so init must have
        // run first.
        return Fresco.getDraweeControllerBuilderSupplier().get();
    }

    /**
     * 初始化实例。
     *
     * @param context fresco 实例初始化的 context
     * @param config 配置
     */
    public static void init(Context context,ImagePipelineConfig config) {
        ParamCheckUtil.checkNotNull(context, "FrescoWubaCore init context is null");
        // Later calls are ignored until Fresco.shutDown resets the initialized state, so a new
        // config has no effect before that.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context,config);
        }
    }

    /**
     * 返回 ImagePipelineFactory
     *
     * @return ImagePipelineFactory
     */
    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    /**
     * 返回 ImagePipeline 实例
     *
     * @return ImagePipeline 实例
     */
    public static ImagePipeline getImagePipeline() {
        // Uses the singleton factory that Fresco.initialize set up, so this depends on init having
        // run.
        return getImagePipelineFactory().getImagePipeline();
    }

    /**
     * 返回一个新的 PipelineDraweeControllerBuilder
     *
     * @return PipelineDraweeControllerBuilder 实例
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    /**
     * 释放fresco占用的资源
     */
    public static void shutDown() {
        Fresco.shutDown();
    }

}
