package com.dortefen.wbrouter.core.enums;

/**
 * States reported to a NavigationCallback.
 */
public enum NavigationCallbackState {
    Found,
    Lost,
    Interrupted,
    Arrived
}
