package com.zenvelor.action;

import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.struct.RenderContext;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * An action's "animation" block: one keyframed track per parameter name, e.g. {"blur_size":
 * {"interpolator": "LinearInterpolator", "keyframes": [...]}}. Only parameters added with
 * addParameter are animated; the interpolator named by a registered generator is used, else the
 * linear one.
 */
public class AnimationTrack {
    private final JSONObject animationJson;
    private final HashMap<String, BaseInterpolator> interpolators = new HashMap<>();

    public AnimationTrack(JSONObject animationJson) {
        this.animationJson = animationJson;
    }

    /** A parameter the block does not hold is ignored. */
    public void addParameter(String name) throws Exception {
        JSONObject track = animationJson.optJSONObject(name);
        if (track == null) {
            return;
        }
        String type = track.optString("interpolator", LinearInterpolator.NAME);
        EntityGeneratorProtocol.EntityGenerator generator = EntityGeneratorProtocol.getGenerator(type);
        BaseInterpolator interpolator = generator != null
                ? (BaseInterpolator) generator.generateEntity(new Object[]{track})
                : new LinearInterpolator(track);
        interpolators.put(name, interpolator);
    }

    /** Values at the frame's time on the timeline, or null when the parameter is not animated. */
    public double[] getValues(String name, RenderContext renderContext) {
        BaseInterpolator interpolator = interpolators.get(name);
        if (interpolator == null || renderContext == null) {
            return null;
        }
        return interpolator.getValue(renderContext.getRenderAbsoluteDur());
    }
}
