/*
 * Turns byte counts into whole-percent progress calls, at most one per interval and only when the
 * percentage rises.
 */
package com.dortefen.zenvelor.wos.upload;

import android.os.SystemClock;

import com.dortefen.commons.log.LOGGER;

public abstract class ProgressReporter extends TransferListener {

    public static final long MIN_INTERVAL_MS = 20;

    protected int mProgress = 0;
    private long lastReportTime = -1;

    @Override
    public final void onTransfer(UploadResult data, int transferredBytes, int totalBytes) {
        super.onTransfer(data, transferredBytes, totalBytes);

        long now = SystemClock.elapsedRealtime();
        // The first call and the final one, where transferred reaches total, are never throttled.
        if (lastReportTime != -1 && (now - lastReportTime) < getMinIntervalMillis() && transferredBytes < totalBytes) {
            return;
        }
        lastReportTime = now;
        // Example: 512 of 2048 bytes gives 25; a value not above the last reported one is dropped.
        int progress = (int)(transferredBytes * 1.0f / totalBytes * 100);
        if (progress < 0) {
            LOGGER.e("Wos", "progress=" + progress + ", transferedBytes=" + transferredBytes + ", totalBytes=" + totalBytes);
        } else if (progress > mProgress) {
            mProgress = progress;
            onProgress(data, mProgress);
        }
    }

    public abstract void onProgress(UploadResult data, int progress);

    protected long getMinIntervalMillis() {
        return MIN_INTERVAL_MS;
    }

}
