// Stand-in for the ad SDK's (com.mobpack) base ad view: a plain stand-in that shows no ad.
package com.mobpack.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container for the SDK's remote ad view. {@link #init()} builds it through {@link #initRemoteView()}
 * once the SDK is loaded; the stand-in loads none, so the view stays empty.
 */
public class BaseAdView extends FrameLayout {
    protected Context mContext;
    /** The SDK's listener interface and the host's proxy of it, set by subclasses. */
    protected Class<?> listenerClass;
    protected Object listenerProxy;
    /** Whether the host was told already that no ad can be shown. */
    protected boolean adFailNotified;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    protected void init() {
        new RemoteLoader(mContext, new LoadCallback() {
            @Override
            public void onLoaded() {
                initRemoteView();
            }

            @Override
            public void onLoadFailed() {
                notifyAdFailed("get-cla-fail");
            }
        });
    }

    public void initRemoteView() {
    }

    /** Tells the host that no ad can be shown; subclasses hand it to their listener. */
    public void notifyAdFailed(String message) {
    }
}
