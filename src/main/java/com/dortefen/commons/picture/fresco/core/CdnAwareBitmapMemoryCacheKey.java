/*
 * Memory-cache key for decoded images whose identity comes from matchKey plus the decode options
 * rather than the full source URL. The constructor precomputes a hash over those six values.
 * equals compares that hash first and then each value null-safely. sourceString and callerContext
 * are left out of both, so keys that differ only in host or caller are equal. The full source
 * string is kept only for containsUri and getUriString.
 */
package com.dortefen.commons.picture.fresco.core;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

import java.util.Arrays;

/**
 * Bitmap cache key of a network image that matches on the path and query only (matchKey), so one
 * picture served from different CDN hosts is cached once; options are compared as usual.
 */
public class CdnAwareBitmapMemoryCacheKey implements CacheKey {
    private final String mSourceString;
    private final String mMatchKey;
    private final ResizeOptions mResizeOptions;
    private final RotationOptions mRotationOptions;
    private final ImageDecodeOptions mDecodeOptions;
    private final CacheKey mPostprocessorCacheKey;
    private final String mPostprocessorName;
    private final Object mCallerContext;
    /**
     * Cached because every field is final; it hashes exactly the six values equals compares, so
     * equal keys always have equal hashes.
     */
    private final int mHash;

    public CdnAwareBitmapMemoryCacheKey(String sourceString, String matchKey, ResizeOptions resizeOptions,
                                        RotationOptions rotationOptions, ImageDecodeOptions decodeOptions,
                                        CacheKey postprocessorCacheKey, String postprocessorName, Object callerContext) {
        mSourceString = sourceString;
        mMatchKey = matchKey;
        mResizeOptions = resizeOptions;
        mRotationOptions = rotationOptions;
        mDecodeOptions = decodeOptions;
        mPostprocessorCacheKey = postprocessorCacheKey;
        mPostprocessorName = postprocessorName;
        mCallerContext = callerContext;
        // Arrays.hashCode accepts null elements, so a null matchKey or option still hashes without
        // error.
        mHash = Arrays.hashCode(new Object[]{matchKey, resizeOptions, rotationOptions, decodeOptions,
                postprocessorCacheKey, postprocessorName});
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CdnAwareBitmapMemoryCacheKey)) {
            return false;
        }
        CdnAwareBitmapMemoryCacheKey other = (CdnAwareBitmapMemoryCacheKey) o;
        // Comparing the cached hashes first rejects most unequal keys without calling the options'
        // equals methods.
        return mHash == other.mHash
                && eq(mMatchKey, other.mMatchKey)
                && eq(mResizeOptions, other.mResizeOptions)
                && eq(mRotationOptions, other.mRotationOptions)
                && eq(mDecodeOptions, other.mDecodeOptions)
                && eq(mPostprocessorCacheKey, other.mPostprocessorCacheKey)
                && eq(mPostprocessorName, other.mPostprocessorName);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return mHash;
    }

    @Override
    public boolean containsUri(Uri uri) {
        return mSourceString != null && mSourceString.contains(uri.toString());
    }

    @Override
    public String getUriString() {
        return mSourceString;
    }

    public Object getCallerContext() {
        return mCallerContext;
    }

    @Override
    public String toString() {
        // Omits sourceString and callerContext, mirroring what equality uses.
        return "CdnAwareBitmapMemoryCacheKey{" + mMatchKey + ", " + mResizeOptions + ", " + mRotationOptions
                + ", " + mDecodeOptions + ", " + mPostprocessorCacheKey + ", " + mPostprocessorName + "}";
    }
}
