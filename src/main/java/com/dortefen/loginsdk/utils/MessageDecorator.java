package com.dortefen.loginsdk.utils;

import android.widget.TextView;

/**
 * Fills a dialog's message view itself (styled text, links).
 */
public interface MessageDecorator {
    void decorate(TextView textView);
}
