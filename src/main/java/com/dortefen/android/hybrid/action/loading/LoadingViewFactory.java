/*
 * Chooses the loading view for a loadingbar type. A ProgressViewProvider returned by HybridManager
 * takes precedence over the type. Otherwise type 1 inflates a rotating loading view, type 2
 * inflates a native loading layout, and any other type inflates a plain progress bar, each wrapped
 * in a BaseLoadingView subtype.
 */
package com.dortefen.android.hybrid.action.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.ui.ProgressViewProvider;
import com.dortefen.android.hybrid.util.ClassRegistry;
import com.dortefen.android.hybrid.widget.NativeLoadingHolder;
import com.dortefen.android.hybrid.widget.NativeLoadingLayout;
import com.dortefen.android.hybrid.widget.ProgressBarHolder;
import com.dortefen.android.hybrid.widget.WebRotateLoadingView;
import com.dortefen.android.web.webview.internal.BaseLoadingView;

public class LoadingViewFactory {

    public static BaseLoadingView createLoadingView(Context context, String type, ClassRegistry helper) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // When a provider is returned, the type is ignored and a LoadingBarView wraps the
        // provider's view.
        ProgressViewProvider loadingView = HybridManager.getInstance().createLoginHandler();
        if (loadingView != null) {
            return new LoadingBarView(context, loadingView);
        }

        if ("1".equals(type)) {
            final WebRotateLoadingView view =
                    (WebRotateLoadingView) inflater.inflate(R.layout.hybrid_view_rotate_loading, null);

            // Anonymous wrapper around the rotating view, which offers no second text view.
            return new BaseLoadingView(view) {
                @Override
                public TextView getTextView2() {
                    return null;
                }
            };

        } else if ("2".equals(type)) {
            final NativeLoadingLayout layout =
                    (NativeLoadingLayout) inflater.inflate(R.layout.hybrid_view_nativeloading, null);
            return new NativeLoadingHolder(layout);
        } else {
            // Fallback for any type besides 1 and 2, although LoadingBarActionHandler asks only
            // for those two.
            final ProgressBarHolder holder = new ProgressBarHolder(inflater.inflate(R.layout.base_progress_bar, null));
            return holder;
        }
    }

}
