/*
 * Downloads a list page and stores it as a LIST_CACHE file keyed by the url itself. It reports
 * LOCAL_STORAGE_ERROR when the file cannot be moved into place.
 */
package com.dortefen.htmlcache;

import android.content.Context;

import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;

import java.io.File;

/**
 * 预加载一个列表页，存为以url为主键的列表缓存
 */
public class PreloadTask extends CacheTask {

    public PreloadTask(Context context, String url) {
        super(context, url);
    }

    @Override
    public Status notifyComplete() {
        // The url serves as both key and url, so both CacheFileUtils.getCacheFile(url) and
        // getCachedFileByUrl(url) reach this file.
        File saved = CacheFileUtils.save(mContext.getContentResolver(), CACHE_TYPE.LIST_CACHE, mUrl, mUrl, file);
        if (saved == null) {
            return notifyError(Status.LOCAL_STORAGE_ERROR);
        }
        file = saved;
        return super.notifyComplete();
    }
}
