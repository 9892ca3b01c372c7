// Stand-in for the video cache library (com.zenvelor.videocache, not served): told how much of a
// url is in its cache file.
package com.zenvelor.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
