/*
 * Holds one process-wide codec choice for the editor, FFMPEG until set. The volatile field makes a
 * value set on one thread visible to readers on any other thread.
 */
package com.zenvelor.editor;

/**
 * Codec the video editor encodes and decodes with.
 */
public final class EditorCodecManager {
    public enum CodecType {
        FFMPEG, MEDIACODEC
    }

    private static volatile CodecType currentCodecType = CodecType.FFMPEG;

    private EditorCodecManager() {
    }

    public static void setCurrentCodecType(CodecType type) {
        currentCodecType = type;
    }

    public static CodecType getCurrentCodecType() {
        return currentCodecType;
    }
}
