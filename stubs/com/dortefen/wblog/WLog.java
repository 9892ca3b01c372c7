// Stand-in for the wblog log-upload library (not served by any registry): there is no log server
// to set up, so init does nothing; the app's own logging is com.dortefen.commons.wlog.
package com.dortefen.wblog;

import android.content.Context;

public final class WLog {
    private WLog() {
    }

    public static void init(Context context) {
    }
}
