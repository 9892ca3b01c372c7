/*
 * Builds POST requests for live streaming endpoints and hands them to the shared HTTP engine from
 * RxDataManager. Every method except postSyncRequest sets a parser and returns an Observable of
 * that parser's bean type. postSyncRequest sets no parser, calls execSync, returns an RxCall and
 * declares VolleyError. Most methods take the URL from their caller; getChannelList and followUser
 * pick theirs from LiveConstant.
 */
package com.dortefen.live.network;

import android.content.Context;

import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.live.model.LiveChannelBean;
import com.dortefen.live.model.LiveDetailBean;
import com.dortefen.live.model.LiveFollowBean;
import com.dortefen.live.model.LivePlayerResultBean;
import com.dortefen.live.model.LivePraiseBean;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.parser.ChannelBeanParser;
import com.dortefen.live.parser.LiveDetailParser;
import com.dortefen.live.parser.LiveFollowParser;
import com.dortefen.live.parser.LivePlayerResultParser;
import com.dortefen.live.parser.LivePraiseParser;
import com.dortefen.live.parser.LiveRecordParser;
import com.dortefen.live.utils.LiveConstant;
import com.dortefen.rx.RxDataManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class LiveHttpApi {

    /**
     * The server keys differ from some parameter names: inforid is sent as "infoid" and insttype
     * as "type".
     */
    public static RxCall postSyncRequest(String uid, String inforid, String insttype, String channelid, String url) throws VolleyError {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("infoid", inforid);
        map.put("type", insttype);
        map.put("channelid", channelid);
        // 1 = POST
        RxRequest rxRequest = new RxRequest<>().setMethod(RxRequest.POST)
                .setUrl(url)
                .addParamMap(map);
        // No parser is set, so the caller receives the RxCall exactly as execSync returns it.
        return RxDataManager.getHttpEngine().execSync(rxRequest);
    }

    public static Observable<LiveChannelBean> getChannelList(Context context, String entrance, Map<String, String> params) {
        // The entrance string selects the endpoint: "anchor" uses createRoomUrl and "audience"
        // uses fanProtocolUrl, each passed through UrlUtils.newUrl with an empty second argument.
        String httpurl = "";
        if ("anchor".equals(entrance)) {
            httpurl = UrlUtils.newUrl(LiveConstant.createRoomUrl, "");
        } else if ("audience".equals(entrance)) {
            httpurl = UrlUtils.newUrl(LiveConstant.fanProtocolUrl, "");
        }

        // The caller's params map is added as it is; this method adds no fields of its own, unlike
        // the others here.
        RxRequest rxRequest = new RxRequest<>()
                .setUrl(httpurl)
                .addParamMap(params)
                .setMethod(RxRequest.POST)
                .setParser(new ChannelBeanParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LiveFollowBean> followUser(Context context, String uid, boolean result) {
        Map<String, String> params = new HashMap<String, String>(2);
        // The boolean is sent as action "1" when true and "0" when false, next to the target
        // user's id under targetuid.
        params.put("action", result ? "1" : "0");
        params.put("targetuid", uid);

        RxRequest rxRequest = new RxRequest<>().setUrl(LiveConstant.subscribeUrl)
                .addParamMap(params)
                .setMethod(RxRequest.POST)
                .setParser(new LiveFollowParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LivePraiseBean> sendPraise(String url, String id, String token, String count) {
        Map<String, String> params = new HashMap<String, String>(4);
        // The praise count travels as a string under "num", together with the channel id and the
        // live token.
        params.put("channelid", id);
        params.put("livetoken", token);
        params.put("num", count);
        RxRequest rxRequest = new RxRequest<>().setUrl(url)
                .addParamMap(params)
                .setMethod(RxRequest.POST)
                .setParser(new LivePraiseParser());

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LiveRecordBean> getLiveRecord(String url, String liveToken) {
        Map<String, String> params = new HashMap<String, String>(2);
        // getLiveRecord and getPlayerResult differ only in isanchor, "1" here and "0" below, and
        // in their parser; both send the liveToken argument under the channelid key.
        params.put("isanchor", "1");
        params.put("channelid", liveToken);
        RxRequest rxRequest = new RxRequest<>().setUrl(url)
                .addParamMap(params)
                .setMethod(RxRequest.POST)
                .setParser(new LiveRecordParser());
        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LivePlayerResultBean> getPlayerResult(String url, String liveToken) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("isanchor", "0");
        params.put("channelid", liveToken);
        RxRequest rxRequest = new RxRequest<>().setUrl(url)
                .addParamMap(params)
                .setMethod(RxRequest.POST)
                .setParser(new LivePlayerResultParser());
        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<LiveDetailBean> getLiveDetail(String url, String liveToken,boolean anchor) {
        Map<String, String> params = new HashMap<String, String>(2);
        // Covers either role with one call: anchor true sends isanchor "1" and false sends "0",
        // the same values the two methods above fix.
        params.put("isanchor", anchor?"1":"0");
        params.put("channelid",liveToken);
        RxRequest rxRequest = new RxRequest<>().setUrl(url)
                .addParamMap(params)
                .setMethod(RxRequest.POST)
                .setParser(new LiveDetailParser());
        return RxDataManager.getHttpEngine().exec(rxRequest);
    }
}
