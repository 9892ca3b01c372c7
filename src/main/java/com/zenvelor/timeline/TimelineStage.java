package com.zenvelor.timeline;

import com.zenvelor.core.IStage;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.PercentageStruct;
import com.zenvelor.core.util.JsonUtil;

import org.json.JSONObject;

/**
 * Base of a stage placed on the timeline: its id and resource, its length (absolute or a
 * percentage), its place once laid out (absolute start and length) and its transform (time scale
 * and volume).
 */
public abstract class TimelineStage implements IStage {
    protected JSONObject inputJson;
    protected String stageName;
    protected String stageId;
    protected String resourceId;
    protected double length;
    protected boolean isLengthPercentage;
    /** Where the stage starts on the timeline, counted from its end when timelineFromEnd. */
    protected double timelineStartPoint;
    protected boolean isTimelineStartPointPercentage;
    protected boolean timelineFromEnd;
    protected long absoluteStartPoint;
    protected long absoluteLength;
    /** Duration of the source media in ms. */
    protected long sourceDuration;
    /** Source time per timeline time: 2 plays the source twice as fast. */
    protected double timeScale = 1;
    protected float volume = 1f;
    /** Next source time (ms) of a silent frame for sources without audio; one frame is 23.22 ms. */
    protected double nextSilencePoint = 0;
    /** Changes the tempo of PCM chunks; none is set, so a scaled stage keeps its pitch as is. */
    protected TempoProcessor tempoProcessor;

    protected abstract void parseStageId(JSONObject json) throws Exception;

    protected abstract void parseResourceId(JSONObject json) throws Exception;

    protected abstract void parseLength(JSONObject json) throws Exception;

    /** Reads the "timeline" block's from_end and start_point ("0" by default, a time or a percentage). */
    protected void parseTiming(JSONObject json) throws Exception {
        JSONObject timeline = JsonUtil.getParameterFromJson(json, "timeline", new JSONObject());
        timelineFromEnd = JsonUtil.getParameterFromJson(timeline, "from_end", false);
        PercentageStruct start = JsonUtil.parsePercentage(
                JsonUtil.getParameterFromJson(timeline, "start_point", "0"));
        timelineStartPoint = start.value;
        isTimelineStartPointPercentage = start.isPercentage;
        if (timelineStartPoint < 0) {
            throw new CodeMessageException(131332, "start_point非法，start_point = " + timelineStartPoint);
        }
    }

    /** Reads "time_scale" (default 1) and "volume" (default 1); time_scale must be positive, volume not negative. */
    protected void parseTransform(JSONObject json) throws Exception {
        timeScale = JsonUtil.getParameterFromJson(json, "time_scale", 1.0);
        if (timeScale <= 0) {
            throw new CodeMessageException(131334, "time_scale非法，time_scale = " + timeScale);
        }
        volume = JsonUtil.getParameterFromJson(json, "volume", 1.0f);
        if (volume < 0) {
            throw new CodeMessageException(131335, "volume非法，volume = " + volume);
        }
    }

    @Override
    public void setAbsoluteStartPoint(long startPoint) {
        absoluteStartPoint = startPoint;
    }

    @Override
    public void setAbsoluteLength(long length) {
        absoluteLength = length;
    }

    public interface TempoProcessor {
        void setTempo(float tempo);

        short[] processChunk(short[] pcm, int length);
    }
}
