/*
 * Declares two calls: one consumes a data string, one supplies a common header string.
 */
package com.dortefen.android.web.webview.internal;

public interface JsBridge {

	void jsCallMethod(String data);
	String getCommonHeader();
}
