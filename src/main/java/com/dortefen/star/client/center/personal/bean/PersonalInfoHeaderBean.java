package com.dortefen.star.client.center.personal.bean;

/**
 * The signed-in user as the "mine" header shows it.
 */
public class PersonalInfoHeaderBean {
    public String userName;
    public String nickName;
    public String headUrl;
}
