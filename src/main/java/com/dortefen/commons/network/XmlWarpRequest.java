/*
 * Parses an HTTP response body as XML into a T using the parser held in mParser, decompressing it
 * first when the response says it is gzip-encoded, and wraps the outcome in a success or error
 * Response. parseNetworkResponse drives the work: it calls parse, then setCookie with the response
 * headers, and turns any failure into an error response. parse hands the body stream and mSavepath
 * to an InputStreamWrap, builds a pull parser over the wrapper and closes every stream it touched.
 * The constructors differ only in the method and listener they pass up, and each one stores the
 * save path.
 */
package com.dortefen.commons.network;

import com.dortefen.commoncode.network.Listener;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;
import com.dortefen.commoncode.network.toolbox.HttpHeaderParser;
import com.dortefen.commoncode.network.toolbox.IAbsXmlParser;
import com.dortefen.commoncode.network.toolbox.XmlRequest;

import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 通用Request<br>
 * 网络传输以xml数据为协议，默认解析xml输出的javaBean.您也可以继承本类，并重写parseNetworkResponse实现自由解析.<br>
 * 
 */
public class XmlWarpRequest<T> extends XmlRequest<T>{
	private final String mSavepath;

    public XmlWarpRequest(int method, String url, Map<String, String> params, IAbsXmlParser<T> parser, String savepath, Listener<T> listener){
        super(method, url, params, parser, listener);
        mSavepath = savepath;
    }

    public XmlWarpRequest(String url, Map<String, String> params, IAbsXmlParser<T> parser, String savepath, Listener<T> listener){
        super(url, params, parser, listener);
        mSavepath = savepath;
    }

    public XmlWarpRequest(int method, String url, Map<String, String> params, IAbsXmlParser<T> parser, String savepath) {
        super(method, url, params, parser);
        mSavepath = savepath;
    }

    public XmlWarpRequest(String url, Map<String, String> params, IAbsXmlParser<T> parser, String savepath) {
        super(0, url, params, parser);
        mSavepath = savepath;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        T value;
        try {
            value = parse(response);
            // Runs only after parse returns, so when parsing fails the cookies in this response
            // are not applied.
            setCookie(response.headers);
        } catch (VolleyError e){
            VolleyLog.ee("XmlWarpRequest parse", e);
            // A VolleyError is passed on unchanged, while any other exception is wrapped in a new
            // VolleyError below.
            return Response.error(e);
        } catch (Exception e){
            VolleyLog.ee("XmlWarpRequest parse", e);
            return Response.error(new VolleyError(e));
        }
        // A null value from parse still becomes a success, with its cache entry taken from the
        // response headers.
        return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 解析返回值
     */
    @SuppressWarnings("unchecked")
    protected T parse(NetworkResponse response) throws Exception {
        T value = null;

        // With no parser the body is never read and the request succeeds with a null result.
        if (mParser == null){
            return value;
        }

        InputStream in = response.data;
        String tmp = response.headers.get("Content-Encoding");
        // The check uses contains, so any Content-Encoding value with "gzip" in it selects
        // decompression, and a missing header leaves the raw stream.
        if (tmp != null && tmp.contains("gzip")){
            in = new GZIPInputStream(response.data);
        }
        // The wrapper gets the decoded stream, so it sees the decompressed XML rather than the
        // bytes on the wire.
        InputStreamWrap wrap = new InputStreamWrap(mSavepath, in);

        try {
            value = mParser.parse(createXmlPullParser(wrap));
            // Reached only when the parser returns without throwing.
            wrap.readSuccessed();
        } finally {
            // The finally block closes the raw body, the wrapper and the decoded stream whether or
            // not parsing succeeded.
            response.data.close();
            wrap.close();
            in.close();
        }

        return value;
    }
}
