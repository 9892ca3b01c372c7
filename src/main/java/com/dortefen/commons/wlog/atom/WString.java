/*
 * Formats a log line from a thread name, stack trace and message; content() and bytes() give the
 * plain form, and toSString() gives an XML-like p element with CDATA. build() returns this same
 * object and must run before the content is read.
 */
package com.dortefen.commons.wlog.atom;

import android.text.TextUtils;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.text.SimpleDateFormat;

public class WString {
    private String mTName;
    private String mStackTrace;
    private String mMsg;
    private String mTag;

    private String mContent;
    private String mShowTimeStamp;

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    public WString mNext;

    public void clear() {
        mContent = null;
    }

    public String content() {
        return mContent;
    }
    
    public String timeStamp() {
    	return mShowTimeStamp;
    }
    
    public WString build(WLogBaseLogItem logItem, String msg) {
        return build(logItem.tname(), logItem.stacktrace(), msg);
    }
    
    /**
     * Empty or null parts become "", so no part prints as null; e.g. tName "main", stackTrace ""
     * and msg "hi" give "『 main  』  hi " followed by CR LF.
     */
    public WString build(String tName, String stackTrace, String msg) {
    	mTName = TextUtils.isEmpty(tName) ? "" : tName;
        mStackTrace = TextUtils.isEmpty(stackTrace) ? "" : stackTrace;
        mMsg = TextUtils.isEmpty(msg) ? "" : msg;
        
        mContent = String.format("『 %s %s 』  %s \r\n", mTName, mStackTrace, mMsg);
        return WString.this;
    }

    /**
     * Uses the platform default charset; empty or unbuilt content yields a zero-length array.
     */
    public byte[] bytes() {
    	if(TextUtils.isEmpty(mContent))
    		return new byte[0];
    	
        return mContent.getBytes();
    }

    public byte[] sBytes() {
        return toSString().getBytes();
    }

    @Override
    public String toString() {
        return mContent;
    }

    public String toSString() {
        return String.format("<p t='%s' c='%s' a='%s'><![CDATA[ %s ]]></p> %s", mTName, mStackTrace, mTag, mContent,
                WLogUtil.newLine());
    }
}
