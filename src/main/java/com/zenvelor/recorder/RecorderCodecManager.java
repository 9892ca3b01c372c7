/*
 * Holds one process-wide codec choice for the recorder, FFMPEG until set. Being volatile, a change
 * made on one thread is seen by readers on every thread.
 */
package com.zenvelor.recorder;

/**
 * Codec the recorder encodes with.
 */
public final class RecorderCodecManager {
    public enum CodecType {
        FFMPEG, MEDIACODEC
    }

    private static volatile CodecType currentCodecType = CodecType.FFMPEG;

    private RecorderCodecManager() {
    }

    public static void setCurrentCodecType(CodecType type) {
        currentCodecType = type;
    }

    public static CodecType getCurrentCodecType() {
        return currentCodecType;
    }
}
