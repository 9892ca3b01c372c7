/*
 * Loading-view holder whose second text view comes from the held NativeLoadingLayout. The cast
 * throws if the held view is any other type.
 */
package com.dortefen.android.hybrid.widget;

import android.view.View;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.BaseLoadingView;

public class NativeLoadingHolder extends BaseLoadingView {

    public NativeLoadingHolder(View view) {
        super(view);
    }

    @Override
    public TextView getTextView2() {
        return ((NativeLoadingLayout) getView()).getTextView();
    }
}
