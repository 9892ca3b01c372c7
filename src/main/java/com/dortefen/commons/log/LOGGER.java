/*
 * Static logging front end with two independent switches. IS_OUTPUT_KEYLOG sends each k entry, and
 * each i overload that takes a name, as an Intent to LogService, which appends it to a file;
 * IS_OUTPUT_ANDROIDLOG writes the same entry to Android's debug log. These entries take their tag
 * and class name from the current thread's stack, so they rely on a fixed call depth. Most other
 * overloads forward straight to WLog without checking either switch.
 */
package com.dortefen.commons.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.wlog.WLog;

/**
 * 日志类 logger
 */
public class LOGGER {

	/**
	 * Must be set through setContext before IS_OUTPUT_KEYLOG is turned on, because the keylog path
	 * uses it to address and start LogService.
	 */
	private static Context sContext;

	/**
	 * Both switches start off, are read on every logging call and can be set independently of each
	 * other.
	 */
	public static boolean IS_OUTPUT_ANDROIDLOG = false;
	public static boolean IS_OUTPUT_KEYLOG = false;

	public static void setContext(Context context) {
		sContext = context;
	}

	/**
	 * Produces "wb+method(File.java:line)" for the frame at methodIndex. The index counts from the
	 * top of the array that getStackTrace returns, so the right value depends on how many helper
	 * frames lie between this call and the code being logged.
	 */
	private static String callMethodAndLine(int methodIndex) {
		StackTraceElement caller = Thread.currentThread().getStackTrace()[methodIndex];

		StringBuilder sb = new StringBuilder();
		sb.append("wb+");
		sb.append(caller.getMethodName());
		sb.append("(" + caller.getFileName());
		sb.append(":" + caller.getLineNumber() + ")");
		sb.trimToSize();
		return sb.toString();
	}

