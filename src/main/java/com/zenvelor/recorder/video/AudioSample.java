/*
 * Holds one captured audio buffer, as shorts or bytes, with its sample count.
 */
package com.zenvelor.recorder.video;

/**
 * 录制AudioSample
 */
public class AudioSample {
    public String tag;
    public byte[] byteSamples;
    public short[] shortSamples;
    public int count;
}
