package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

/** Turns a response into the request's result (response.result). */
public abstract class RxParser<T> {
    public abstract void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable;
}
