package com.dortefen.loginsdk.database.dao.model;

import com.dortefen.loginsdk.model.TicketBean;

import java.util.ArrayList;

/**
 * A stored account: a signed-in user (user table) or a typed account name (account_list).
 */
public class LoginRecord {
    public String userId;
    public String userName;
    public String nickName;
    public String headUrl;
    public String ppu;
    public String bizPath;
    public String bizDomain;
    public String loginKey;
    public String account;
    public long updateTime;
    public ArrayList<TicketBean> tickets;
}
