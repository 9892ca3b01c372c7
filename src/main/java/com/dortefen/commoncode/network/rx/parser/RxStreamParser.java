/*
 * Its parse does nothing and leaves the result null; subclasses override it to read response.in
 * before the response is closed.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

/** Base for parsers that read response.in themselves. */
public abstract class RxStreamParser<T> extends RxParser<T> {
    @Override
    public void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable {
    }
}
