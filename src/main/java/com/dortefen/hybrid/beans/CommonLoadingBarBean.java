/*
 * Carries the loadingbar request: a free-form type string and a Command that starts as NONE. check
 * and help return null.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * loadingbar: overlay type and show/hide command; an unknown cmd stays NONE.
 */
public class CommonLoadingBarBean extends ActionBean {
    private String type;
    /**
     * Starting at NONE means a request whose cmd is never mapped to SHOW or HIDE reads back as
     * NONE.
     */
    private Command command = Command.NONE;

    public CommonLoadingBarBean() {
        super("loadingbar");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * NONE stands for any command other than show or hide.
     */
    public enum Command {
        SHOW, HIDE, NONE
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
