/*
 * Declares a loading-state controller: delayed, waiting, loading, normal and error states,
 * progress forwarding, timeout settings, an enabled flag and cleanup.
 */
package com.dortefen.android.web.webview.internal;

public interface WebLoadingStatus {

	void showLoadingDelayed();
	void showWaiting(String text);
	void showLoading(String text);
	void setProgress(int progress);
	void showNormal();
	void showError(String errorCode, String errorMsg);
	
	int getStatus();
	boolean isError();
	
	void disableTimeout();
	void setRequestTimeoutMs(long sets);
	void setEnabled(boolean enabled);
	boolean isEnabled();
	void recycle();
}
