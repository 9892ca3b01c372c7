package com.dortefen.zenvelor.widget;

/**
 * A playback error reported to Bugly, with the item's log params, url and the player's codes.
 */
public class VideoException extends Exception {
    public VideoException(String params, String url, int what, int extra) {
        super("video play error: what=" + what + ", extra=" + extra + ", url=" + url + ", params=" + params);
    }
}
