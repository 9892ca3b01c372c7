/*
 * Interpolates multi-dimensional keyframe values linearly at a given millisecond. Times before the
 * start return the start values and times at or after the end return the end values; in between,
 * the segment from the previous call is reused while ms still falls inside it, otherwise a linear
 * scan finds a new one. Generator builds instances from a JSONObject for the entity factory.
 */
package com.zenvelor.action;

import com.zenvelor.core.EntityGeneratorProtocol;

import org.json.JSONObject;

public class LinearInterpolator extends BaseInterpolator {
    public static final String NAME = "LinearInterpolator";

    /**
     * Segment index from the last lookup, or -1 for none; lets consecutive calls with nearby times
     * skip the scan.
     */
    private int segmentIndex = -1;

    public LinearInterpolator(JSONObject input) throws Exception {
        super(input);
    }

    @Override
    public double[] getValue(long ms) {
        if (keyframes == null) {
            return null;
        }
        if (ms < keyframes.getStartTime()) {
            return keyframes.getStartValues();
        }
        if (ms >= keyframes.getEndTime()) {
            return keyframes.getEndValues();
        }
        if (segmentIndex < 0 || segmentIndex > keyframes.getTimes().length - 2
                || ms < keyframes.getTimes()[segmentIndex]
                || ms >= keyframes.getTimes()[segmentIndex + 1]) {
            // 时间点与当前缓存点不符，重新查询新区间
            findSegment(ms);
        }
        // Still -1 when no interval [times[i], times[i+1]) contains ms, and null is returned then.
        if (segmentIndex < 0) {
            return null;
        }

        // 线性插值
        return interpolate(ms);
    }

    private void findSegment(long ms) {
        for (int i = 0; i < keyframes.getTimes().length - 1; i++) {
            // 取得区间
            long curMS = keyframes.getTimes()[i];
            long curProMS = keyframes.getTimes()[i + 1];
            // 区间判定
            if (ms >= curMS
                    && ms < curProMS) {
                segmentIndex = i;
                return;
            }
        }
        segmentIndex = -1;
    }

    private double[] interpolate(long ms) {
        // Fraction through the segment, floating because of the 1.0 factor: times 100 and 300 at
        // ms 150 give 0.25, so values 0 and 8 interpolate to 2.
        double ratio = (ms - keyframes.getTimes()[segmentIndex]) * 1.0 /
                (keyframes.getTimes()[segmentIndex + 1] - keyframes.getTimes()[segmentIndex]);

        double[] ret = new double[keyframes.getDimension()];
        for (int i = 0; i < keyframes.getDimension(); i++) {
            double curValue = keyframes.getValues()[segmentIndex][i];
            double nextValue = keyframes.getValues()[segmentIndex + 1][i];

            ret[i] = curValue + (nextValue - curValue) * ratio;
        }
        return ret;
    }

    public static class Generator implements EntityGeneratorProtocol.EntityGenerator {
        @Override
        public <ENTITY> ENTITY generateEntity(Object[] params) throws Exception {
            // Expects params[0] to be the JSONObject config; other params are ignored.
            return (ENTITY) (new LinearInterpolator((JSONObject) params[0]));
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) throws Exception {
            return null;
        }
    }
}
