package com.dortefen.baseui;

import android.os.Looper;

/**
 * The weak, finish-aware handler of com.dortefen.share.utils under the name the base UI callers import.
 */
public abstract class WubaHandler extends com.dortefen.share.utils.WubaHandler {
    public WubaHandler() {
        super();
    }

    public WubaHandler(Looper looper) {
        super(looper);
    }
}
