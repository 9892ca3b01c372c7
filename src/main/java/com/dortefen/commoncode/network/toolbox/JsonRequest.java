/*
 * Request whose answer is read fully, unzipped and decoded by charset, then handed as text to an
 * AbstractParser; the parsed value and the cache headers become a success response.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.Map;

/** A request whose JSON answer is read by an AbstractParser (its parse(String)). */
public class JsonRequest<T> extends Request<T> {
    private final AbstractParser<?> mParser;

    public JsonRequest(int method, String url, Map<String, String> params, AbstractParser<?> parser) {
        super(method, url, params, null);
        mParser = parser;
    }

    public JsonRequest(String url, Map<String, String> params, AbstractParser<?> parser) {
        this(GET, url, params, parser);
    }

    /**
     * Every failure, from reading to parsing, comes back as an error Response wrapping a
     * VolleyError rather than being thrown.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = RxIoUtils.readBytes(RxIoUtils.getInputStream(response.data, response.headers));
            String json = new String(data, RxIoUtils.getCharset(response.headers));
            setCookie(response.headers);
            // The cast to T is unchecked, so a parser of another type fails only where the caller
            // uses the result.
            return Response.success((T) mParser.parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }
}
