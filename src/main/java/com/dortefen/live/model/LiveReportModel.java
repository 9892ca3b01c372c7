/*
 * Holds one stream quality or error report for a channel and serialises it by hand into a JSON
 * object string.
 */
package com.dortefen.live.model;

public class LiveReportModel {

    public String channel_id;

    public String reportType;
    public String fps;
    public String kpbs;
    public String fft;
    public String errCode;
    public String errMsg;
    public String userType;
    public String time;
    public String netRate;
    public String errSource;
    public String netType;

    @Override
    public String toString() {
        // Keys are snake_case and do not match the field names: reportType is written as
        // report_type, netRate as net_rate, and so on; a null field is written as the quoted text
        // "null".
        return "{ \"channel_id\":\"" + channel_id + "\",\"report_type\":\"" + reportType + "\", \"fps\":\"" + fps + "\",\"kpbs\":\"" + kpbs + "\",\"fft\":\"" + fft + "\",\"time\":\"" + time + "\",\"net_rate\":\"" + netRate + "\",\"err_code\":\"" + errCode + "\",\"err_msg\":\""
                + errMsg + "\",\"err_source\":\"" + errSource + "\",\"user_type\":\"" + userType + "\",\"net_type\":\"" + netType + "\"}";
    }
}
