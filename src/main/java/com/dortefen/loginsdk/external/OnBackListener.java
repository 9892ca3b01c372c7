package com.dortefen.loginsdk.external;

/**
 * A page that handles the back key itself; returns true when it consumed it.
 */
public interface OnBackListener {
    boolean onBack();
}
