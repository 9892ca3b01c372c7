/*
 * Builds a new list on each call, holding a WLogBundleParser and then a WLogIntentParser, in that
 * order.
 */
package com.dortefen.commons.wlog.parsers;

import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;

import java.util.ArrayList;
import java.util.List;

/** The parsers WLog knows. */
class ParsersPackage {
    List<WLogBaseParser> createParsers() {
        List<WLogBaseParser> parsers = new ArrayList<>();
        parsers.add(new WLogBundleParser());
        parsers.add(new WLogIntentParser());
        return parsers;
    }
}
