/*
 * Declares paired save and get methods for action-log values shared between processes.
 * ActionLogUtils sets the has-log flag after each successful append and clears it once a send
 * deletes the file.
 */
package com.dortefen.actionlog;

/**
 * Action-log state kept across processes.
 */
public interface ISPSupportMultiProcess {
    void saveMacAddress(String macaddress);

    String getMacAddress();

    void saveLogOpeate(String logOpeate);

    String getLogOpeate();

    String getFormatSource();

    void saveFormatSource(String source);

    String getOperateInfo();

    void saveOperateInfo(String infoList);

    void saveClickId(String clickId);

    String getClickId();

    void saveGtId(String gtid);

    String getGtid();

    boolean isSingleActionlog();

    void setSingleActionLog(boolean single);

    void saveActionLogHasLog(boolean has);

    boolean getActionLogHasLog();
}
