package com.dortefen.rn.net.bean;

import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.RxRequest;

import java.util.List;

/**
 * A request of the RN servers: where it goes, how, with which parameters, and how its answer is
 * read.
 */
public abstract class RNBaseRequest<T> {

    public abstract String url();

    public abstract int method();

    public abstract List<Param> params();

    public abstract RxParser<T> parser();

    public abstract RxRequest<T> createRxRequest();

    public static class Param {
        public final String key;
        public final Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
