/*
 * Keeps the title bar's collect button in step with the favourite state the page reports: "1"
 * marks it done and disabled, and "0" restores the normal, enabled look.
 */
package com.dortefen.frame.parse.action;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.CollectStateBean;
import com.dortefen.frame.parse.parses.CollectStateParser;

public class CollectStateHandler extends ActionDealer<CollectStateBean> {

    private TitlebarHolder mTitlebarHolder;

    @Override
    public void dealActionInUIThread(CollectStateBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback)
            throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public CollectStateHandler(TitlebarHolder titlebarHolder) {
        this.mTitlebarHolder = titlebarHolder;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return CollectStateParser.class;
    }

    public void handle(CollectStateBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {

        if (actionBean != null) {
            String state = actionBean.getState();
            LOGGER.d("collect_state", "handleCollectSateBean:state=" + state);
            // The raw state is stored as the button's tag before the branch, so even an unknown
            // value is kept for any code that reads the tag later.
            mTitlebarHolder.collectButton.setTag(state);
            // In the done state the button is disabled and cannot be pressed again; any value
            // other than "1" or "0" changes only the tag.
            if ("1".equals(state)) {
                mTitlebarHolder.collectButton.setEnabled(false);
                mTitlebarHolder.collectButton.setDoneState();
            } else if ("0".equals(state)) {
                mTitlebarHolder.collectButton.setEnabled(true);
                mTitlebarHolder.collectButton.setNormalState();
            }
        }
    }
}
