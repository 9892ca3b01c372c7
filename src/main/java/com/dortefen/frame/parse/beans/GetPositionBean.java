/*
 * Represents the "getposition" request, in which a web page asks native code for the current
 * location. Its only parameter is the name of the JavaScript callback that native code invokes
 * with the coordinates and map type. check() refuses the action whenever judgeValueLegal finds
 * that callback name unacceptable.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class GetPositionBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "getposition";
    /**
     * callback:需要native端执行的回调方法，参数位经纬度和地图类型
     */
    private String callback;

    public GetPositionBean() {
        super(ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        WebActionErr err = judgeValueLegal("callback", callback);
        if (err != null) {
            return err;
        }
        return null;
    }

    @Override
    public String help() {
        return "获取当前位置\n"
                + "{\"action\":\"getposition\", \"callback\":\"\"}\n"
                + "web页面需要native端执行一个js传送经纬度和地图类型给web端，web端加载列表详情信息\n"
                + "【callback】：需要native端执行的回调方法，参数为经纬度和地图类型（baidu，google等） 5.8版本新增。必传，不能为空";
    }
}
