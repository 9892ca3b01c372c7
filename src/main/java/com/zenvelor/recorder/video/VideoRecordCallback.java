package com.zenvelor.recorder.video;

import com.zenvelor.core.recorder.BaseFrame;

/**
 * Callbacks for one recording session, from the start of each clip to the final composed file.
 * Sequence values are passed through as given; onClipMoved reports indexes instead.
 */
public interface VideoRecordCallback {
    /**
     * 录制开始回调
     */
    void onRecordStarted(int sequence);

    /**
     * 片段增加回调
     */
    void onClipAdded(int sequence);

    /**
     * 片段删除回调
     */
    void onClipDeleted(int sequence);

    /**
     * clip移动回调
     */
    void onClipMoved(int fromIndex,int toIndex);

    /**
     * 片段数据更改回调
     */
    void onClipDataChanged(int sequence,String path);

    /**
     * 录制中片段回调
     * @param sequence
     * @param recordDuration 录制时长
     */
    void onRecording(int sequence,long recordDuration);

    /**
     * 片段状态更改回调
     */
    void onClipStateChanged(int sequence);

    /**
     * 每写入一帧回调出来
     * @param frame
     */
    void onRecordingFrame(BaseFrame frame);

    /**
     * 所有片段合成视频开始回调
     */
    void onComposeBegin();

    /**
     * 所有片段合成进行回调
     */
    void onComposing(int percent);

    /**
     * 片段录制结束合成开始回调
     */
    void onRecordStopped(int sequence);

    /**
     * 所有片段合成视频结束回调
     * @param path
     */
    void onComposeFinished(String path);

    /**
     * 录制失败或者合成失败回调
     */
    void onError(int error,String msg);

}
