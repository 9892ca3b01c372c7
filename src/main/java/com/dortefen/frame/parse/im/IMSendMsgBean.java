/*
 * Carries an instant-message send request under the action string "im_detail_sendMsg": the target
 * uid, an int source and the message content, all public fields.
 */
package com.dortefen.frame.parse.im;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"i_m_send_msg"的参数
 */
public class IMSendMsgBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "im_detail_sendMsg";
    public String uid;
    /**
     * An int, so it is 0 when never assigned.
     */
    public int source;
    public String content;

    public IMSendMsgBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"uid\":\"\",\"source\":\"\",\"content\":\"\"}";
    }
}
