/*
 * Implements VideoService with one fixed detail response and two live network requests.
 * fetchVideoDetail parses an embedded JSON document into a VideoBean and emits it on the main
 * thread after a one-second delay. fetchComments and requestCollect send GET requests through the
 * shared HTTP engine, subscribe on an io thread and deliver on the main thread. Only
 * requestCollect converts the body, into a CollectBean. No state is shared between calls, so they
 * can run in any order.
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

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * desc : 视频数据服务层实现
 */
public class MockVideoService implements VideoService {
    private static final String TAG = LogUtils2.makeLogTag(MockVideoService.class.getSimpleName());

    @Override
    public Observable<VideoBean> fetchVideoDetail(String url) {
        // The url appears only in this debug log; every call returns the same content.
        LogUtils2.d(TAG, "测试请求的url：" + url);

        // The fixed detail document has a status, top-level params and ids, and a headvideo with
        // title, url, cover, share block and autoplay true. Its data array holds four entries in
        // order: a videodesc, a videoshare, a section_gap and a relativerec with three contents.
        String data = "{\n" +
                "    \"status\": \"000000\",\n" +
                "    \"params\": \"car,video\",\n" +
                "    \"type\": \"car\",\n" +
                "    \"contenttype\": \"video\",\n" +
                "    \"istoutiao\": true,\n" +
                "    \"infoid\": \"23234234\",\n" +
                "    \"headvideo\": {\n" +
                "        \"title\": \"不一样的视频\",\n" +
                "        \"params\": \"car,video\",\n" +
                "        \"url\": \"http://video.example/default/811393425386532864.mp4\",\n" +
                "        \"picurl\": \"http://attach.bbs.china.com.cn/forum/201107/28/123711uyutn0h8g7zpd77t.jpg\",\n" +
                "        \"videoshare\": {\n" +
                "            \"params\": \"car,video\",\n" +
                "            \"shareto\": \"QQ,SINA,WEIXIN,FRIENDS,COPY\",\n" +
                "            \"title\": \"日本军机猖狂挑衅，中国飞行员沉着应对！这段视频你绝对没看过\",\n" +
                "            \"url\": \"http://m.example/zz/hezu/28585088863292x.shtml?isself=1&707&utps=1381740504000\",\n" +
                "            \"picurl\": \"https://pic.example/images/22ea2aec018ad07116a0c078d6ba74f3?w=240&h=180&crop=1?postsourceid=20\",\n" +
                "            \"placeholder\": \"嗷嗷嗷嗷\",\n" +
                "            \"content\": \"速速来看分享\"\n" +
                "        },\n" +
                "        \"autoplay\": true\n" +
                "    },\n" +
                "    \"data\": [\n" +
                "        {\n" +
                "            \"videodesc\": {\n" +
                "                \"desctitle\": \"日本军机猖狂挑衅，中国飞行员沉着应对！这段视频你绝对没看过\",\n" +
                "                \"params\": \"car,video\",\n" +
                "                \"support\": \"232,喜欢\",\n" +
                "                \"notsupport\": \"2342,讨厌\",\n" +
                "                \"supporttype\": \"  \",\n" +
                "                \"infoid\": \"23234234\",\n" +
                "                \"scanned\": \"129823次浏览\",\n" +
                "                \"supporturl\": \"http://xxxxx\",\n" +
                "                \"notsupporturl\": \"http://xxxxx\"\n" +
                "            }\n" +
                "        },\n" +
                "        {\n" +
                "            \"videoshare\": {\n" +
                "                \"params\": \"car,video\",\n" +
                "                \"shareto\": \"QQ,SINA,WEIXIN,FRIENDS\",\n" +
                "                \"title\": \"日本军机猖狂挑衅，中国飞行员沉着应对！这段视频你绝对没看过\",\n" +
                "                \"url\": \"http://m.example/zz/hezu/28585088863292x.shtml?isself=1&707&utps=1381740504000\",\n" +
                "                \"picurl\": \"https://pic.example/images/22ea2aec018ad07116a0c078d6ba74f3?w=240&h=180&crop=1?postsourceid=20\",\n" +
                "                \"placeholder\": \"嗷嗷嗷嗷\",\n" +
                "                \"content\": \"速速来看分享\"\n" +
                "            }\n" +
                "        },\n" +
                "        {\n" +
                "            \"section_gap\": {\n" +
                "                \"height\": 1,\n" +
                "                \"color\": \"f3f3f3\"\n" +
                "            }\n" +
                "        },\n" +
                "        {\n" +
                "            \"relativerec\": {\n" +
                "                \"title\": \"相关推荐\",\n" +
                "                \"contents\": [\n" +
                "                    {\n" +
                "                        \"title\": \"第一个视频\",\n" +
                "                        \"params\": \"car,video,1886877\",\n" +
                "                        \"pic\": \"https://pic.example/images/22ea2aec018ad07116a0c078d6ba74f3?w=240&h=180&crop=1?postsourceid=20\",\n" +
                "                        \"scanned\": \"129823次浏览\",\n" +
                "                        \"videourl\": \"http://test.abc\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"title\": \"第二个视频\",\n" +
                "                        \"params\": \"car,video,1886877\",\n" +
                "                        \"pic\": \"https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1484806078&di=56ea97da101705f47333ed3cebe591bb&src=http://d.hiphotos.baidu.com/lvpics/h=800/sign=9931b79f1dd5ad6eb5f969eab1ca39a3/a8773912b31bb051b3333f73307adab44aede052.jpg\",\n" +
                "                        \"scanned\": \"129823次浏览\",\n" +
                "                        \"videourl\": \"http://test.abc\"\n" +
                "                    },\n" +
                "                    {\n" +
                "                        \"title\": \"第三个视频\",\n" +
                "                        \"params\": \"car,video,1886877\",\n" +
                "                        \"pic\": \"http://attach.bbs.china.com.cn/forum/201107/28/123711uyutn0h8g7zpd77t.jpg\",\n" +
                "                        \"scanned\": \"129823次浏览\",\n" +
                "                        \"videourl\": \"http://test.abc\"\n" +
                "                    }\n" +
                "                ]\n" +
                "            }\n" +
                "        }\n" +
                "    ]\n" +
                "}";

        // Parsing runs eagerly on the calling thread when the method is called, not at
        // subscription, so subscribeOn does not move it to io.
        VideoBean videoBean = new Gson().fromJson(data, VideoBean.class);
        // just() emits the ready bean, and delay waits one second on RxJava's computation
        // scheduler. observeOn then hands the value to the main thread, so subscribers get it
        // asynchronously.
        return Observable.just(videoBean).subscribeOn(Schedulers.io()).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp> fetchComments(String url) {
        LogUtils2.d("视频评价： " + url);
        RxRequest request = new RxRequest();
        // Plain GET to the caller's url. The engine's observable is returned without a mapping
        // step, so its value reaches subscribers as produced.
        request.setUrl(url).setMethod(RxRequest.GET);
        return RxDataManager.getHttpEngine().exec(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CollectBean> requestCollect(String url) {
        RxRequest rxRequest = new RxRequest();
        rxRequest.setUrl(url).setMethod(RxRequest.GET);
        // The request runs on an io thread and the body is mapped there; only the resulting bean
        // crosses to the main thread.
        return RxDataManager.getHttpEngine().exec(rxRequest).subscribeOn(Schedulers.io())
                .map(new Func1<String, CollectBean>() {
                    @Override
                    public CollectBean call(String s) {
                        return parseCollect(s);
                    }

                    public CollectBean parseCollect(String data) {
                        // A null or empty body maps to a null item instead of a CollectBean, so
                        // subscribers must handle null.
                        if (StringUtils.isEmpty(data)) {
                            return null;
                        }
                        return new Gson().fromJson(data, CollectBean.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
