package com.dortefen.utils;

/** The phone-call helper a web page shares with its tel action; released with the page. */
public class CallPhoneUtils {
    private boolean mReleased;

    public void release() {
        mReleased = true;
    }
}
