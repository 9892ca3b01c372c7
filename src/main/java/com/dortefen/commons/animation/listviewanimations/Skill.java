/*
 * Gives easing curves, where getMethod wraps the chosen curve as a BaseEasingMethod.
 */
package com.dortefen.commons.animation.listviewanimations;

/** The easing curves available. */
public enum Skill {
    QuadEaseInOut;

    public BaseEasingMethod getMethod(float duration) {
        return new BaseEasingMethod(duration) {
            @Override
            public Float calculate(float t, float b, float c, float d) {
                // First half: at t=d/4, t becomes 0.5, giving c/8+b.
                if ((t /= d / 2) < 1) {
                    return c / 2 * t * t + b;
                }
                // Second half: at t=d, t becomes 2 and then 1, giving c+b.
                return -c / 2 * ((--t) * (t - 2) - 1) + b;
            }
        };
    }
}
