/*
 * Lazily created singleton registry that loads parsers once from ParsersPackage and indexes each
 * under getTypeClazz() for getParser and under getBasicTypeClazz() for getParserByBasicType.
 */
package com.dortefen.commons.wlog.parsers;

import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WLogParserFactory {

    /**
     * The holder class defers creation until getInstance() is first called, and class
     * initialization guarantees it happens once.
     */
    private static class WLogParserFactoryHolder {
        private static WLogParserFactory INSTANCE = new WLogParserFactory();
    }

    private Map<Class<? extends WLogBaseParser>, WLogBaseParser> PARSERS = new HashMap<Class<? extends WLogBaseParser>, WLogBaseParser>();
    private Map<Class, WLogBaseParser> BASIC_TYPE_PARSERS = new HashMap<Class, WLogBaseParser>();

    public static WLogParserFactory getInstance() {
        return WLogParserFactoryHolder.INSTANCE;
    }

    private WLogParserFactory() {
        catchParsers();
    }

    private void catchParsers() {
        for (WLogBaseParser parser : new ParsersPackage().createParsers()) {
            // A later parser with the same key replaces an earlier one in either map.
            PARSERS.put(parser.getTypeClazz(), parser);

            BASIC_TYPE_PARSERS.put(parser.getBasicTypeClazz(), parser);
        }
    }

    public WLogBaseParser getParser(Class parserClazz) {
        return PARSERS.get(parserClazz);
    }

    /**
     * Returns the parser of the first registered type that is t or a supertype of it; HashMap
     * order decides among several matches, and null means no match.
     */
    public WLogBaseParser getParserByBasicType(Class t) {
        Iterator<Class> iterator = BASIC_TYPE_PARSERS.keySet().iterator();
        while (iterator.hasNext()) {
            Class clazz = iterator.next();
            if (clazz == null) {
                continue;
            }

            if (clazz.isAssignableFrom(t)) {
                return BASIC_TYPE_PARSERS.get(clazz);
            }
        }

        return null;
    }

}
