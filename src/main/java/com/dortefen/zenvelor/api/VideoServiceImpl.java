/*
 * Implements VideoService with real GET requests through the shared HTTP engine. Each method
 * builds an RxRequest for the caller's url and subscribes on an io thread. It converts the
 * response body inside map and observes on the main thread. Parsing therefore stays off the UI
 * thread, and subscribers receive parsed objects on it.
 */
package com.dortefen.zenvelor.api;

import com.google.gson.Gson;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.zenvelor.model.CollectBean;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.LogUtils2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*
 * desc : 视频数据服务层实现
 */
public class VideoServiceImpl implements VideoService {
    private static final String TAG = LogUtils2.makeLogTag(VideoServiceImpl.class.getSimpleName());

    @Override
    public Observable<VideoBean> fetchVideoDetail(String url) {
        LogUtils2.d(TAG, "视频详情请求url：" + url);
        RxRequest request = new RxRequest();
        request.setMethod(RxRequest.GET).setUrl(url);
        return RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, VideoBean>() {
                    @Override
                    public VideoBean call(String s) {
                        return parseVideo(s);
                    }

                    public VideoBean parseVideo(String data) {
                        // A null or empty body becomes a null VideoBean instead of a parse
                        // attempt. Malformed JSON makes Gson throw inside map, and RxJava delivers
                        // that to subscribers as onError.
                        if (StringUtils.isEmpty(data)) {
                            return null;
                        }
                        return new Gson().fromJson(data, VideoBean.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp> fetchComments(String url) {
        LogUtils2.d(TAG, "视频评价： " + url);
        RxRequest request = new RxRequest();
        request.setUrl(url).setMethod(RxRequest.GET);
        // Like the other two calls, the body is parsed with Gson.
        return RxDataManager.getHttpEngine().exec(request).subscribeOn(Schedulers.io())
                .map(new Func1<String, Resp>() {
                    @Override
                    public Resp call(String s) {
                        return new Gson().fromJson(s, Resp.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CollectBean> requestCollect(String url) {
        LogUtils2.d(TAG, "请求收藏、取消收藏、是否收藏： " + url);
        RxRequest rxRequest = new RxRequest();
        rxRequest.setUrl(url).setMethod(RxRequest.GET);
        return RxDataManager.getHttpEngine().exec(rxRequest).subscribeOn(Schedulers.io())
                .map(new Func1<String, CollectBean>() {
                    @Override
                    public CollectBean call(String s) {
                        return parseCollect(s);
                    }

                    public CollectBean parseCollect(String data) {
                        // Same rule as parseVideo: an empty body yields a null item, and malformed
                        // JSON surfaces as onError.
                        if (StringUtils.isEmpty(data)) {
                            return null;
                        }
                        return new Gson().fromJson(data, CollectBean.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
