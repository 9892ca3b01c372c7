package com.dortefen.commoncode.network.rx;

/** Progress of a request body going up or a response body coming down. */
public interface RxCountListener {
    void onUploadChange(long currentBytes, long totalBytes);

    void onDownloadChange(long currentBytes, long totalBytes);

    class RxSimpleCountListenerAdapter implements RxCountListener {
        @Override
        public void onUploadChange(long currentBytes, long totalBytes) {
        }

        @Override
        public void onDownloadChange(long currentBytes, long totalBytes) {
        }
    }

    /** Reports the download as a whole percentage, once per change. */
    abstract class RxSimpleProgressListener extends RxSimpleCountListenerAdapter {
        private int mLast = -1;

        @Override
        public void onDownloadChange(long currentBytes, long totalBytes) {
            if (totalBytes <= 0) {
                return;
            }
            int progress = (int) (currentBytes * 100 / totalBytes);
            if (progress != mLast) {
                mLast = progress;
                onDownloadProgress(progress);
            }
        }

        public abstract void onDownloadProgress(int progress);
    }
}
