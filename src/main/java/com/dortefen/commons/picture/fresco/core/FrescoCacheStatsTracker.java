/*
 * Keeps process-wide hit and miss counters for the image pipeline's caches, reached through the
 * single instance. Each callback bumps an AtomicLong, so counts stay consistent when the pipeline
 * reports from several threads. Staging-area hits are counted as memory hits and disk read
 * failures as disk misses. Puts, staging misses and cache registrations are ignored.
 */
package com.dortefen.commons.picture.fresco.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

import java.util.concurrent.atomic.AtomicLong;

/** Counts hits and misses of the image caches. */
public class FrescoCacheStatsTracker implements ImageCacheStatsTracker {
    private static final FrescoCacheStatsTracker INSTANCE = new FrescoCacheStatsTracker();

    /**
     * Public so readers can take get() snapshots; nothing here resets them, so values grow for the
     * life of the process.
     */
    public final AtomicLong bitmapHits = new AtomicLong();
    public final AtomicLong bitmapMisses = new AtomicLong();
    public final AtomicLong memoryHits = new AtomicLong();
    public final AtomicLong memoryMisses = new AtomicLong();
    public final AtomicLong diskHits = new AtomicLong();
    public final AtomicLong diskMisses = new AtomicLong();

    public static FrescoCacheStatsTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onBitmapCachePut() {
    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {
        bitmapHits.incrementAndGet();
    }

    @Override
    public void onBitmapCacheMiss() {
        bitmapMisses.incrementAndGet();
    }

    @Override
    public void onMemoryCachePut() {
    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        memoryHits.incrementAndGet();
    }

    @Override
    public void onMemoryCacheMiss() {
        memoryMisses.incrementAndGet();
    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {
        // Counted with memory hits, so memoryHits covers both the memory cache and the staging
        // area.
        memoryHits.incrementAndGet();
    }

    @Override
    public void onStagingAreaMiss() {
    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {
        diskHits.incrementAndGet();
    }

    @Override
    public void onDiskCacheMiss() {
        diskMisses.incrementAndGet();
    }

    @Override
    public void onDiskCacheGetFail() {
        // A failed disk read counts as a miss, so diskMisses includes errors as well as absent
        // entries.
        diskMisses.incrementAndGet();
    }

    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {
    }

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {
    }
}
