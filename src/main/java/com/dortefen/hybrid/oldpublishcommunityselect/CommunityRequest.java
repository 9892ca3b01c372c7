/*
 * Abstract description of one network call whose result type is T: a subclass supplies the method
 * code, URL, key/value parameters and a parser for the reply, and builds an RxRequest of the same
 * T from them.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.util.List;

/**
 * @Desc:接口基类
 */

public abstract class CommunityRequest<T> {

    /**
     * One query parameter; the value is an Object, and NearbyRequest sends it as String.valueOf
     * text, skipping nulls.
     */
    protected class RequestParam {
        public String key;
        public Object value;

        public RequestParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public abstract int method();

    public abstract String url();

    public abstract List<RequestParam> params();

    public abstract RxParser<T> parser();

    public abstract RxRequest<T> createRxRequest();

}
