// Stand-in for the video engine's file helpers (the engine is not rebuilt): removes a recorder's
// temporary files ("<path>.tmp", "<path>.temp") off the calling thread.
package com.zenvelor.core.util;

import com.zenvelor.core.other.ThreadPoolHelper;

import java.io.File;

public class VideoFileUtil {
    public static void cleanupFileAsync(final String path) {
        if (path == null) {
            return;
        }
        ThreadPoolHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                new File(path + ".tmp").delete();
                new File(path + ".temp").delete();
            }
        });
    }
}
