package com.zenvelor.action;

import com.zenvelor.core.other.CodeMessageException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keyframed values of one parameter: {"keyframes": [{"time": 0, "value": [1]}, {"time": 1000,
 * "value": 3}]}. A value is a number or an array of numbers; times in ms must increase and every
 * value must have the same dimension. No keyframes leaves keyframes null.
 */
public abstract class BaseInterpolator {
    protected Keyframes keyframes;

    public BaseInterpolator(JSONObject input) throws Exception {
        JSONArray frames = input == null ? null : input.optJSONArray("keyframes");
        if (frames == null || frames.length() == 0) {
            return;
        }
        long[] times = new long[frames.length()];
        double[][] values = new double[frames.length()][];
        for (int i = 0; i < frames.length(); i++) {
            JSONObject frame = frames.getJSONObject(i);
            times[i] = frame.getLong("time");
            JSONArray array = frame.optJSONArray("value");
            if (array == null) {
                values[i] = new double[]{frame.getDouble("value")};
            } else {
                values[i] = new double[array.length()];
                for (int j = 0; j < array.length(); j++) {
                    values[i][j] = array.getDouble(j);
                }
            }
            if (i > 0 && (times[i] <= times[i - 1] || values[i].length != values[0].length)) {
                throw new CodeMessageException(0x20108, "关键帧时间须递增且维度一致");
            }
        }
        keyframes = new Keyframes(times, values);
    }

    /** The parameter's values at ms, or null when there are none. */
    public abstract double[] getValue(long ms);

    public static class Keyframes {
        private final long[] times;
        private final double[][] values;

        Keyframes(long[] times, double[][] values) {
            this.times = times;
            this.values = values;
        }

        public long[] getTimes() {
            return times;
        }

        public double[][] getValues() {
            return values;
        }

        public int getDimension() {
            return values[0].length;
        }

        public long getStartTime() {
            return times[0];
        }

        public long getEndTime() {
            return times[times.length - 1];
        }

        public double[] getStartValues() {
            return values[0];
        }

        public double[] getEndValues() {
            return values[values.length - 1];
        }
    }
}
