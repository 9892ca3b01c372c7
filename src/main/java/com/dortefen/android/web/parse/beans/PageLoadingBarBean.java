/*
 * Typed parameters for the loadingbar action: a show/hide command, a nonblock/block style and
 * optional text, filled by PageLoadingBarParser. check rejects only a missing cmd; a null type or
 * text passes.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"loadingbar"的参数：cmd为show/hide，type为nonblock（页面内loading）/block（对话框），
 * loadingText为空时显示或隐藏页面默认的loading
 */
public class PageLoadingBarBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "loadingbar";

    public enum CMD {
        SHOW, HIDE
    }

    public enum TYPE {
        NONBLOCK, BLOCK
    }

    /**
     * Null when the page sent no cmd or an unrecognised one; check turns that into an error.
     */
    private CMD cmd;
    /**
     * May stay null when type is missing or unrecognised; nothing here supplies a default.
     */
    private TYPE type;
    /**
     * Null when the page sent no txt key.
     */
    private String loadingText;

    public PageLoadingBarBean() {
        super(ACTION);
    }

    public CMD getCmd() {
        return cmd;
    }

    public void setCmd(CMD cmd) {
        this.cmd = cmd;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    @Override
    protected WebActionErr check() {
        // Example: with cmd absent the result is a VALUE_WRONG error whose message names cmd, the
        // null value and the allowed show and hide; with SHOW or HIDE it is null.
        return cmd == null ? new WebActionErr(WebActionErr.VALUE_WRONG, WebActionErr.valueWrongErrMsg("cmd", null, "show", "hide")) : null;
    }

    @Override
    public String help() {
        // The txt key in the template is the one PageLoadingBarParser reads into loadingText; the
        // second part describes each key in Chinese.
        return "{\"action\":\"loadingbar\",\"cmd\":\"show/hide\",\"type\":\"nonblock/block\",\"txt\":\"\"}\n"
                + "【cmd】：显示或隐藏\n【type】：nonblock页面内loading，block对话框loading\n【txt】：loading文字，可为空";
    }
}
