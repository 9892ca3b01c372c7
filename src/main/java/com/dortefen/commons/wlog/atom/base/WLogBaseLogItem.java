/*
 * Base for log items: holds the thread name and stack trace each item carries, and renders the
 * item as text through a parser looked up by its runtime class.
 */
package com.dortefen.commons.wlog.atom.base;

import com.dortefen.commons.wlog.parsers.WLogParserFactory;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;

public abstract class WLogBaseLogItem {

    // 记录线程名信息
    protected String mTName;
    // 记录堆栈信息
    protected String mStacktrace;

    /**
     * Only the thread name is stored; extra is not used.
     */
    public void init(String tName, String extra) {
        mTName = tName;
    }

    public void setStacktrace(String staceTrace) {
        mStacktrace = staceTrace;
    }

    public String tname() {
        return mTName;
    }

    public String stacktrace() {
        return mStacktrace;
    }

    protected void clear() {
        mTName = "";
        mStacktrace = "";
    }

    protected WLogBaseParser getParser() {
        return WLogParserFactory.getInstance().getParser(getClass());
    }

    /**
     * Yields "" when no parser is registered for this class, otherwise the parsed result's text.
     */
    @Override
    public String toString() {
        WLogBaseParser parser = getParser();
        if (parser == null) {
            return "";
        }
        
        return parser.parse(this).toString();
    }
}
