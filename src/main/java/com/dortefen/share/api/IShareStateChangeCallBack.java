package com.dortefen.share.api;

/**
 * Told when a share changes state (started, succeeded, failed, cancelled).
 */
public interface IShareStateChangeCallBack {
    void onShareStateChanged(int currentState, ShareInfoBean shareInfoBean);
}
