/*
 * Declares notifications for start, pause, resume, failure with a message, and load.
 */
package com.dortefen;

public interface StatusCallback
{
    void onStarted();

    void onPaused();

    void onResumed();

    void onFailure(String msg);

    void onLoaded();
}
