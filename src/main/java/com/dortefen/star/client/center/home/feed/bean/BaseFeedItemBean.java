package com.dortefen.star.client.center.home.feed.bean;

import java.util.List;

/**
 * One card of a home feed; type picks its delegator (FeedDelegatorFactory), and the card types add
 * their own fields in subclasses.
 */
public class BaseFeedItemBean {
    public String type;
    public String title;
    public String jump;
    public String infoId;
    public List<String> logParams;
    public transient String tz_rank;
    public transient boolean isClicked;
}
