package com.dortefen.im.client.entity;

import com.dortefen.android.web.parse.ActionBean;

/** Web action "im_media_chat": start an audio or video call. */
public class IMStartAVBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "im_media_chat";

    public String mediaType;
    public String targetUid;
    public String targetSource;
    public String logParameter;
    /** JS function called when the call ends. */
    public String hangupCallback;

    public IMStartAVBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"media_type\":\"audio|video\",\"target_uid\":\"\",\"target_source\":\"\",\"hangup_callback\":\"\"}";
    }
}
