/*
 * Wraps a throwable as a log item; t() returns it as given, which may be null.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * 异常类
 *
 */
public class ThrowableLogItem extends WLogBaseLogItem {

    private Throwable mThrowable;

   public Throwable t(){
	   return mThrowable;
   }
   
    public ThrowableLogItem(Throwable t) {
        mThrowable = t;
    }

}
