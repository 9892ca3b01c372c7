package com.dortefen.utils;

import android.content.Context;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Session of the voice input: holds the context while a page uses speech input and records its
 * events (e.g. 2 = recognition finished) in the action log.
 */
public class VoiceRecognizer {
    private Context mContext;

    public void attach(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        attach(context);
    }

    public void onEvent(int event) {
        if (mContext != null) {
            ActionLogUtils.writeActionLogNC(mContext, "voice", "event", String.valueOf(event));
        }
    }

    public boolean isAttached() {
        return mContext != null;
    }

    public void release() {
        mContext = null;
    }
}
