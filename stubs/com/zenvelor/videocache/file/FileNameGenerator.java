// Stand-in for the video cache library (com.zenvelor.videocache, not served): names the cache file
// of a url.
package com.zenvelor.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
