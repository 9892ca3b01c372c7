/*
 * Holds one playback statistics report as string fields and renders it as flat JSON object text.
 */
package com.dortefen.live.model;

public class StatsReport {
    public String channel_id;
    public String reportType;
    public String fft;
    public String errCode;
    public String netRate;
    public String errMsg;
    public String errSource;
    public String fps;
    public String kbps;
    public String netType;
    public String time;
    public String userType;

    /**
     * Output keys are snake_case and differ from the field names: for example, reportType becomes
     * report_type and kbps is written under kpbs. Every value is quoted, so numbers come out as
     * strings, and a null field prints as the text null inside quotes.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ \"channel_id\":\"").append(channel_id).append("\",")
                .append("\"report_type\":\"").append(reportType).append("\", ")
                .append("\"fps\":\"").append(fps).append("\",")
                .append("\"kpbs\":\"").append(kbps).append("\",")
                .append("\"fft\":\"").append(fft).append("\",")
                .append("\"time\":\"").append(time).append("\",")
                .append("\"net_rate\":\"").append(netRate).append("\",")
                .append("\"err_code\":\"").append(errCode).append("\",")
                .append("\"err_msg\":\"").append(errMsg).append("\",")
                .append("\"err_source\":\"").append(errSource).append("\",")
                .append("\"user_type\":\"").append(userType).append("\",")
                .append("\"net_type\":\"").append(netType).append("\"}");
        return sb.toString();
    }
}