	/**
	 * Builds "{name; message; d1, d2, }ClassName" and leaves out the message part when it is
	 * empty; name "pay", message "ok" and data "a","b" give "{pay; ok; a, b, }ClassName". Every
	 * parenthesis is then turned into a space. The class name uses methodIndex + 1 because
	 * getClassName is reached through this method, one frame deeper than callMethodAndLine.
	 */
	private static String buildLog(String name, String message, int methodIndex, String... data) {
		String logTag = getClassName(methodIndex + 1);

		StringBuilder dataStr = new StringBuilder();
		// Null or empty data leaves dataStr empty, so the check below drops the data section.
		if (data == null) {
			dataStr.append("");
		} else {
			for (int i = 0; i < data.length; i++) {
				dataStr.append(data[i]);
				dataStr.append(", ");
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(name);
		sb.append("; ");
		if (!TextUtils.isEmpty(message)) {
			sb.append(message);
			sb.append("; ");
		}
		if (!TextUtils.isEmpty(dataStr)) {
			sb.append(dataStr);
		}
		sb.append("}");
		sb.append(logTag);
		sb.trimToSize();
		String result = sb.toString().replaceAll("\\(", " ").replaceAll("\\)", " ");
		return result;
	}

	private static String getClassName(int methodIndex) {
		StackTraceElement caller = Thread.currentThread()
				.getStackTrace()[methodIndex];
		return caller.getClassName();
	}

	/**
	 * Same flow as logAt, but the throwable is passed to Log.d; the keylog Intent carries only the
	 * text.
	 */
	private static void logWithThrowableAt(String name, String message, Throwable throwable, int methodIndex,
			String... data) {
		if (IS_OUTPUT_KEYLOG) {
			String first = callMethodAndLine(methodIndex);
			String content = buildLog(name, message, methodIndex, data);

			// The stack part keeps its parentheses, since only the buildLog part went through the
			// replacement.
			String tag = first + content;
			Intent intent = new Intent();
			// Sends action "write" with the text; LogService writes the logcontent of any request
			// whose action is not "delete".
			intent.setClassName(sContext, "com.dortefen.commons.log.LogService");
			intent.putExtra("action", "write");
			intent.putExtra("logcontent", tag);
			sContext.startService(intent);
		}

		if (!IS_OUTPUT_ANDROIDLOG) {
			return;
		}

		String tag = callMethodAndLine(methodIndex);
		String finalMessage = buildLog(name, message, methodIndex, data);

		Log.d(tag, finalMessage, throwable);
	}

	/**
	 * Depth 5 assumes the chain caller, k, logWithThrowableAt, helper. Wrapping k in another
	 * method, or calling the helper from a different depth, shifts which frame is reported.
	 */
	public static void k(String name, String message, Throwable throwable, String... data) {
		logWithThrowableAt(name, message, throwable, 5, data);
	}

	/**
	 * Each switch is checked on its own, and the text is built again for the second output.
	 */
	private static void logAt(String name, String message, int methodIndex, String... data) {
		if (IS_OUTPUT_KEYLOG) {
			String first = callMethodAndLine(methodIndex);
			String content = buildLog(name, message, methodIndex, data);

			String tag = first + content;
			Intent intent = new Intent();
			intent.setClassName(sContext, "com.dortefen.commons.log.LogService");
			intent.putExtra("action", "write");
			intent.putExtra("logcontent", tag);
			sContext.startService(intent);
		}

		if (!IS_OUTPUT_ANDROIDLOG) {
			return;
		}

		String tag = callMethodAndLine(methodIndex);
		getClassName(methodIndex);
		String finalMessage = buildLog(name, message, methodIndex, data);

		Log.d(tag, finalMessage);
	}

	/**
	 * 关键路径日志名字和信息都必须填
	 * 
	 * @param name
	 * @param message
	 * @param data
	 */

	public static void k(String name, String message, String... data) {
		// Depth 5 makes the reported method and class those of k's caller.
		logAt(name, message, 5, data);
	}

	public static void d(String tag, String msg) {
		WLog.d(tag, msg);
	}

	public static void d(String msg) {
		WLog.d(msg);
	}

	/**
	 * 输出 pre|after|data
	 * 
	 * @param tag
	 * @param pre
	 * @param after
	 * @param data
	 */
	public static void d(String tag, String pre, String after, String... data) {
		// Each data item is followed by "|\t", so "a","b" becomes "a|\tb|\t"; null data gives an
		// empty string.
		StringBuilder dataStr = new StringBuilder();
		if (data == null) {
			dataStr.append("");
		} else {
			for (int i = 0; i < data.length; i++) {
				dataStr.append(data[i]);
				dataStr.append("|\t");
			}
		}
		dataStr.trimToSize();
		String msg = "%s|%s|%s";
		// pre, after and the joined data fill the three %s placeholders in that order.
		WLog.d(tag, msg, pre, after, dataStr);
	}

	/**
	 * Unlike d(tag, msg), this goes directly to android Log, and only when IS_OUTPUT_ANDROIDLOG is
	 * set.
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.d(tag, msg, tr);
		}
	}

	/**
	 * 关键路径信息
	 * 
	 * @param tag
	 * @param msg
	 */

	public static void i(String tag, String msg) {
		WLog.i(tag, msg);
	}

	/**
	 * 关键路径信息
	 * 
	 * @param msg
	 */

	public static void i(String msg) {
		WLog.i(msg);
	}

	/**
	 * tag is not passed on; as in k, the output tag comes from the stack frame of this method's
	 * caller.
	 */
	public static void i(String tag, String name, String message, String... data) {
		logAt(name, message, 5, data);
	}

	public static void i(String tag, String name, String message, Throwable throwable, String... data) {
		logWithThrowableAt(name, message, throwable, 5, data);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		WLog.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.w(tag, msg, tr);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.w(tag, tr);
		}
	}

	public static void e(String tag, String msg) {
		WLog.e(tag, msg);
	}

	public static void e(Throwable tr) {
		WLog.e(tr);
	}

	public static void e(String msg) {
		WLog.e(msg);
	}

	/**
	 * 功能改为 e(String,Throwable)
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void e(String tag, String msg, Throwable tr) {
		WLog.e(tag, tr);
	}

	@SuppressWarnings("unused")
	public static void s(String content) {
	}

	@SuppressWarnings("unused")
	public static void s(Throwable throwable) {
	}

	public static void onlineLog(String message) {
		// Writes under a fixed tag whatever the state of both switches.
		Log.d("wuba_online_check", message);
	}

}
