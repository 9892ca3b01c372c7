/*
 * Builds Fresco cache keys for network images so that two URLs differing only in scheme or host
 * share the same disk entry, while memory keys keep the full URI. The shared piece is
 * getMatchCacheKey, which every network key carries. Non-network URIs always fall through to the
 * DefaultCacheKeyFactory methods.
 */
package com.dortefen.commons.picture.fresco.core;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

public class CdnAwareCacheKeyFactory extends DefaultCacheKeyFactory {

    /**
     * For creating cache key of Bitmap Cache
     */
    @Override
    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        // The network bitmap key holds the full URI string plus the match key and the resize,
        // rotation and decode options. The postprocessor fields are null, so unprocessed bitmaps
        // never collide with processed ones.
        return UriUtil.isNetworkUri(request.getSourceUri()) ? new CdnAwareBitmapMemoryCacheKey(
                getCacheKeySourceUri(request.getSourceUri()).toString(),
                getMatchCacheKey(request),
                request.getResizeOptions(),
                request.getRotationOptions(),
                request.getImageDecodeOptions(),
                null,
                null,
                callerContext)
                : super.getBitmapCacheKey(request, callerContext);
    }

    /**
     * For creating cache key of Process bitmap Cache
     */
    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object callerContext) {
        // Adds the postprocessor's own cache key and class name, so one source processed two ways
        // gets two memory entries. Both stay null when the request has no postprocessor.
        if (UriUtil.isNetworkUri(request.getSourceUri())) {
            Postprocessor postprocessor = request.getPostprocessor();
            CacheKey postprocessorCacheKey = null;
            String postprocessorName = null;
            if (postprocessor != null) {
                postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
                postprocessorName = postprocessor.getClass().getName();
            }
            return new CdnAwareBitmapMemoryCacheKey(
                    getCacheKeySourceUri(request.getSourceUri()).toString(),
                    getMatchCacheKey(request),
                    request.getResizeOptions(),
                    request.getRotationOptions(),
                    request.getImageDecodeOptions(),
                    postprocessorCacheKey,
                    postprocessorName,
                    callerContext);
        } else {
            return super.getPostprocessedBitmapCacheKey(request, callerContext);
        }
    }

    /**
     * For creating cache key of Disk Cache
     */
    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return UriUtil.isNetworkUri(request.getSourceUri()) ? new SimpleCacheKey(getMatchCacheKey(request))
                : super.getEncodedCacheKey(request, callerContext);
    }

    /**
     * For generating cache key from field of ImageRequest
     */
    public String getMatchCacheKey(ImageRequest imageRequest) {
        // A null request, or a null source URI below, yields "", so all such requests share one
        // key.
        if (imageRequest == null) {
            return "";
        } else {
            Uri uri = imageRequest.getSourceUri();
            if (uri != null) {
                if (UriUtil.isNetworkUri(uri)) {
                    // The path and query are joined without "?", so "/p/a.jpg" with query "w=200"
                    // becomes "/p/a.jpgw=200". A URL with no query gives only its path.
                    return uri.getPath() + (uri.getQuery() != null ? uri.getQuery() : "");
                } else {
                    return uri.toString();
                }
            } else {
                return "";
            }
        }
    }

    /**
     * 返回URI
     */
    @Override
    public Uri getCacheKeySourceUri(Uri uri) {
        // Returned unchanged, so the first field of each network bitmap key is the full URI
        // including its host.
        return uri;
    }

}
