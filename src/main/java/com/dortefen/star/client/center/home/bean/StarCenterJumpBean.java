package com.dortefen.star.client.center.home.bean;

import com.dortefen.lib.json.JsonUtils;

/**
 * The route parameters of /star/main: a protocol to open over the main screen and the tab to show.
 * toString is the JSON form the jump URI carries.
 */
public class StarCenterJumpBean {
    public String carriedProtocol;
    public String tab;

    public String getCarriedProtocol() {
        return carriedProtocol;
    }

    public void setCarriedProtocol(String carriedProtocol) {
        this.carriedProtocol = carriedProtocol;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
