/*
 * A Serializable holder with one public field and no logic.
 */
package com.dortefen.frame.netdiagnose;

import java.io.Serializable;

/**
 * 网络诊断页面的参数：加载失败的页面地址
 */
public class NetDiagnoseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String errUrl;
}
