package com.dortefen.loginsdk.mvp;

/**
 * A page's reaction to a presenter result; called on the main thread while the page is attached.
 */
public interface UIAction<T> {
    void onUpdateUIElements(T result);
}
