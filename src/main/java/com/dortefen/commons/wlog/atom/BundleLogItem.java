/*
 * Wraps an Android Bundle as a log item; bundle() substitutes a new empty Bundle when the wrapped
 * one is null.
 */
package com.dortefen.commons.wlog.atom;

import android.os.Bundle;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * bundle类
 *
 */
public class BundleLogItem extends WLogBaseLogItem {

    private Bundle mBundle;
    
    public Bundle bundle(){
    	return mBundle == null ? new Bundle() : mBundle;
    }

    public BundleLogItem(Bundle bundle) {
        mBundle = bundle;
    }
}
