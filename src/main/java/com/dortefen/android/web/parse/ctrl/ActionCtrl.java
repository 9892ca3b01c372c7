package com.dortefen.android.web.parse.ctrl;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;

/**
 * 协议处理器（ActionDealer的原名），注册类与各页面的ctrl继承它
 */
public abstract class ActionCtrl<T extends ActionBean> extends ActionDealer<T> {
}
