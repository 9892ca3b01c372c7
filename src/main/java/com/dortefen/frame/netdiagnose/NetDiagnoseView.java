/*
 * Callback the presenter uses to display the failed URL.
 */
package com.dortefen.frame.netdiagnose;

public interface NetDiagnoseView {
    public void showUrl(String url);
}
