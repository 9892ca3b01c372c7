package com.zenvelor.timeline;

import com.zenvelor.core.recorder.BaseFrame;

/**
 * Where stages hand back the frames they are done with, so that each frame's buffers are freed
 * once.
 */
public class FrameReleaser {
    private static final FrameReleaser INSTANCE = new FrameReleaser();

    private FrameReleaser() {
    }

    public static FrameReleaser getInstance() {
        return INSTANCE;
    }

    /** null is ignored. */
    public void release(BaseFrame frame) {
        if (frame != null) {
            frame.release();
        }
    }
}
