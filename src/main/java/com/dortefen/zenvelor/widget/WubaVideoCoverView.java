package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

/**
 * Cover image shown over the player until playback starts.
 */
public class WubaVideoCoverView extends WubaDraweeView {
    public WubaVideoCoverView(Context context) {
        super(context);
    }

    public WubaVideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
