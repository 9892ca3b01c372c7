/*
 * Carries the command and url of an "audio" request. Both stay null until set, and check returns
 * null without looking at either.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"audio"的参数
 */
public class AudioPlayBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "audio";
    private String command;
    private String url;

    public AudioPlayBean() {
        super(ACTION);
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // Both keys appear empty in the sample, giving {"action":"audio","command":"","url":""}.
        return "{\"action\":\"" + ACTION + "\",\"command\":\"\",\"url\":\"\"}";
    }
}
