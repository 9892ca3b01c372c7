package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.dortefen.zenvelor.utils.PlaybackHelper;

/**
 * A list row player: remembers its row, and only one row plays at a time (PlaybackHelper).
 */
public class ListVideoView extends SimpleWubaVideoView {
    private int position = -1;
    private String url;

    public ListVideoView(Context context) {
        super(context);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the row to its clip: the row stays idle (cover, play button) and opens no player until it plays. */
    public void setVideoUrl(String url) {
        this.url = url;
        mUri = Uri.parse(url);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void start() {
        PlaybackHelper.setPlaying(this, position);
        if (getCurrentState() == STATE_IDLE) {
            setVideoPath(url);
        }
        super.start();
    }
}
