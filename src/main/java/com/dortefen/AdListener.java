/*
 * Callback contract through which the reflective ad wrapper reports ad lifecycle events and
 * errors.
 */
package com.dortefen;

public interface AdListener {

	public void onAdReady();

	public void onAdComplete();

	public void onAdDismissed();

	public void onAdClicked();


	public void onError(String paramString);
	
	
}
