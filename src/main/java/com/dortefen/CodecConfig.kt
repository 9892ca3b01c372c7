/*
 * Points the recorder and editor codec managers at codec types: either two caller-chosen types or
 * FFMPEG for both. Each call only forwards to the two managers' setCurrentCodecType, recorder
 * first, then editor.
 */
package com.dortefen

import com.zenvelor.editor.EditorCodecManager
import com.zenvelor.recorder.RecorderCodecManager

object CodecConfig {

    /**
     * 应用编解码配置
     * @param recorderCodecType 录制端编解码器类型
     * @param editorCodecType 编辑端编解码器类型
     */
    fun applyCodecTypes(
        recorderCodecType: RecorderCodecManager.CodecType,
        editorCodecType: EditorCodecManager.CodecType
    ) {
        RecorderCodecManager.setCurrentCodecType(recorderCodecType)
        EditorCodecManager.setCurrentCodecType(editorCodecType)
    }

    /**
     * 切换到FFMPEG编解码
     */
    fun setFfmpegCodecs() {
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG)
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG)
    }
}
