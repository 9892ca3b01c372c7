package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.AbstractPageJumpBean;

/**
 * 页面跳转协议解析器的基类
 */
public abstract class AbstractPageJumpParser extends WebActionParser<AbstractPageJumpBean> {
}
