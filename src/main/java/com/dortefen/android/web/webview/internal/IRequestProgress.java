/*
 * Contract for a progress indicator: its root view, visibility, progress value and optional label.
 */
package com.dortefen.android.web.webview.internal;

import android.view.View;
import android.widget.TextView;

public interface IRequestProgress {

    View getView();

    int getVisibility();

    void setVisibility(int visibility);

    void setProgress(int progress);

    TextView getTextView();

}
