/*
 * Holds three speech recognition settings and formats them as a comma-separated key=value string.
 */
package com.dortefen.rn.modules.voice;

/**
 * Function 语音识别参数
 */
public class SpeechParams {

    public int speechTimeout;
    public int vadEos;
    public int asrPtt;

    SpeechParams(int speechTimeout, int vadEos, int asrPtt) {
        this.speechTimeout = speechTimeout;
        this.vadEos = vadEos;
        this.asrPtt = asrPtt;
    }

    public String toParamString() {
        // For example, (5000, 1000, 0) gives speech_timeout=5000,vad_eos=1000,asr_ptt=0.
        return "speech_timeout=" + speechTimeout + ",vad_eos=" + vadEos + ",asr_ptt=" + asrPtt;
    }
}
