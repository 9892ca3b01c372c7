/*
 * Declares the home-screen HTTP endpoints for Retrofit, each a GET returning an RxJava Observable
 * of a bean wrapped in API. Retrofit builds the implementation, and nothing is sent until the
 * Observable is subscribed.
 */
package com.dortefen.star.client.center.home;

import com.dortefen.star.client.center.home.bean.HomeRootBean;
import com.dortefen.star.client.center.home.dialog.StarHomeDialogBean;
import com.dortefen.star.client.center.home.feed.bean.FeedRootBean;
import com.dortefen.star.client.center.home.feed.bean.GoldCoinBean;
import com.dortefen.star.client.center.home.feed.item.shareItem.ShareTaskShareInfo;
import com.dortefen.town.supportor.net.API;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface HomeRetrofitService {

    /**
     * 首页信息
     */
    @GET("index/page")
    Observable<API<HomeRootBean>> getHomeIndex();

    /**
     * 红包相关接口
     */
    @GET("redpacket/")
    Observable<API<StarHomeDialogBean>> getRedPacket();

    /**
     * feeds 列表接口
     */
    @GET
    Observable<API<FeedRootBean>> getFeedPage(@Url String api, @Query("tabKey") String tabKey, @Query("pageNum") int pageNum, @QueryMap Map<String, Object> params);

    /**
     * 返回弹窗接口
     */
    @GET("redpacket/index/backpop/action")
    Observable<API<StarHomeDialogBean>> getBackPopAction(@Query("action") String action, @Query("popname") String popname);

    /**
     * 分享信息领取金币
     */
    @GET("/index/feed/addraward")
    Observable<API<GoldCoinBean>>addGoldCoin(@Query("index") int index);
    /**
     * 分享查询接口
     */
    @GET("/index/feed/shareto")
    Observable<API<ShareTaskShareInfo>>getShareInfo(@Query("infoid") String infoId);
}
