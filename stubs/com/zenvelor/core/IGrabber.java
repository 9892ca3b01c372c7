// Stand-in for the video engine's media decoder contract (the codec library is not rebuilt):
// a grabber opens one file and hands out its frames from a given time.
package com.zenvelor.core;

import com.zenvelor.core.recorder.BaseFrame;

public interface IGrabber {
    void setAudioChannels(int channels);

    int getAudioChannels();

    void setSampleRate(int sampleRate);

    int getSampleRate();

    void setSampleFormat(int sampleFormat);

    void setGrabEnable(boolean video, boolean audio);

    void start() throws Exception;

    void restart(long timeMs) throws Exception;

    void stop();

    void release();

    boolean hasAudioStream();

    boolean grabFrame(BaseFrame frame) throws Exception;
}
