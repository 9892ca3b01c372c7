/*
 * Describes one alarm for the "setalarm" action and also serves as each element of
 * ArrayAlarmBean's list. Its strings stay null until set, interval is an int that defaults to 0,
 * and check returns null, so no field is required here.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"setarrayalarm"的参数
 */
public class RemindPushBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "setalarm";
    private String content;
    private String type;
    private String n;
    /**
     * Kept as a string; ArrayAlarmBean's help shows it in the yyyy-MM-dd HH:mm:ss form, and
     * nothing here parses or checks it.
     */
    private String time;
    private String title;
    private String alert;
    private String sound;
    /**
     * An int, so an interval that was never set reads as 0.
     */
    private int interval;

    public RemindPushBean() {
        super(ACTION);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // The keys appear in field declaration order, each with an empty value.
        return "{\"action\":\"" + ACTION + "\",\"content\":\"\",\"type\":\"\",\"n\":\"\",\"time\":\"\",\"title\":\"\",\"alert\":\"\",\"sound\":\"\",\"interval\":\"\"}";
    }
}
