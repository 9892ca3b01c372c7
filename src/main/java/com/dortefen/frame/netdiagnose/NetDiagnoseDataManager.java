/*
 * Keeps the NetDiagnoseBean taken from the launching extras and the Context used to start the
 * upload service. getErrUrl falls back to "" when no bean was passed, and submitReport packs that
 * URL into a fresh UploadLogBean for UploadErrLogService.
 */
package com.dortefen.frame.netdiagnose;

import android.content.Context;
import android.os.Bundle;

public class NetDiagnoseDataManager {
    private static final String TAG = "NetDiagnoseDataManager";

    public static final String EXTRA_DIAGNOSE_BEAN = "extra_diagnose_bean";

    private Context mContext;

    private NetDiagnoseBean diagnoseBean;

    public NetDiagnoseDataManager(Context context, Bundle bundle) {
        this.mContext = context;
        diagnoseBean = (NetDiagnoseBean) bundle.getSerializable(EXTRA_DIAGNOSE_BEAN);
    }

    public String getErrUrl() {
        if (diagnoseBean == null) {
            return "";
        }
        return diagnoseBean.errUrl;
    }

    public void submitReport() {
        UploadLogBean uploadLogBean = new UploadLogBean();
        uploadLogBean.errUrl = getErrUrl();
        UploadErrLogService.start(mContext, uploadLogBean);
    }
}
