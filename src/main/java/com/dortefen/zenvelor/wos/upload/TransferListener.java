package com.dortefen.zenvelor.wos.upload;

/**
 * UploadListener whose byte counts subclasses may follow by overriding onTransfer.
 */
public abstract class TransferListener implements UploadListener {
    @Override
    public void onTransfer(UploadResult result, int transferredBytes, int totalBytes) {
    }
}
