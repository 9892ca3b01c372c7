/*
 * Shows a full-width dialog whose top edge sits just below an anchor view and which reaches down
 * to the bottom of the display. The constructor and bindAnchorView both go through
 * layoutBelowView, which rewrites the window's layout params from the anchor's current on-screen
 * position.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.commons.log.LOGGER;

public class SiftTransitionDialog extends TransitionDialog {

    private Context mContext;

    public SiftTransitionDialog(Context context, int theme, View anchor) {
        super(context, theme);
        // mContext must be set before layoutBelowView runs in the constructor, because that method
        // reads resources through it.
        mContext = context;
        layoutBelowView(anchor);
    }

    /** Places the dialog under the anchor again, e.g. after the anchor has moved. */
    public void bindAnchorView(View anchor) {
        layoutBelowView(anchor);
    }

    public void layoutBelowView(View anchor) {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Plain assignment replaces every flag already on the window; FLAG_NOT_TOUCH_MODAL lets
        // touches outside the dialog reach the windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        int titleBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.housego_slidingtab_413_height);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The top edge is the anchor's screen y plus the dimension: an anchor at y=200 with a 48px
        // dimension puts the dialog at y=248.
        int y = location[1] + titleBarHeight;
        lp.x = 0;
        lp.y = y;
        Display d = window.getWindowManager().getDefaultDisplay();
        LOGGER.d("GXDTAG", "d.getHeight():" + d.getHeight());
        // On the "M351" model the height also loses the dimension and 20px more; elsewhere, with a
        // 1920px display and y=248, the height is 1672.
        if ("M351".equals(Build.MODEL)) {
            lp.height = d.getHeight() - y - titleBarHeight - 20;
        } else {
            lp.height = d.getHeight() - y;
        }
        window.setAttributes(lp);
    }
}
