package com.dortefen.zenvelor.api;

import com.dortefen.commons.entity.Resp;
import com.dortefen.zenvelor.model.CollectBean;
import com.dortefen.zenvelor.model.VideoBean;

import rx.Observable;

/**
 * desc : 视频相关服务接口
 */
public interface VideoService {

    /** 获取视频详情 */
    Observable<VideoBean> fetchVideoDetail(String url);

    /** 视频评价请求 */
    Observable<Resp> fetchComments(String url);

    /** 请求收藏、取消收藏、是否收藏 */
    Observable<CollectBean> requestCollect(String url);
}
