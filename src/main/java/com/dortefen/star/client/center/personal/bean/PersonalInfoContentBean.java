package com.dortefen.star.client.center.personal.bean;

/**
 * One row of the "mine" tab: its id, kind ("gridType"), title, icon, jump protocol, and the click
 * log it posts.
 */
public class PersonalInfoContentBean {
    public String id;
    public String type;
    public String title;
    public String iconUrl;
    public String jump;
    public ClickLog clickLog;

    public static class ClickLog {
        public String pageType;
        public String actionType;
        public String tzEventType;
    }
}
