/*
 * A CacheTask that identifies itself by the cache key instead of the url. When its download
 * completes, it hands the downloaded file to CacheFileUtils.save under its cache type.
 */
package com.dortefen.htmlcache;

import android.content.Context;

import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;

import java.io.File;

/**
 * 按缓存主键下载一个页面，完成后存入对应类型的缓存（临时类型存为列表临时文件）
 */
public class HttpTask extends CacheTask {

    private final String urlKey;
    private final CACHE_TYPE cacheType;

    public HttpTask(Context context, String urlKey, String url, CACHE_TYPE cacheType) {
        super(context, url);
        this.urlKey = urlKey;
        this.cacheType = cacheType;
    }

    /**
     * TaskQueue drops a new task whose key equals a pending one, so two HttpTasks with the same
     * urlKey but different urls count as duplicates.
     */
    @Override
    public String getKey() {
        return urlKey;
    }

    @Override
    public Status notifyComplete() {
        // If the file cannot be moved into place, the task reports LOCAL_STORAGE_ERROR instead of
        // completing.
        File saved = CacheFileUtils.save(mContext.getContentResolver(), cacheType, urlKey, mUrl, file);
        if (saved == null) {
            return notifyError(Status.LOCAL_STORAGE_ERROR);
        }
        // file now points at the final cache path, so anything reading it after completion gets
        // the stored file, not the temp file that was moved away.
        file = saved;
        return super.notifyComplete();
    }
}
