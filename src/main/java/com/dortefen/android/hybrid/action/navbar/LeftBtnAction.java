/*
 * Holds the set_left_btn settings for the page's left back and close buttons. The defaults are
 * back shown, device back allowed, close hidden with text 关闭, and no callbacks. reset restores
 * exactly these defaults on the same object.
 */
package com.dortefen.android.hybrid.action.navbar;

import com.dortefen.android.web.parse.ActionBean;

public class LeftBtnAction extends ActionBean {

    public static class BackBtnConfig {
        public boolean enabled = true;

        /**
         * Whether the device back key is allowed; when deviceback is absent, the parser copies
         * enabled into it.
         */
        public boolean deviceBackEnabled = true;

        /**
         * Name of the page function LeftBtnActionHandler.callBackJs invokes for back presses, or
         * null for none.
         */
        public String callback = null;
    }

    public static class CloseBtnConfig {
        public boolean visible = false;

        public String text = "关闭";

        public String callback = null;
    }

    /**
     * {
     *     "close": {
     *         "status": "show",
     *         "txt": "关闭"
     *     },
     *     "back": {
     *         "status": "show",
     *         "deviceback": "disable",
     *         "callback": "backcallback"
     *     }
     * }
     */

    public BackBtnConfig backButton = new BackBtnConfig();

    public CloseBtnConfig closeButton = new CloseBtnConfig();

    public LeftBtnAction() {
        super("set_left_btn");
    }

    public void reset() {
        backButton.enabled = true;
        backButton.deviceBackEnabled = true;
        backButton.callback = null;

        closeButton.visible = false;
        closeButton.text = "关闭";
        closeButton.callback = null;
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
