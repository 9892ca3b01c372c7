/*
 * Lifecycle callbacks of one upload, each given its UploadResult; onTransfer also gets the bytes
 * sent so far and the total.
 */
package com.dortefen.zenvelor.wos.upload;

/**
 * Upload events, told on the main thread.
 */
public interface UploadListener {
    void onStart(UploadResult result);

    void onTransfer(UploadResult result, int transferredBytes, int totalBytes);

    void onSuccess(UploadResult result);

    void onComplete(UploadResult result);

    void onCancel(UploadResult result);

    void onError(UploadResult result, Throwable throwable);
}
