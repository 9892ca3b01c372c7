/*
 * Turns network and parsing exceptions into user-facing Chinese messages, either shown as a toast
 * or returned as text chosen by client product id.
 */
package com.dortefen.commons.network;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.commons.sysextention.exception.CommException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class ExceptionUtil {
	public static final String SERVER_EXCEPTION = "系统出问题了，正在抢修";
	public static final String NET_EXCEPTION = "网络有问题，请重试";
	public static final String RETRY_EXCEPTION = "网络连接失败，请重试。";
	public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";
	private static final String FENLEI_CLIENT_PRODUCTID = "1";
	private static final String JIAOYOU_CLIENT_PRODUCTID = "5";

	/**
	 * Every branch shows the same RETRY_EXCEPTION text; only a CommException with a non-null
	 * message switches to the long toast duration, and that message itself is not shown.
	 */
	public static void ToastReasonForFailure(Context context, Exception e) {
		if (e instanceof SocketTimeoutException) {
			Toast.makeText(context, RETRY_EXCEPTION, Toast.LENGTH_SHORT).show();
		} else if (e instanceof SocketException) {
			Toast.makeText(context, RETRY_EXCEPTION, Toast.LENGTH_SHORT).show();
		} else if (e instanceof IOException) {
			Toast.makeText(context, RETRY_EXCEPTION, Toast.LENGTH_SHORT).show();
		} else if (e instanceof CommException) {
			Toast.makeText(context, RETRY_EXCEPTION, e.getMessage() == null ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, RETRY_EXCEPTION, Toast.LENGTH_SHORT).show();
		}
	}

	public static String ConvertReasonForFailure(Exception e) {
		return ConvertReasonForFailure(e, FENLEI_CLIENT_PRODUCTID);
	}

	/**
	 * Subclasses are tested before IOException because SocketTimeoutException and SocketException
	 * are both IOExceptions; with JIAOYOU_CLIENT_PRODUCTID a SocketException must reach its own
	 * branch to give SERVER_EXCEPTION instead of NET_EXCEPTION. Any unmatched exception keeps the
	 * default set at the start of its branch.
	 */
	public static String ConvertReasonForFailure(Exception e, String clientId) {
		String s = RETRY_EXCEPTION;
		if (JIAOYOU_CLIENT_PRODUCTID.equals(clientId)) {
			s = NET_EXCEPTION;
			if (e instanceof SocketTimeoutException) {
				s = NET_EXCEPTION;
			} else if (e instanceof SocketException) {
				s = SERVER_EXCEPTION;
			} else if (e instanceof IOException) {
				s = NET_EXCEPTION;
			} else if (e instanceof JSONException) {
				s = DATA_EXCEPTION;
			} else if (e instanceof CommException) {
				// A CommException's own message is passed through to the user when present.
				s = e.getMessage() == null ? NET_EXCEPTION : e.getMessage();
			} 
		} else {
			// Every other client id, including null, gets RETRY_EXCEPTION for all types except a
			// CommException carrying a message.
			if (e instanceof SocketTimeoutException) {
				s = RETRY_EXCEPTION;
			} else if (e instanceof SocketException) {
				s = RETRY_EXCEPTION;
			} else if (e instanceof IOException) {
				s = RETRY_EXCEPTION;
			} else if(e instanceof JSONException) {
				s = RETRY_EXCEPTION;
			} else if (e instanceof CommException) {
				s = e.getMessage() == null ? RETRY_EXCEPTION : e.getMessage();
			}
		}
		return s;
	}

}
