package com.dortefen.hybrid.view.wheel;

/**
 * Told when an item of a wheel is tapped.
 */
public interface WheelClickListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
