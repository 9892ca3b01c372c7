package com.dortefen.hybrid.view.wheel;

/**
 * Told when the current item of a wheel changes.
 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
