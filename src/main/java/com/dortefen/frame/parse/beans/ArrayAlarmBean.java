/*
 * Carries a list of RemindPushBean alarms for "setarrayalarm". The list starts empty and check
 * places no rule on it.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议"setarrayalarm"的参数：一组提醒，每个提醒的字段同"setalarm"
 */
public class ArrayAlarmBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "setarrayalarm";

    /**
     * Starts as an empty list, so getAlarmList returns non-null unless setAlarmList is given null.
     */
    private List<RemindPushBean> alarmList = new ArrayList<>();

    public ArrayAlarmBean() {
        super(ACTION);
    }

    public List<RemindPushBean> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<RemindPushBean> alarmList) {
        this.alarmList = alarmList;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // In the sample request the key "alarms" holds alarm objects whose time uses the
        // yyyy-MM-dd HH:mm:ss pattern.
        return "{\"action\":\"setarrayalarm\",\"alarms\":[{\"n\":\"\",\"time\":\"yyyy-MM-dd HH:mm:ss\",\"title\":\"\",\"alert\":\"\",\"content\":\"\",\"sound\":\"\",\"interval\":\"\",\"type\":\"\"}]}";
    }
}
