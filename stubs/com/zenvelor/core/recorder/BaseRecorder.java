// Stand-in for the video engine's encoder (the encoder is a device, not rebuilt): it keeps the
// time stamp of the last written frame and counts what it is handed; nothing is encoded.
package com.zenvelor.core.recorder;

public class BaseRecorder {
    private long timeStamp;
    private int videoFrames;
    private long audioSamples;
    private boolean recording = true;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void recordVideoFrame(BaseFrame frame) {
        if (recording) {
            videoFrames++;
        }
    }

    public void recordAudioSample(short[] samples, int channels, int count) {
        if (recording) {
            audioSamples += count;
        }
    }

    public void recordAudioSample(byte[] samples, int channels, int count) {
        if (recording) {
            audioSamples += count;
        }
    }

    public void stopRecording() {
        recording = false;
    }

    public void release() {
        recording = false;
    }
}
