// Stand-in for the video engine's captured frame (a device's output, not rebuilt): time stamps,
// a kind (0 video, 1 audio, 2 mixed audio), the texture or YUV picture and the PCM samples it carries.
package com.zenvelor.core.recorder;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class BaseFrame {
    private long timeStamp;
    private long absoluteTimeStamp;
    private int type;
    private float volume = 1f;
    private int textureId;
    private byte[] yuvData;
    private short[] audioData;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getAbsoluteTimeStamp() {
        return absoluteTimeStamp;
    }

    public void setAbsoluteTimeStamp(long absoluteTimeStamp) {
        this.absoluteTimeStamp = absoluteTimeStamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean hasAudioFrame() {
        return audioData != null;
    }

    public boolean hasVideoFrame() {
        return yuvData != null || textureId > 0;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public byte[] getYUVData() {
        return yuvData;
    }

    /** Reading back from GL needs the renderer: the frame only keeps the output texture. */
    public void gatherFromGL(int inputTexureId, int outputTextureId, int width, int height) throws Exception {
        textureId = outputTextureId;
    }

    public void copyYUVData(byte[] data, int picWidth, int picHeight, int displayWidth, int displayHeight, boolean isI420) throws Exception {
        yuvData = data == null ? null : data.clone();
    }

    public void copyFrame(BaseFrame frame, boolean copyVideo) {
        timeStamp = frame.timeStamp;
        absoluteTimeStamp = frame.absoluteTimeStamp;
        type = frame.type;
        volume = frame.volume;
        audioData = frame.audioData == null ? null : frame.audioData.clone();
        if (copyVideo) {
            textureId = frame.textureId;
            yuvData = frame.yuvData == null ? null : frame.yuvData.clone();
        }
    }

    public byte[] copyDataToParam(byte[] data) {
        if (yuvData == null) {
            return null;
        }
        byte[] out = data != null && data.length >= yuvData.length ? data : new byte[yuvData.length];
        System.arraycopy(yuvData, 0, out, 0, yuvData.length);
        return out;
    }

    /** Pictures live on the device side: no bitmap or texture can be made here. */
    public Bitmap toBitmap(int width, int height) {
        return null;
    }

    public int toTexture(int width) {
        return textureId > 0 ? textureId : -1;
    }

    public int getSampleSize() {
        return audioData == null ? 0 : audioData.length;
    }

    public void fromNioBufferSamples(Buffer[] samples, int audioChannels, int bitsPerSample) {
        if (samples == null || samples.length == 0 || !(samples[0] instanceof ShortBuffer)) {
            return;
        }
        ShortBuffer buffer = ((ShortBuffer) samples[0]).duplicate();
        buffer.rewind();
        audioData = new short[buffer.remaining()];
        buffer.get(audioData);
    }

    public short[] getAudioData() {
        return audioData;
    }

    public void copyAudio(short[] audioData) {
        this.audioData = audioData == null ? null : audioData.clone();
    }

    public void release() {
        yuvData = null;
        audioData = null;
        textureId = 0;
    }
}
