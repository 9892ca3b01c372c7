package com.dortefen.commons.wlog.parsers.base;

import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Renders one kind of log item (T) and the raw value it wraps (B). The two classes are read from
 * the subclass's type arguments.
 */
public abstract class WLogBaseParser<T extends WLogBaseLogItem, B> {

    public abstract WString parse(T item);

    public abstract String parse(B value);

    private Type argument(int index) {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[index];
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends WLogBaseParser> getTypeClazz() {
        Type t = argument(0);
        return t instanceof Class ? (Class) t : null;
    }

    public Class getBasicTypeClazz() {
        Type t = argument(1);
        return t instanceof Class ? (Class) t : null;
    }
}
