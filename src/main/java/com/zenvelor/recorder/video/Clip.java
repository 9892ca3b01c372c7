/*
 * Holds one recorded clip's state, output path, duration, size, orientation, and first and last
 * frame bitmaps. Code in the same package sets the fields, and other code reads them through
 * getters.
 */
package com.zenvelor.recorder.video;

import android.graphics.Bitmap;

public class Clip {
    /** 片段空闲状态 */
    public static final int STATE_IDLE = 0;
    /** 片段正在录制的状态 */
    public static final int STATE_RECORDING = 1;
    /** 片段正在合成的状态 */
    public static final int STATE_COMPOSING = 2;
    /** 片段合成完成 */
    public static final int STATE_COMPOSED = 3;

    /** 片段id **/
    String id;
    /** 片段所在文件地址 ***/
    String path;
    /** 片段长度 **/
    long duration;
    /** 片段所处状态 **/
    int state;
    int width;
    int height;
    int orientation;
    /**
     * ClipComposer's cleanup task recycles both bitmaps, so they must not be drawn after the
     * composer is released.
     */
    Bitmap firstFrame;
    Bitmap lastFrame;

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public Bitmap getLastFrame() {
        return lastFrame;
    }
}
