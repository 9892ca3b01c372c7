/*
 * Holds the image pipeline settings (bitmap format, disk cache folder and disk cache size) and is
 * built only through Builder. newBuilder starts from ARGB_8888, the application's cache directory
 * and size 0. build copies the three values into a new config, so later changes to the builder
 * don't affect configs already built.
 */
package com.dortefen.commons.picture.fresco.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** Image framework settings: bitmap format, disk cache folder and size (0: the default). */
public class FrescoWubaConfig {
    private final Bitmap.Config bitmapConfig;
    private final File diskCacheDir;
    private final long maxDiskCacheSize;

    private FrescoWubaConfig(Builder builder) {
        bitmapConfig = builder.bitmapConfig;
        diskCacheDir = builder.diskCacheDir;
        maxDiskCacheSize = builder.maxDiskCacheSize;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public File getDiskCacheDir() {
        return diskCacheDir;
    }

    public long getMaxDiskCacheSize() {
        return maxDiskCacheSize;
    }

    public static class Builder {
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private File diskCacheDir;
        private long maxDiskCacheSize;

        Builder(Context context) {
            // Reads the cache folder through the application context; a null context throws
            // NullPointerException here.
            diskCacheDir = context.getApplicationContext().getCacheDir();
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder setDiskCacheDir(File dir) {
            // No check is made: null is stored as given.
            diskCacheDir = dir;
            return this;
        }

        public Builder setMaxDiskCacheSize(long size) {
            // 0 is left as the default marker; negative values are not rejected.
            maxDiskCacheSize = size;
            return this;
        }

        public FrescoWubaConfig build() {
            return new FrescoWubaConfig(this);
        }
    }
}
