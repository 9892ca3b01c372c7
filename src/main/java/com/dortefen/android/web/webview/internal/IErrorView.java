package com.dortefen.android.web.webview.internal;

import android.view.View;

/**
 * Error page toggled by the loading state, with clicks reported through
 * WebErrorView.ClickCallback.
 */
public interface IErrorView {

    View getView();

    int getVisibility();

    void setVisibility(int visibility);

    void setErrorClickListener(WebErrorView.ClickCallback listener);

    WebErrorView.ClickCallback getErrorClickListener();
}
