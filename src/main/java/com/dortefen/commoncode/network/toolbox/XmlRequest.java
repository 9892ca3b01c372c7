/*
 * Sends a request and turns the XML body of the reply into a T. It does this by handing a pull
 * parser over the body bytes to the supplied IAbsXmlParser. parseNetworkResponse builds that
 * parser through createXmlPullParser, so a subclass can change how the input is set up. It pairs
 * the parsed value with the reply's cache headers, and any exception while parsing becomes an
 * error response.
 */
package com.dortefen.commoncode.network.toolbox;

import android.util.Xml;

import com.dortefen.commoncode.network.Listener;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;
import java.util.Map;

/** A request whose XML answer is read by an IAbsXmlParser. */
public class XmlRequest<T> extends Request<T> {
    protected final IAbsXmlParser<T> mParser;

    public XmlRequest(int method, String url, Map<String, String> params, IAbsXmlParser<T> parser, Listener<T> listener) {
        super(method, url, params, listener);
        mParser = parser;
    }

    public XmlRequest(String url, Map<String, String> params, IAbsXmlParser<T> parser, Listener<T> listener) {
        this(GET, url, params, parser, listener);
    }

    /**
     * The listener is passed on as null.
     */
    public XmlRequest(int method, String url, Map<String, String> params, IAbsXmlParser<T> parser) {
        this(method, url, params, parser, null);
    }

    protected XmlPullParser createXmlPullParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the pull parser detect the encoding from the byte stream and the
        // XML declaration.
        parser.setInput(in, null);
        return parser;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // With no parser the request still succeeds, with a null value.
            T value = mParser == null ? null : mParser.parse(createXmlPullParser(response.data));
            return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure is wrapped in a VolleyError, including one thrown while reading cache
            // headers.
            return Response.error(new VolleyError(e));
        }
    }
}
