package com.dortefen.loginsdk.activity;

/**
 * A login page that shows and hides its loading state.
 */
public interface IPageAction {
    void onLoading();

    void onLoadFinished();
}
