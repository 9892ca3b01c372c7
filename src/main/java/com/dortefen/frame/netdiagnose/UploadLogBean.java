/*
 * A plain Serializable carrier for the report, with every value a public String and no checks or
 * logic. The fixed serialVersionUID stops the class from computing its own.
 */
package com.dortefen.frame.netdiagnose;

import java.io.Serializable;

/**
 * 上报网络诊断结果的内容：出错地址、网络类型、DNS、ping结果与设备信息
 */
public class UploadLogBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String errUrl;
    public String netType;
    public String ldns;
    public String pingIp;
    public String pingTime;
    public String lossRate;
    public String imei;
    public String nop;
    public String lat;
    public String lon;
    public String loc;
    public String brand;
    public String errHost;
    public String os;
    public String osv;
}
