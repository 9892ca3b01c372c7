package com.dortefen.town.supportor.push.handler;

import com.dortefen.town.supportor.push.bean.WBUTownPushMessage;

/**
 * Handles push messages; handlers with a higher priority are asked first.
 */
public interface IPushMessageHandler {
    int getPriority();

    void handleMessage(WBUTownPushMessage message);
}
