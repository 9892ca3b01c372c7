package com.dortefen.im.view;

import android.app.Activity;
import android.view.View;

/**
 * Banner of unread chat messages (at most maxCount shown) on a list page. No chat service runs in
 * this app, so there are never unread messages and the banner stays hidden.
 */
public class OfflineMessageBanner {
    private final View mParent;
    private final int mMaxCount;

    public OfflineMessageBanner(View parent, int maxCount) {
        mParent = parent;
        mMaxCount = maxCount;
        hide();
    }

    private void hide() {
        if (mParent != null) {
            mParent.setVisibility(View.GONE);
        }
    }

    public void onResume(Activity activity) {
        hide();
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy() {
    }
}
