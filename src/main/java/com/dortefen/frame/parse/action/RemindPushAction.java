/*
 * Reuses RemindPushCtrl unchanged with a null host; the Context argument is neither stored nor
 * passed on.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.hybrid.action.RemindPushCtrl;

/**
 * 协议"setalarm"在frame页面中的处理：与RemindPushCtrl相同，按页面给出的时间设置提醒闹钟
 * （闹钟只用到WebView的Context，不需要页面宿主）
 */
public class RemindPushAction extends RemindPushCtrl {

    public RemindPushAction(Context context) {
        super(null);
    }
}
