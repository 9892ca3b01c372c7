package com.zenvelor.timeline;

/**
 * A registered media file (video, image, audio or text) of the timeline, by resource id.
 */
public class MediaResource {
    public String resourceId;
    public String name;
    public String path;
}
