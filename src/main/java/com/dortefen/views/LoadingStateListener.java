/*
 * Callbacks to switch into a loading state with text, and back to normal.
 */
package com.dortefen.views;

public interface LoadingStateListener {
    void stateToLoading(String loadingText);
    void stateToNormal();
}
