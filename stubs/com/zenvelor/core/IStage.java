// Stand-in for the video engine's timeline stage contract (the engine is not rebuilt): a stage
// is placed on the timeline, seeked and rendered into frame segments.
package com.zenvelor.core;

import com.zenvelor.core.struct.AudioInfo;
import com.zenvelor.core.struct.ExportInfo;
import com.zenvelor.core.struct.FrameSegment;
import com.zenvelor.core.struct.RenderContext;

public interface IStage {
    void release();

    void seekTo(long targetTime, SeekGrabCallback callback);

    AudioInfo getAudioInfo();

    void setAbsoluteStartPoint(long startPoint);

    void setAbsoluteLength(long length);

    void onAdded(RenderContext renderContext);

    void onRemoved(RenderContext renderContext);

    void pausedRender();

    void resumedRender();

    void repreparedRender(boolean isFirst);

    void beforeRender(RenderContext renderContext);

    FrameSegment render(RenderContext renderContext);

    void afterRender(RenderContext renderContext);

    ExportInfo getExportInfo();

    long getFrameDeltaTime();

    double getFrameRate();

    interface SeekGrabCallback {
        void onSeekGrabPrepared(long timeStamp);
    }
}
