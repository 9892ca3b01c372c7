// Stand-in for the video engine's audio track description (the engine is not rebuilt).
package com.zenvelor.core.struct;

public class AudioInfo {
    public String stageId;
    public int sampleRate;
    public int audioChannels;
}
