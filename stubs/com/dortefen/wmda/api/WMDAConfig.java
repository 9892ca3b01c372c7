// Stand-in for the WMDA analytics SDK (not served by any registry): its start-up settings.
package com.dortefen.wmda.api;

import android.content.Context;

public class WMDAConfig {
    Context context;
    String appID;
    String appKey;
    String encryptKey;
    String channelID;
    boolean debug;
    EventLogCallBack eventLogCallBack;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEventLogCallBack(EventLogCallBack callBack) {
        this.eventLogCallBack = callBack;
    }
}
