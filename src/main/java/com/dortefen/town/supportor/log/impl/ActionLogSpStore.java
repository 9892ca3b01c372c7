/*
 * Stores action log values as synchronous key-value reads and writes: MAC address, operate and
 * format data, click and Gt ids, and two flags. Each call fetches a KvCache engine from
 * RxDataManager rather than keeping one. String reads default to "" and boolean reads default to
 * false, so an unset key reads the same as a stored empty string or false.
 */
package com.dortefen.town.supportor.log.impl;

import com.dortefen.actionlog.ISPSupportMultiProcess;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;

public class ActionLogSpStore implements ISPSupportMultiProcess {

    /**
     * These strings are the persisted keys; renaming one makes values already saved under the old
     * key unreachable.
     */
    private static final String MAC_ADDRESS = "MacAddress";
    private static final String LOG_OPERATE = "LogOpeate";
    private static final String FORMAT_SOURCE = "FormatSource";
    private static final String OPERATE_INFO = "OperateInfo";
    private static final String CLICK_ID = "ClickId";
    private static final String GT_ID = "GtId";
    private static final String HAS_LOG = "HasLog";
    private static final String SINGLE_LOG = "SingleLog";

    /**
     * Called on every access; whether RxDataManager hands back the same engine each time is up to
     * it.
     */
    private static KvCache.KvCacheEngine getSpPersistent(){
        return RxDataManager.getInstance().createSPPersistent();
    }

    @Override
    public void saveMacAddress(String macaddress) {
        getSpPersistent().putStringSync(MAC_ADDRESS, macaddress);
    }

    @Override
    public String getMacAddress() {
        return getSpPersistent().getStringSync(MAC_ADDRESS, "");
    }

    @Override
    public void saveLogOpeate(String logOpeate) {
        getSpPersistent().putStringSync(LOG_OPERATE, logOpeate);
    }

    @Override
    public String getLogOpeate() {
        return getSpPersistent().getStringSync(LOG_OPERATE,"");
    }

    @Override
    public String getFormatSource() {
        return getSpPersistent().getStringSync(FORMAT_SOURCE,"");
    }

    @Override
    public void saveFormatSource(String source) {
        getSpPersistent().putStringSync(FORMAT_SOURCE,source);
    }

    @Override
    public String getOperateInfo() {
        return getSpPersistent().getStringSync(OPERATE_INFO,"");
    }

    @Override
    public void saveOperateInfo(String infoList) {
        getSpPersistent().putStringSync(OPERATE_INFO,infoList);
    }

    @Override
    public void saveClickId(String clickId) {
        getSpPersistent().putStringSync(CLICK_ID,clickId);
    }

    @Override
    public String getClickId() {
        return getSpPersistent().getStringSync(CLICK_ID,"");
    }

    @Override
    public void saveGtId(String gtid) {
        getSpPersistent().putStringSync(GT_ID, gtid);
    }

    @Override
    public String getGtid() {
        return getSpPersistent().getStringSync(GT_ID,"");
    }

    /**
     * Reads false until setSingleActionLog has stored a value; getActionLogHasLog behaves the same
     * with saveActionLogHasLog.
     */
    @Override
    public boolean isSingleActionlog() {
        return getSpPersistent().getBooleanSync(SINGLE_LOG,false);
    }

    @Override
    public void setSingleActionLog(boolean single) {
        getSpPersistent().putBooleanSync(SINGLE_LOG,single);
    }

    @Override
    public void saveActionLogHasLog(boolean has) {
        getSpPersistent().putBooleanSync(HAS_LOG,has);
    }

    @Override
    public boolean getActionLogHasLog() {
        return getSpPersistent().getBooleanSync(HAS_LOG,false);
    }
}
