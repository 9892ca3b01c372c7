/*
 * Builds a "getListInfo" request to the "search" endpoint under the configured API base URL,
 * parses the reply into NewSearchResultBean, and returns the Observable from the shared HTTP
 * engine. The key and localName are always sent; the other values are sent only when present.
 */
package com.dortefen;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.parser.NewSearchResultParser;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

public class SearchListApi {

    /**
     * Passes null for hasEc, so this variant never sends that parameter.
     */
    public static Observable<NewSearchResultBean> fetchListInfo(String localName,
                                                                String key, String listName, String cateIds) {
        return fetchListInfoWithEc(localName, key, listName, cateIds, null);
    }

    public static Observable<NewSearchResultBean> fetchListInfoWithEc(
            String localName, String key, String listName, String cateIds, String hasEc) {
        String url = UrlUtils.newUrl(EnvironmentConfig.API_BASE_URL,
                "search");
        RxRequest<NewSearchResultBean> request = new RxRequest<NewSearchResultBean>()
                .setUrl(url)
                .addParam("action",
                        "getListInfo")
                .addParam("localName", localName)
                .addParam("key", key)
                .setParser(new NewSearchResultParser());
        // TextUtils.isEmpty is true for null and "", so either value leaves the parameter out
        // entirely rather than sending it blank.
        if (!TextUtils.isEmpty(listName)) {
            request.addParam("listName", listName);
        }
        if (!TextUtils.isEmpty(cateIds)) {
            // The wire name is all lowercase "cateids", unlike the Java argument name.
            request.addParam("cateids", cateIds);
        }
        if (!TextUtils.isEmpty(hasEc)) {
            request.addParam("hasEc", hasEc);
        }
        return RxDataManager.getHttpEngine().exec(request);
    }
}
