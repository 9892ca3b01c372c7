package com.dortefen.rn.modules.voice;

/**
 * Receives the outcome of a dictation session: the text via onResult, or the onCancel or onFinish
 * signals.
 */
public interface RecognitionListener {

    /**
     * 听写结束回调接口
     *
     * @param results 听写结果
     */
    void onResult(String results);

    /**
     * 听写取消回调接口
     */
    void onCancel();

    /**
     * 听写完成回调
     */
    void onFinish();
}
