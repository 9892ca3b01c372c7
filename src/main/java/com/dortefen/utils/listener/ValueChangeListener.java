/*
 * Callback that reports a new integer range by its from and to bounds.
 */
package com.dortefen.utils.listener;

public interface ValueChangeListener {
    void onRangeChanged(int from, int to);
}
