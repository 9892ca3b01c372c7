/*
 * A pair of no-argument callbacks for the start and end of a touch.
 */
package com.dortefen.star.client.map.location;

public interface TouchListener {
    void onTouch();

    void onLeaveTouch();
}
