/*
 * Error view built from the bundled hybrid_default_error_view layout, exposing its textView as the
 * title and its button as the action view, each looked up on demand.
 */
package com.dortefen.android.hybrid.errorview;

import android.content.Context;
import android.view.View;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.web.webview.internal.WebErrorView;

public class DefaultErrorView extends WebErrorView {

    public DefaultErrorView(Context context) {
        super(context, R.layout.hybrid_default_error_view);
    }

    @Override
    public View getTitleView() {
        return getView().findViewById(R.id.textView);
    }

    @Override
    public View getActionView() {
        return getView().findViewById(R.id.button);
    }
}
