/*
 * Stands in for an audio frame that carries no samples, only a timestamp. MusicStage queues these
 * as silence placeholders when the source has no audio stream. Every data accessor returns null,
 * zero, -1 or an empty array, and every mutator other than the two timestamp setters does nothing.
 */
package com.zenvelor.timeline;

import android.graphics.Bitmap;

import com.zenvelor.core.IUnProguard;
import com.zenvelor.core.recorder.BaseFrame;

import java.nio.Buffer;

public class EmptyAudioFrame  extends BaseFrame  implements IUnProguard {

    /**
     * The only state: both the relative and the absolute setters write it, so the two timestamps
     * are always equal. It starts at 0.
     */
    private long timeStamp = 0;

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setAbsoluteTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public long getAbsoluteTimeStamp() {
        return timeStamp;
    }

    @Override
    public void gatherFromGL(int inputTexureId, int outputTextureId, int width, int height) throws Exception {

    }

    /**
     * Reports true so consumers route the placeholder as audio, even though it holds no samples.
     */
    @Override
    public boolean hasAudioFrame() {
        return true;
    }

    @Override
    public boolean hasVideoFrame() {
        return false;
    }

    @Override
    public byte[] getYUVData() {
        return null;
    }

    @Override
    public void setTextureId(int textureId) {

    }

    @Override
    public int getTextureId() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public void copyFrame(BaseFrame frame, boolean copyVideo) {

    }

    @Override
    public byte[] copyDataToParam(byte[] data) {
        return null;
    }

    @Override
    public Bitmap toBitmap(int width, int height) {
        return null;
    }

    @Override
    public int toTexture(int width) {
        return -1;
    }

    @Override
    public int getSampleSize() {
        return 0;
    }

    @Override
    public void fromNioBufferSamples(Buffer[] samples, int audioChannels, int bitsPerSample) {

    }

    /**
     * Returns a new zero-length array rather than null, so callers that read the samples see a
     * length of 0 instead of failing.
     */
    @Override
    public short[] getAudioData() {
        return new short[0];
    }

    @Override
    public void copyAudio(short[] audioData) {

    }

    @Override
    public void copyYUVData(byte[] data, int picWidth, int picHeight, int displayWidth, int displayHeight, boolean isI420) throws Exception {

    }
}
