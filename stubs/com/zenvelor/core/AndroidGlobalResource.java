// Stand-in for the video engine's holder of the application (the engine is not rebuilt): the
// running process's application.
package com.zenvelor.core;

import android.app.Application;

public class AndroidGlobalResource {
    private static Application application;

    /** null outside an app process. */
    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return application;
    }
}
