package com.dortefen.town.supportor.widget.dialog.item;

import com.dortefen.town.supportor.widget.dialog.BaseDialog2;

/**
 * One view of a dialog layout: its id, the text (or, for an image view, the picture URL) to put
 * in it, and the dialog that handles its clicks (none when null).
 */
public class DialogButton {
    public final int viewId;
    public final String content;
    public final BaseDialog2 handler;

    public DialogButton(int viewId, String content) {
        this(viewId, content, null);
    }

    public DialogButton(int viewId, String content, BaseDialog2 handler) {
        this.viewId = viewId;
        this.content = content;
        this.handler = handler;
    }
}
