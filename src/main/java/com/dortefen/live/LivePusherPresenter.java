/*
 * Extends the pusher presenter with two operations: starting a push after setting quality
 * parameters taken from the logged-in user, and switching a beauty filter on or off. One flag
 * records whether beauty is on, so repeated enable calls are skipped. The filter config is read
 * from an asset on an io thread and applied on the main thread.
 */
package com.dortefen.live;

import com.zenvelor.pusherwrapper.IPusherView;
import com.zenvelor.pusherwrapper.PusherPresenter;
import com.dortefen.live.local.AssetJsonReader;
import com.dortefen.walle.ext.login.LoginApi;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LivePusherPresenter<View extends IPusherView> extends PusherPresenter<View> {
    /**
     * Set to true by setBeauty(true) and cleared by setBeauty(false); the calls true, true, false,
     * true apply effects three times, because the second call returns early.
     */
    private boolean isOpenBeautify = false;

    public LivePusherPresenter(boolean isTest) {
        super(isTest);
    }

    /**
     * 设置推流质量参数后开始推流
     */
    public void startPush(String uploaduid, String ts, String busstype, String scenetag, int rectype) {
        // rectype goes in as its decimal string, so 3 becomes "3", and the quality parameters are
        // set before startLivePush is called.
        setQualityParam(ts, LoginApi.getUserId(), LoginApi.getUserAvatar(), busstype, scenetag, rectype + "");
        startLivePush(uploaduid);
    }

    /**
     * 设置美颜
     */
    public void setBeauty(final boolean isopen) {
        // Only a repeated enable is skipped; a disable call always runs, even when beauty is
        // already off.
        if (isopen && isOpenBeautify) {
            return; // 已经开了美颜了，就到此结束。
        }
        isOpenBeautify = isopen;

        final Integer inite = 0;
        Observable
                .just(inite)
                .observeOn(Schedulers.io())// 收到消息的操作，在子线程运行
                .map(new Func1<Integer, JSONObject>() {
                    @Override
                    public JSONObject call(Integer code) {
                        // 得到json 对象 ， 放到 滤镜效果操作中！
                        JSONObject json = null;
                        if(isopen){
                            // The asset is read on the io thread and needs the view's activity, so
                            // mView must be an IPusherView attached to an activity here.
                            json = AssetJsonReader.readJsonAsset("BeautifyAction.json", ((IPusherView)mView).getActivity());
                        } else {
                            // 关闭美颜的话就置空了
                            json = null;
                        }

                        return json;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 收到消息的操作，在主线程运行
                .subscribe(
                        new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject obj) {
                                // 设置美颜特效
                                String id = "nofilter";
                                // When on, the asset JSON is applied under "beautyfliter"; when
                                // off, null is applied under "nofilter".
                                if(isopen){
                                    id = "beautyfliter";
                                }

                                loadEffectConfig(obj, id);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // 发生异常时执行
                            }
                        });
    }
}
