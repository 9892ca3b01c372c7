/*
 * Connects NetDiagnoseDataManager and NetDiagnoseView: init pushes the error URL into the view,
 * submitReport forwards to the data manager, and onDestroy does nothing.
 */
package com.dortefen.frame.netdiagnose;

public class NetDiagnosePresenter {

    private NetDiagnoseDataManager dataManager = null;
    private NetDiagnoseView view = null;

    public NetDiagnosePresenter(NetDiagnoseDataManager dataManager, NetDiagnoseView view) {
        this.dataManager = dataManager;
        this.view = view;
    }

    public void init() {
        view.showUrl(dataManager.getErrUrl());
    }

    public void onDestroy() {

    }

    public void submitReport() {
        dataManager.submitReport();

    }
}
