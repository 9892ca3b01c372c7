// Stand-in for the video engine's per-render output of a stage (the engine is not rebuilt):
// the stage's place on the timeline, its video frame and the audio frames queued since last time.
package com.zenvelor.core.struct;

import com.zenvelor.core.recorder.BaseFrame;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameSegment {
    public String stageName;
    public String stageId;
    public long stageAbsoluteStartPoint;
    public long stageAbsoluteLength;
    public long frameAbsoluteTimestamp;
    public long lastAudioTimeStamp;
    public BaseFrame videoFrame;
    public final ConcurrentLinkedQueue<BaseFrame> audioQueue = new ConcurrentLinkedQueue<>();

    public void reset() {
        frameAbsoluteTimestamp = 0;
        lastAudioTimeStamp = 0;
        videoFrame = null;
        audioQueue.clear();
    }
}
