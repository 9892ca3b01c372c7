/*
 * Sets up the Fresco image pipeline for the app from one shared singleton. init turns the given
 * context into the application context and returns early if that context is already stored.
 * Otherwise initialize builds two disk caches, a HEIF decoding hook and an ImagePipelineConfig,
 * then hands them to FrescoWubaCore.init. The stored context is the only state shared between
 * calls, and shutDown clears it so a later init runs initialize again. init must run before the
 * pipeline is used through FrescoWubaCore.
 */
package com.dortefen.commons.picture.fresco;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoCacheStatsTracker;
import com.dortefen.commons.picture.fresco.core.FrescoWubaConfig;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.heif.HeifDecoder;
import com.dortefen.commons.picture.fresco.heif.HeifFormatChecker;
import com.dortefen.commons.picture.fresco.net.FrescoOkHttpFetcher;
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil;
import com.dortefen.commons.picture.fresco.utils.ParamCheckUtil;

/**
 * 图片初始化类，定义统一的配置
 */
public class FrescoWubaInitializer {

    private Context mContext;
    /**
     * volatile lets the unlocked first null check in getInstance see an instance that was fully
     * built inside the synchronized block.
     */
    private static volatile FrescoWubaInitializer mInstance = null;

    private FrescoWubaInitializer() {
    }

    /**
     * 获取对象
     */
    public static FrescoWubaInitializer getInstance() {
        if (mInstance == null) {
            synchronized (FrescoWubaInitializer.class) {
                // Checked again under the lock so two threads that both pass the first check still
                // create only one instance.
                if (mInstance == null) {
                    mInstance = new FrescoWubaInitializer();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化图片框架，使用默认配置
     *
     * @param context 上下文
     */
    public void init(Context context) {
        init(context, null);
    }

    /**
     * 初始化图片框架<br>
     *
     * 注：这里context如果不为Application的实例，将在内部转化为Application的context;
     *
     * @param context 上下文
     * @param config 初始化参数，为null时使用默认配置
     */
    public void init(Context context, FrescoWubaConfig config) {
        ParamCheckUtil.checkNotNull(context, "FrescoWubaInitializer init:context is null");
        LOGGER.d("fresco_wuba", "pack=" + context.getPackageName());
        // Normalising to the application context makes repeated calls from different activities
        // resolve to the same object, so the identity check below treats them as duplicates.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // A second call with the same application context returns here without rebuilding
        // anything. A different context goes on to initialize, but FrescoWubaCore.init then skips
        // Fresco.initialize if Fresco is already set up.
        if (mContext != null && mContext == context) {
            return;
        }
        // Stored before initialize because initialize reads mContext for every builder and for its
        // log line.
        mContext = context;
        initialize(config);
    }

    /**
     * synchronized so two initializations cannot build and install configs at the same time.
     */
    private synchronized void initialize(FrescoWubaConfig config) {
        LOGGER.d("fresco_wuba", "FrescoWubaInitializer initialize=" + mContext.getPackageName());
        if (config == null) {
            // With no config given, bitmaps decode as RGB_565 (2 bytes per pixel instead of 4 for
            // ARGB_8888), and the disk directory comes from DiskCacheUtil.
            config = FrescoWubaConfig.newBuilder(mContext)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .setDiskCacheDir(DiskCacheUtil.getDiskLruCacheDir(mContext))
                    .build();
        }

        // The two disk caches built next, "images" and "small_images", share one base directory.
        // For each, a max size of zero or less falls back to 62914560 bytes (60 MiB), shrinking to
        // 20971520 (20 MiB) and 8388608 (8 MiB) on low and very low disk space.
        printWubaImageConfigLog(config);

        /**
         * main cache
         */
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryName("images")
                .setBaseDirectoryPath(config.getDiskCacheDir())
                .setMaxCacheSize(config.getMaxDiskCacheSize() <= 0 ? 62914560L : config.getMaxDiskCacheSize())
                .setMaxCacheSizeOnLowDiskSpace(20971520L)
                .setMaxCacheSizeOnVeryLowDiskSpace(8388608L)
                .build();

        /**
         * 开启小图缓存配置
         */
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryName("small_images")
                .setBaseDirectoryPath(config.getDiskCacheDir())
                .setMaxCacheSize(config.getMaxDiskCacheSize() > 0 ? config.getMaxDiskCacheSize() : 62914560L)
                .setMaxCacheSizeOnLowDiskSpace(20971520L)
                .setMaxCacheSizeOnVeryLowDiskSpace(8388608L)
                .build();
        /**
         * heif图片解码插件
         */
        ImageFormat HEIF = HeifFormatChecker.HEIF;
        // The HEIF checker recognises HEIF bytes and the decoder turns them into images. The
        // pipeline config then wires in the OkHttp fetcher, downsampling, resizing for network
        // images and the cache key factory that matches network images by path and query.
        HeifFormatChecker heifFormatChecker = new HeifFormatChecker();
        HeifDecoder heifDecoder = new HeifDecoder();
        ImageDecoderConfig imageDecoderConfig = new ImageDecoderConfig.Builder()
                .addDecodingCapability(HEIF, heifFormatChecker, heifDecoder)
                .build();

        /**
         * 创建ImagePipelineConfig对象
         */
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(mContext)
                .setNetworkFetcher(FrescoOkHttpFetcher.getInstance())
                .setBitmapsConfig(config.getBitmapConfig())
                .setImageCacheStatsTracker(FrescoCacheStatsTracker.getInstance())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setCacheKeyFactory(new CdnAwareCacheKeyFactory())
                .setImageDecoderConfig(imageDecoderConfig)
                .build();

        /**
         * 初始化
         */
        FrescoWubaCore.init(mContext, imagePipelineConfig);
        if (WubaSettingCommon.COMMON_TEST_SWITCH) {
            FLog.setMinimumLoggingLevel(FLog.WARN);
        }
    }

    /**
     * 关闭图片框架，释放其占用的资源
     */
    public void shutDown() {
        // The wrapper is shut down before the factory. mContext is cleared last so the next init
        // with the same context is not skipped as a duplicate.
        FrescoWubaCore.shutDown();
        ImagePipelineFactory.shutDown();
        mContext = null;
    }

    /**
     * 清理内存缓存
     */
    public void clearMemoryCache() {
        ImagePipeline imagePipeline = FrescoWubaCore.getImagePipeline();
        // Guarded because the pipeline may be unavailable, and then there is nothing to clear.
        if (imagePipeline != null) {
            imagePipeline.clearMemoryCaches();
        }
    }

    public Context getContext() {
        return mContext;
    }

    private void printWubaImageConfigLog(FrescoWubaConfig config) {
        LOGGER.d("fresco_wuba", "FrescoWubaInitializer init...Config:"
                + "DiskCacheDir->"
                + config.getDiskCacheDir()
                + ",MaxDiskCacheSize->"
                + config.getMaxDiskCacheSize()
                + ",BitmapConfig->"
                + config.getBitmapConfig());
    }

}
