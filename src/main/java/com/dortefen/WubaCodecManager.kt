/*
 * Keeps the recorder's and editor's codec choices in step by forwarding one call to both codec
 * managers, recorder first and editor second. resetToFfmpeg puts both back on FFMPEG in that same
 * order.
 */
package com.dortefen

import com.zenvelor.editor.EditorCodecManager
import com.zenvelor.recorder.RecorderCodecManager

/**
 * 编解码管理类
 * 用于统一管理录制和编辑功能中使用的编解码器类型
 */
object WubaCodecManager {
    
    /**
     * 一键设置录制和编辑功能的编解码器类型
     * 
     * @param recorderCodecType 录制功能的编解码器类型
     * @param editorCodecType 编辑功能的编解码器类型
     */
    fun setCodecTypes(
        recorderCodecType: RecorderCodecManager.CodecType,
        editorCodecType: EditorCodecManager.CodecType
    ) {
        RecorderCodecManager.setCurrentCodecType(recorderCodecType)
        EditorCodecManager.setCurrentCodecType(editorCodecType)
    }
    
    /**
     * 重置为FFmpeg编解码器
     */
    fun resetToFfmpeg() {
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG)
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG)
    }
}
