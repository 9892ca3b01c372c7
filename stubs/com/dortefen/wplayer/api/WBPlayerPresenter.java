// Stand-in for the video player SDK (com.dortefen.wplayer), which can't be had: loads and ends the
// native player, here only a flag.
package com.dortefen.wplayer.api;

import android.content.Context;

public class WBPlayerPresenter {
    private boolean initialized;

    public WBPlayerPresenter(Context context) {
    }

    public void initPlayer() {
        initialized = true;
    }

    public void onEndPlayerNative() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
