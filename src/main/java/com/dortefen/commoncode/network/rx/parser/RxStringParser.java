/*
 * Reads the whole body into memory, unzipping gzip and decoding with the charset from
 * Content-Type, or UTF-8 by default.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;

/** The body as text. */
public class RxStringParser extends RxParser<String> {
    @Override
    public void parse(RxRequest<String> request, RxResponse<String> response) throws Throwable {
        response.result = readString(response);
    }

    /**
     * RxJsonStringParser uses this as well; a null body gives an empty string.
     */
    static String readString(RxResponse<?> response) throws Exception {
        byte[] data = RxIoUtils.readBytes(RxIoUtils.getInputStream(response.in, response.headers));
        return new String(data, RxIoUtils.getCharset(response.headers));
    }
}
