/*
 * Holds one text message as a log item that can point to a following item through next(), so items
 * form a singly linked queue.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * 字符串类
 *
 */
public class StringLogItem extends WLogBaseLogItem {

    private String mMsg;

    /* 用于log队列中，保存后续的log */
    private StringLogItem mNext;

    public StringLogItem next() {
        return mNext;
    }

    public void link(StringLogItem next) {
        mNext = next;
    }

    public void fill(String msg) {
        mMsg = msg;
    }

    public String msg() {
        return mMsg;
    }

    /**
     * Resets the inherited fields, unlinks the item and blanks the message.
     */
    @Override
    public void clear() {
        super.clear();
        mNext = null;
        mMsg = "";
    }
}
