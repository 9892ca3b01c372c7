package com.dortefen.star.client.center.home;

import com.dortefen.star.client.center.home.bean.HomeRootBean;
import com.dortefen.star.client.center.home.dialog.StarHomeDialogBean;
import com.dortefen.star.client.center.home.feed.bean.FeedRootBean;
import com.dortefen.star.client.center.home.feed.bean.GoldCoinBean;
import com.dortefen.star.client.center.home.feed.item.shareItem.ShareTaskShareInfo;
import com.dortefen.town.supportor.net.NetResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The home tab's server API (the endpoints of HomeRetrofitService, in the response form the home
 * models read).
 */
public interface HomeApi {
    /** Home page: banner, icons, feed tabs. */
    @GET("index/page")
    Observable<NetResponse<HomeRootBean>> getHomePage();

    /** Home pop-up. */
    @GET("redpacket/")
    Observable<NetResponse<StarHomeDialogBean>> getRedPacket();

    /** One page of a feed tab; the tab's url, its key, the page, and the records the server handed back last time. */
    @GET
    Observable<NetResponse<FeedRootBean>> getFeed(@Url String url, @Query("tabKey") String tabKey, @Query("pageNum") int pageNum, @QueryMap Map<String, Object> serverRecord);

    /** Reports a tap on the pop-up (enter or close). */
    @GET("redpacket/index/backpop/action")
    Observable<NetResponse<StarHomeDialogBean>> reportPopAction(@Query("action") String action, @Query("popname") String popname);

    /** Claims the coins of a task card. */
    @GET("/index/feed/addraward")
    Observable<NetResponse<GoldCoinBean>> addFeedAward(@Query("index") int index);

    /** Share-to-earn: where the share of an info goes. */
    @GET("/index/feed/shareto")
    Observable<NetResponse<ShareTaskShareInfo>> getShareInfo(@Query("infoid") String infoId);
}
