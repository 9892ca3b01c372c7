package com.dortefen.town.supportor.push.listener;

import com.dortefen.town.supportor.push.PushType;
import com.dortefen.town.supportor.push.bean.WBUTownPushMessage;

/**
 * 推送消息监听，推送消息到来后分发到不同地方
 */
public interface PushMessageListener {
    /**
     * 推送消息到来时回调
     */
    void onPushReceived(WBUTownPushMessage message);

    /**
     * 自定义业务处理的类型
     *
     * @return 业务处理类型
     */
    @PushType.PushTypeAnnotation
    int getPushType();

}
