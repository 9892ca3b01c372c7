package com.dortefen.commons.wlog.tag;

/** Supplies the tag of a log line that has none. */
public abstract class ITagProvider {
    public abstract String tag();
}
