/*
 * Abstract base for page-jump action parameters; it adds no fields and only passes the action name
 * up to ActionBean.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 页面跳转协议（loadpage/pagetrans）的参数基类，WebPageHandler按此类型把协议交给页面跳转处理
 */
public abstract class AbstractPageJumpBean extends ActionBean {

    private static final long serialVersionUID = 1L;

    public AbstractPageJumpBean(String action) {
        super(action);
    }
}
