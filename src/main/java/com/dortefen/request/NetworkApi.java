/*
 * Static helpers that each send one HTTP request through the app's network layer. Most of them
 * build a URL with UrlUtils, put their inputs into name-value pairs turned into a map, and run a
 * JsonRequest through NetWorkFactory. Those return the parser's result and report failures as
 * checked exceptions. subscribeSubmit instead builds an RxRequest and returns the Observable from
 * RxDataManager.
 */
package com.dortefen.request;

import android.text.TextUtils;

import com.dortefen.EnvironmentConfig;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.toolbox.DefultJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.VolleyUtils;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.KeyCountItem;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.parser.PostCmcDateParser;
import com.dortefen.parser.KeyCountListParser;
import com.dortefen.parser.SubResultParser;
import com.dortefen.model.FilterParser;
import com.dortefen.model.FilterPostCMCBean;
import com.dortefen.model.PostCMCDateBean;
import com.dortefen.model.SubResultBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.sift.SiftUrlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import rx.Observable;

public class NetworkApi {

    public static Group<KeyCountItem> fetchInfoTips(String listUrl, String cateId, String key, String listName) throws
            CommParseException, CommException, IOException, VolleyError {
        String tipsUrl = UrlUtils.newUrl(EnvironmentConfig.HTTP_DOMAIN_TIPS, "infotiplist/");

        // A null or empty listUrl falls back to the tips endpoint; either base gets
        // cateId/listName/ appended, so cateId 13 and listName job add 13/job/.
        String url = UrlUtils.newUrl(TextUtils.isEmpty(listUrl) ? tipsUrl : listUrl, cateId + "/" + listName + "/");

        BasicNameValuePair[] params = new BasicNameValuePair[]{
                new BasicNameValuePair("key", StringUtils.nvl(key)),
        };

        JsonRequest<Group<KeyCountItem>> request = new JsonRequest<>(
                url, VolleyUtils.pairToMap(params), new KeyCountListParser());

        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }

    public static Group<KeyCountItem> fetchInfoTipsByCate(String cateId, String key, String listName) throws
            CommParseException, CommException, IOException, VolleyError {
        // Passing null as listUrl makes fetchInfoTips use the tips endpoint.
        return fetchInfoTips(null, cateId, key, listName);
    }

    public static PostCMCDateBean submitFilterData(ArrayList<FilterPostCMCBean> params) throws CommParseException,
            CommException, IOException, VolleyError {
        // One pair per bean, in list order, with the bean's form name as key and its value as
        // value; an empty list sends no fields.
        BasicNameValuePair[] pairs = new BasicNameValuePair[params.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new BasicNameValuePair(params.get(i).getFormname(), StringUtils.nvl(params.get(i).getVal()));
        }

        String url = UrlUtils.newUrl(WubaSettingCommon.HYBRID_HTTP_DOMAIN, "filterexchange/");
        // method 1: POST
        JsonRequest<PostCMCDateBean> request = new JsonRequest<>(1, url, VolleyUtils.pairToMap
                (pairs), new PostCmcDateParser());
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }

    /**
     * 加载过滤器
     */
    public static FilterBean loadFilter(String localUrl) throws CommParseException, CommException, IOException,
            VolleyError {
        // The local URL is parsed and rewritten into its filter form, then judgeDomain turns that
        // into the request URL; no extra parameters are sent.
        String key = SiftUrlUtils.toFilterUrl(SiftUrlUtils.parseUrl(localUrl));
        String url = UrlUtils.judgeDomain(key);

        JsonRequest<FilterBean> request = new JsonRequest<>(url, null, new FilterParser());
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }


    /**
     * 绑定游客手机
     */
    public static void bindGuestMobile(String ppu, String infoId, String phoneNum, String uid, String session,
                                       String local) throws CommParseException, CommException, IOException,
            VolleyError {
        BasicNameValuePair[] params = new BasicNameValuePair[5];
        // The ppu identifies the caller when it is present; only otherwise is the session sent,
        // hex encoded.
        if (!TextUtils.isEmpty(ppu)) {
            params[0] = new BasicNameValuePair("ppu", StringUtils.nvl(ppu));
        } else {
            // ISO-8859-1 maps each character to one byte before hex encoding; getBytes can throw
            // UnsupportedEncodingException, which the IOException in the throws clause covers.
            String sessionbytes = StringUtils.Bytes2HexString(session.getBytes("ISO-8859-1"), false);
            LOGGER.d("session", "session hex encoded");
            params[0] = new BasicNameValuePair("session", StringUtils.nvl(sessionbytes));
        }
        params[1] = new BasicNameValuePair("infoid", StringUtils.nvl(infoId));
        params[2] = new BasicNameValuePair("mobile", StringUtils.nvl(phoneNum));
        params[3] = new BasicNameValuePair("uid", StringUtils.nvl(uid));
        params[4] = new BasicNameValuePair("location", StringUtils.nvl(local));
        final String url = UrlUtils.newUrl(EnvironmentConfig.HTTP_DOMAIN_GUEST, "misc/guest/mobile/");
        // method 1: POST
        JsonRequest request = new JsonRequest<>(1,
                url, VolleyUtils.pairToMap(params), new DefultJsonParser());
        // The parsed response is discarded, so callers learn of a failure only through the thrown
        // exceptions.
        NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }

    /**
     * 提交订阅数据
     *
     * @param subscribeId 订阅ID
     */
    public static Observable<SubResultBean> subscribeSubmit(String subscribeId,
                                                            String selectCate,
                                                            String data,
                                                            String sf) {
        // subscribeId fills the path, giving subscribe/<id>/submit under the subscribe domain.
        final String url = UrlUtils.newUrl(EnvironmentConfig.HTTP_DOMAIN_SUBSCRIBE, String.format("subscribe/%s/submit", subscribeId));

        // method 1: POST
        final RxRequest<SubResultBean> request = new RxRequest<SubResultBean>()
                .setUrl(url)
                .setMethod(RxRequest.POST)
                .addParam("data", data)
                .addParam("isnative", "1")
                .addParam("cateid", selectCate)
                .addParam("sf", sf)
                .setParser(new SubResultParser());

        // Unlike the methods above, this one declares no checked exceptions; the Observable from
        // the HTTP engine is returned to the caller to handle.
        return RxDataManager.getHttpEngine().exec(request);
    }
}
