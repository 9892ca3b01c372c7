/*
 * Chooses and builds the loading indicator for a web page from a string type code. "1" gives a
 * rotating view, "2" gives a native loading layout, and any other value, including null, gives the
 * default progress bar holder.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.frame.message.view.LoadingView2;
import com.dortefen.hybrid.R;
import com.dortefen.views.NativeLoadingLayout;

public class WebLoadingViewFactory {

    public static final String TYPE_DEFAULT = "0";
    public static final String TYPE_ROTATE = "1";
    public static final String TYPE_LAYOUT = "2";

    public static BaseLoadingView createLoadingView(Context context, String type) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        BaseLoadingView loadingView;

        // The type constants are compared by calling equals on them, so a null type safely falls
        // through to the default branch.
        if (TYPE_ROTATE.equals(type)) {
            WebRotateLoadingView rotateLoadingView = (WebRotateLoadingView) layoutInflater.inflate(R.layout.loading_rotate_view, null);

            // Wraps the rotating view in an anonymous BaseLoadingView that has no second text
            // view.
            loadingView = new BaseLoadingView(rotateLoadingView) {
                @Override
                public TextView getTextView2() {
                    return null;
                }
            };
        } else if (TYPE_LAYOUT.equals(type)) {
            NativeLoadingLayout nativeLoadingLayout = (NativeLoadingLayout) layoutInflater.inflate(R.layout.web_loading_layout, null);
            loadingView = new LoadingView2(nativeLoadingLayout);
        } else {
            // Default case, also used for "0" and for any unrecognised code.
            loadingView = new WebProgressHolder(layoutInflater.inflate(R.layout.web_loading_2, null));
        }

        return loadingView;
    }
}
