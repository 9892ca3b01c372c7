/*
 * Holds the left title-bar button state for set_left_btn as one BackBtnState and one
 * CloseBtnState. Both references are final, so the parser and handler change their fields in
 * place. reset() restores the same defaults the nested constructors set: back shown with device
 * back enabled, close hidden with the default label, and no callbacks.
 */
package com.dortefen.hybrid.leftbtn;

import com.dortefen.android.web.parse.ActionBean;

public class TitleLeftBtnBean extends ActionBean {

    public final BackBtnState back;
    public final CloseBtnState close;


    public TitleLeftBtnBean() {
        super("set_left_btn");

        back = new BackBtnState();
        close = new CloseBtnState();
    }

    /**
     * Keep these values matched with the BackBtnState and CloseBtnState constructors, since the
     * parser starts from those and a page navigation returns to these.
     */
    public void reset() {
        back.visible = true;
        back.deviceBackEnabled = true;
        back.callback = null;

        close.visible = false;
        close.txt = "关闭";
        close.callback = null;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }


    public static class BackBtnState {
        public boolean visible;
        public boolean deviceBackEnabled;
        public String callback;

        public BackBtnState() {
            visible = true;
            deviceBackEnabled = true;
            callback = null;
        }
    }

    public static class CloseBtnState {
        public boolean visible;
        public String txt;
        public String callback;

        public CloseBtnState() {
            visible = false;
            txt = "关闭";
            callback = null;
        }
    }

}
