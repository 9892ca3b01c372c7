/*
 * Sets, reads and clears a proxy for the old WebView network stack through reflection.
 * getRequestQueue gets the singleton of the hidden android.webkit.Network class and reads its
 * request-queue field. The setters then write an HttpHost, or null, into that queue's mProxyHost
 * field. setProxy, getProxyHostname and cancelProxy catch exceptions, so where these hidden
 * members are absent they return false, return null or do nothing.
 */
package com.dortefen.commons.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Proxy;

import com.dortefen.commons.log.LOGGER;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.http.HttpHost;

@SuppressLint("NewApi")
public class WebViewProxySettings {

	/**
	 * 设置Cmwap代理 设置使用了HttpClient的WebView 支持中国移动cmwap上网
	 * cmwap的APN代理为10.0.0.172：80
	 * 
	 * @param context
	 */
	public static void setCmwapProxy(Context context) {
		setProxy(context, "10.0.0.172", 80);
	}

	/**
	 * 设置代理
	 * 
	 * @param context
	 * @param addr
	 *            代理服务器地址
	 * @param port
	 *            代理服务器端口
	 * @return 设置成功时返回true
	 */
	public static boolean setProxy(Context context, String addr, int port) {
		boolean ret = false;
		try {
			LOGGER.d("WebViewProxySettings",
					"setProxy defaulthost=" + addr + "port=" + port);
			Object requestQueueObject = getRequestQueue(context);
			if (requestQueueObject != null) {
				// ret becomes true only after the field write succeeds; a null queue returns false
				// without logging an error.
				setDeclaredField(requestQueueObject, "mProxyHost", new HttpHost(addr,
						port, "http"));
				ret = true;
			}
		} catch (Exception e) {
			LOGGER.e("Exception", "", e);
		}
		return ret;
	}

	/**
	 * 设置默认代理
	 * 
	 * @param context
	 * @return 设置成功时返回true
	 */
	public static boolean setDefaultProxy(Context context) {
		// Uses the system-wide default proxy; a null host or a port of zero or below leaves the
		// WebView untouched and returns false.
		String defaulthost = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();

		LOGGER.d("WebViewProxySettings", "setDefaultProxy defaulthost=" + defaulthost
				+ "port=" + port);
		if (defaulthost != null && port > 0) {
			return setProxy(context, defaulthost, port);
		}
		return false;
	}

	/**
	 * 获取当前代理HOST
	 * 
	 * @param context
	 * @return
	 */
	public static String getProxyHostname(Context context) {
		String hostname = null;
		try {
			Object requestQueueObject = getRequestQueue(context);
			if (requestQueueObject != null) {
				Object httpHost = getDeclaredField(requestQueueObject, "mProxyHost");
				if (httpHost != null) {
					// A null mProxyHost, meaning no proxy is set, returns null just as a failure
					// does.
					hostname = ((HttpHost) httpHost).getHostName();
				}
			}
		} catch (Exception e) {
			LOGGER.e("Exception", "", e);
		}
		return hostname;
	}

	/**
	 * 取消设置代理 如：WebView使用cmwap上网代理
	 * 
	 * @param context
	 */
	public static void cancelProxy(Context context) {
		try {
			Object requestQueueObject = getRequestQueue(context);
			if (requestQueueObject != null) {
				// Writing null removes the proxy host; errors here are logged at debug level,
				// unlike in setProxy.
				setDeclaredField(requestQueueObject, "mProxyHost", null);
			}
		} catch (Exception e) {
			LOGGER.d("Exception", "", e);
		}
	}

    public static Object getRequestQueue(Context ctx) throws Exception {
		Object ret = null;
		// Class.forName throws rather than returning null when the class is absent, so that
		// exception reaches the caller of this public method.
		Class networkClass = Class.forName("android.webkit.Network");
		if (networkClass != null) {
			// Passing the Class itself makes invokeMethod treat the call as static and look up
			// getInstance(Context) on that class.
			Object networkObject = invokeMethod(networkClass, "getInstance", new Object[]{ctx}, Context.class);
			if (networkObject != null) {
				ret = getDeclaredField(networkObject, "mRequestQueue");
			}
		}
		return ret;
	}

    private static Object getDeclaredField(Object obj, String name)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // getDeclaredField searches only the object's own runtime class and not its superclasses,
        // so the field has to be declared there.
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object out = field.get(obj);
        return out;
    }

    private static void setDeclaredField(Object obj, String name, Object value)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(obj, value);
    }

    private static Object invokeMethod(Object object, String methodName, Object[] params, Class... types) throws Exception{
        Object out = null;

        // A Class argument means a static call: the method is looked up on that class and invoked
        // with it as receiver, which Method.invoke ignores for static methods.
        Class ownerClass = object instanceof Class ? (Class)object : object.getClass();

        Method method = null;
        // getMethod finds only public methods, inherited ones included; when types is null the
        // no-argument overload is used and params is not passed.
        if (types != null) {
            method = ownerClass.getMethod(methodName, types);
            out = method.invoke(object, params);
        } else {
            method = ownerClass.getMethod(methodName);
            out = method.invoke(object);
        }

        return out;
    }
}
