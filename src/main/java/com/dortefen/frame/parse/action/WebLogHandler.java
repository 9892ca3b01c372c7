/*
 * Writes a web page's action log entry and updates related local state. handle copies the category
 * into WebLogParser's static cate and writes the log with an area taken from the bean, or from the
 * saved location when the bean has none. It saves the category for list-enter and detail-show
 * events. For a forced send it waits briefly and then starts ActionLogUtils's force alarm.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.WebLogBean;
import com.dortefen.frame.parse.parses.WebLogParser;

public class WebLogHandler extends ActionDealer<WebLogBean> {

    private Context mContext;

    @Override
    public void dealActionInUIThread(WebLogBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback)
            throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public WebLogHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return WebLogParser.class;
    }

    public void handle(WebLogBean actionBean,
            WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        // cate is a static field on the parser, so the latest category is seen by every user of
        // WebLogParser, not only by this handler.
        WebLogParser.cate = actionBean.getCate();

        LOGGER.d("debug_actionlog",
                "**cate=" + actionBean.getCate() + ",area=" + actionBean.getArea() + ",pagetype="
                        + actionBean.getPagetype() + ",requesturl=" + actionBean.getRequesturl()
                        + ",trackurl=" + actionBean.getTrackinfo());

        // A non-empty source goes to createOpeateJson before the log write below.
        if (!TextUtils.isEmpty(actionBean.getSource())) {
            ActionLogUtils.createOpeateJson(mContext, "", actionBean.getSource());
        }

        String area;

        if (!TextUtils.isEmpty(actionBean.getArea())) {
            area = actionBean.getArea();
        } else {
            area = getLocationArea();
        }

        ActionLogUtils.writeWebActionLog(mContext,
                actionBean.getCate(),
                area,
                actionBean.getPagetype(),
                actionBean.getRequesturl(),
                actionBean.getTrackinfo());

        // Only list "enter" and detail "show" events save the category; other events, such as a
        // list "show", leave the saved category unchanged.
        if (("list".equals(actionBean.getPagetype()) && "enter".equals(actionBean.getActiontype()))
                || ("detail".equals(actionBean.getPagetype()) && "show".equals(actionBean.getActiontype()))) {
            PublicPreferencesUtils.saveListSearchCate(actionBean.getCate());
        }
        if ("true".equals(actionBean.getForcesend())) {
            try {
                // Blocks the calling thread for 100 ms before starting the force send. An
                // interrupt is only logged, and the force send still starts.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LOGGER.e("Exception", "", e);
            }
            ActionLogUtils.startForceAlarmObserv(mContext);
        }
    }


    /**
     * Joins the city, region and business-area ids with commas and skips empty parts: city 1,
     * region 2 and no business area give "1,2"; city 1, an empty region and business area 5 give
     * "1,5".
     */
    private String getLocationArea() {
        String area, cityid, groupid, businessareaid;
        cityid = PublicPreferencesUtils.getLocationCityId();
        groupid = PublicPreferencesUtils.getLocationRegionId();
        businessareaid = PublicPreferencesUtils.getLocationBusinessareaId();
        area = cityid +
                ((TextUtils.isEmpty(groupid)) ? "" : ("," + groupid)) +
                ((TextUtils.isEmpty(businessareaid)) ? "" : ("," + businessareaid));
        return area;
    }
}
