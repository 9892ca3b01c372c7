/*
 * Holds one queued video frame with its timestamp, sequence, tag and size.
 */
package com.zenvelor.recorder.video;

import com.zenvelor.core.recorder.BaseFrame;

public class VideoFrameItem {
    BaseFrame frame;
    int sequence;
    String tag;
    int width;
    int height;
    long timestamp;
}
