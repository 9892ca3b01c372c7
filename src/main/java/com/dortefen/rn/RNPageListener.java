/*
 * Declares what a React Native page host provides: its RNCommonBean protocol data, named event
 * sending, debug and statistics calls, and page start, end, error, visibility, resume, pause,
 * destroy, activity-result and bundle-loaded callbacks.
 */
package com.dortefen.rn;

import android.content.Intent;

import com.dortefen.rn.common.bean.RNCommonBean;

public interface RNPageListener {
    public RNCommonBean getProtocolData();
    public void sendEvent(String eventName, Object params);
    public boolean isDebug();
    public void statistics(String type, long value);
    public void onPageStart();
    public void onPageEnd();
    public void onPageError();
    public void onVisibilityChanged(boolean visible);
    public void onResume();
    public void onPause();
    public void onDestroy();
    public boolean isBundleHadLoaded();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
