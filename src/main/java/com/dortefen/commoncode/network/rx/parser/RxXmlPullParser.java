/*
 * Feeds the body, unzipped if gzip, to a new platform pull parser with the header charset, and
 * stores what parse(XmlPullParser) returns.
 */
package com.dortefen.commoncode.network.rx.parser;

import android.util.Xml;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;

import org.xmlpull.v1.XmlPullParser;

/** Hands the body to parse(XmlPullParser). */
public abstract class RxXmlPullParser<T> extends RxParser<T> {
    @Override
    public void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(RxIoUtils.getInputStream(response.in, response.headers), RxIoUtils.getCharset(response.headers));
        // The subclass pulls from the live stream, so it must finish before returning, while the
        // response is still open.
        response.result = parse(parser);
    }

    public abstract T parse(XmlPullParser parser) throws Exception;
}
