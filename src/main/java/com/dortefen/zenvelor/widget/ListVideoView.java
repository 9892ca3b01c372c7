package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.zenvelor.utils.PlaybackHelper;

/**
 * A list row player: remembers its row, and only one row plays at a time (PlaybackHelper).
 */
public class ListVideoView extends SimpleWubaVideoView {
    private int position = -1;

    public ListVideoView(Context context) {
        super(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        setVideoPath(url);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void start() {
        PlaybackHelper.setPlaying(this, position);
        super.start();
    }
}
