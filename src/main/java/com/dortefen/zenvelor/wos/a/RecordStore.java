package com.dortefen.zenvelor.wos.a;

import com.dortefen.zenvelor.wos.upload.FileConfig;

/**
 * 上传记录持久化文件的缓存
 */
public interface RecordStore {

    /**
     * 加载上传记录信息
     *
     * @param cacheKey  缓存key
     * @return  缓存value
     */
    WosRecordConfig load(FileConfig cacheKey);

    /**
     * 保存上传记录信息
     *
     * @param cacheKey          缓存key
     * @param cacheRecordConfig 缓存value
     * @return  缓存结果，是否成功
     */
    boolean save(FileConfig cacheKey, WosRecordConfig cacheRecordConfig);

    /**
     * 删除上传记录信息
     *
     * @param cacheKey          缓存key
     * @param cacheRecordConfig 缓存value
     * @return  删除结果，是否成功
     */
    boolean delete(FileConfig cacheKey, WosRecordConfig cacheRecordConfig);

    /** A record can resume an upload when it was made with the same slice size and got somewhere. */
    default boolean isUsable(FileConfig cacheKey, WosRecordConfig cacheRecordConfig) {
        return cacheRecordConfig != null && cacheRecordConfig.sliceSize == cacheKey.sliceSize
                && cacheRecordConfig.offset > 0;
    }
}
