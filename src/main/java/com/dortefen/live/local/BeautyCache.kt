/*
 * Keeps the beauty on/off flag as a boolean in UriPathResolver under one fixed key that all three
 * methods share; the read passes true as the default, and clearing removes the key rather than
 * writing false.
 */
package com.dortefen.live.local

import android.content.Context
import com.dortefen.zenvelor.utils.UriPathResolver

class BeautyCache {
    companion object BeautyCacheAccessor{
        private const val cacheKey = "BEAUTY_CACHE_KEY"

        @JvmStatic
        fun isBeautyEnabled(context: Context):Boolean{
            return UriPathResolver.getBoolean(context, cacheKey, true)
        }

        @JvmStatic
        fun setBeautyEnabled(context:Context,enabled:Boolean){
            UriPathResolver.saveBoolean(context, cacheKey, enabled)
        }

        @JvmStatic
        fun clearBeautyCache(context:Context){
            UriPathResolver.remove(context, cacheKey)
        }
    }

}
