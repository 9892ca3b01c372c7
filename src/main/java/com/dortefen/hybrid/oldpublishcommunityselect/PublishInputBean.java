/*
 * Carries the parameters of the web-to-native action named area_input: the list of nearby
 * communities and the name of the web callback. The presenter reads the list through the getter.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class PublishInputBean extends ActionBean {
    
    private static final long serialVersionUID = 1L;
    private List<CommunityItem> communityDatas;
    private String callback;

    /**
     * Registers the action name, which matches the action field in the example JSON returned by
     * help.
     */
    public PublishInputBean() {
        super("area_input");
    }

    public List<CommunityItem> getCommunityDatas() {
        return communityDatas;
    }

    public void setCommunityDatas(List<CommunityItem> communityDatas) {
        this.communityDatas = communityDatas;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "web端通知native打开小区输入控件，data:附近小区信息，json格式传入，callback: native回调的方法，可传入参数，使用场景：发布填写页面\n"+
               "{\"action\":\"area_input\",\"data\":data,\"callback\":\"$.publish.areaInputCallback\"}";
    }
}
