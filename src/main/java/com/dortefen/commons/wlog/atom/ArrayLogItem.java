/*
 * Wraps an object array as a log item; array() substitutes an empty array when the wrapped one is
 * null.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * 数组类
 *
 */
public class ArrayLogItem extends WLogBaseLogItem {

    private Object[] mArray;
    
    public Object[] array(){
    	return mArray == null ? new Object[0] : mArray;
    }

    public ArrayLogItem(Object[] array) {
        mArray = array;
    }
}
