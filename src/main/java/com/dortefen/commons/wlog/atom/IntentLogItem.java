/*
 * Wraps an Android Intent as a log item; intent() substitutes a new empty Intent when the wrapped
 * one is null.
 */
package com.dortefen.commons.wlog.atom;

import android.content.Intent;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * Intent类
 *
 */
public class IntentLogItem extends WLogBaseLogItem {

    private Intent mIntent;
    
    public Intent intent() {
    	return mIntent == null ? new Intent() : mIntent;
    }

    public IntentLogItem(Intent intent) {
        mIntent = intent;
    }
}
