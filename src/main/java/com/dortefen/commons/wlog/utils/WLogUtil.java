/*
 * Renders a log argument as text. A parser registered for the object's runtime class comes first,
 * then array printing, then toString.
 */
package com.dortefen.commons.wlog.utils;

import com.dortefen.commons.wlog.parsers.WLogParserFactory;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;

import java.util.Arrays;

public class WLogUtil {

    public static String newLine() {
        return "\n";
    }

    /** The value rendered by the parser for its type, arrays element by element, else toString. */
    @SuppressWarnings("unchecked")
    public static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        // A parser found here wins over the array and toString branches.
        WLogBaseParser parser = WLogParserFactory.getInstance().getParserByBasicType(object.getClass());
        if (parser != null) {
            return parser.parse(object);
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        // Other primitive arrays, such as byte[], fall through to toString.
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        return object.toString();
    }
}
