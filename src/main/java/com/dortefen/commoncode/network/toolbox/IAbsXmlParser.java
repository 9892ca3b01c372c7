package com.dortefen.commoncode.network.toolbox;

import org.xmlpull.v1.XmlPullParser;

/** Reads a result from an XML answer. */
public interface IAbsXmlParser<T> {
    T parse(XmlPullParser parser) throws Exception;
}
