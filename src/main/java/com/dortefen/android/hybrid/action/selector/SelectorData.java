/*
 * Holds the parsed selector request: the callback name, the texts, the rows and the default row.
 * Tap-outside dismissal defaults to true, and help and check both return null.
 */
package com.dortefen.android.hybrid.action.selector;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class SelectorData extends ActionBean {
    public String callback;
    public String cancelText;
    public String confirmText;
    public List<SelectorItem> items;
    public SelectorItem selected;
    public String title;
    public boolean spaceTapDismiss = true;

    @Override
    public String help() {
        return null;
    }

    public SelectorData() {
        super(SelectorActionParser.ACTION_NAME);
    }

    @Override
    protected ActionBean.WebActionErr check() {
        return null;
    }
}
