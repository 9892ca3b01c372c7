/*
 * Runs a one-off GET against a URL supplied by a web page and reports failures back to it. The
 * request runs on the IO scheduler with a fresh OkHttp client whose DNS hook picks a single
 * resolved address and records it. The outcome is mapped to a code, and on the main thread the
 * page callback receives the URL, the code, the device IP and the resolved IP, unless the code is
 * "200". Each test's subscription is kept in a CompositeSubscription that onDestroy cancels.
 */
package com.dortefen.frame.parse.actions;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.deviceinfo.DeviceUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.HttpsTestBean;
import com.dortefen.frame.parse.parses.HttpsTestParser;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HttpsTestHandler extends ActionDealer {

	private Context mContext;
	/**
	 * Holds every test subscription so that onDestroy can cancel all pending ones together.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	public Class getActionParserClass(String arg0) {

		return HttpsTestParser.class;
	}

	public HttpsTestHandler(Context context) {
		mContext = context.getApplicationContext();
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		runHttpsTest((HttpsTestBean) action, webView, loadCallback);

	}

	/**
	 * Each call starts an independent test with its own TestResult. A null bean does nothing.
	 */
	public void runHttpsTest(final HttpsTestBean bean,
			final WubaWebView webView, final WebPageLoadCallback loadCallback)
			throws Exception {
		if (bean == null) {
			return;
		}

		// Written on the IO thread inside the deferred block and the DNS hook. Read on the main
		// thread by the subscriber after the single emitted item.
		final TestResult result = new TestResult();

		Subscription subsribe = Observable.defer(new Func0<Observable<String>>() {

			@Override
			public Observable<String> call() {

				try {

					// The DNS hook resolves the host normally, keeps one address, stores it as
					// resolvedIp and returns only that address, so the connection uses the address
					// reported to the page.
					OkHttpClient client = new OkHttpClient.Builder()
							.dns(new Dns() {
								@Override
								public List<InetAddress> lookup(String hostname)
										throws UnknownHostException {
									List<InetAddress> inetAddressesList = Arrays
											.asList(InetAddress
													.getAllByName(hostname));
									if (inetAddressesList != null
											&& inetAddressesList.size() != 0) {
										InetAddress inetAddress = inetAddressesList
												.get(((int) (Math.random() * (inetAddressesList
														.size() - 1))));
										List<InetAddress> list = new ArrayList<InetAddress>();
										list.add(inetAddress);
										result.resolvedIp = inetAddress
												.getHostAddress();
										return list;
									}
									return null;
								}
							}).build();

					// Read before the request, so it is set even when the request then fails. It
					// stays null only if an exception happened earlier.
					result.localIp = getLocalIp();

					Request request = new Request.Builder().get()
							.url(bean.getUrl()).build();
					Response response = client.newCall(request).execute();

					if (response != null) {
						// On success resultCode is the HTTP status as text, e.g. "404". The body
						// is closed because only the status is needed.
						result.resultCode = response.code() + "";
						response.body().close();
					}

				} catch (SSLHandshakeException e) {
					// Failures map to codes: -1 for a TLS handshake failure, -2 for a timeout, -3
					// for another socket error, -4 for an unknown host and 0 for anything else.
					// The specific catches must stay ahead of the Throwable catch.
					result.resultCode = "-1";
				} catch (SocketTimeoutException e) {
					result.resultCode = "-2";
				} catch (SocketException e) {
					result.resultCode = "-3";
				} catch (UnknownHostException e) {
					result.resultCode = "-4";
				} catch (Throwable e) {
					result.resultCode = "0";
					LOGGER.e(HttpsTestHandler.class.getSimpleName(),
							"okHttpError," + e.getMessage());
				}

				// Emits one empty string whatever happened; the outcome travels in result, not in
				// the emitted item.
				return Observable.just("");
			}

		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxWubaSubsriber<Object>() {

					@Override
					public void onNext(Object o) {
						notifyResult((String) o);
					}

					public void notifyResult(String o) {
						// 请求成功时不回调
						if ("200".equals(result.resultCode)) {
							return;
						}

						// Builds callback&&callback("url",'code','localIp','resolvedIp'), so
						// nothing runs if the page has not defined the function. Only the URL is
						// escaped, through JSONObject.quote, and a null IP appears as the text
						// null.
						if (webView != null) {
							String callback = bean.getCallback();
							StringBuilder js = new StringBuilder();
							js.append("javascript:");
							js.append(callback);
							js.append("&&");
							js.append(callback);
							js.append("(");
							js.append(JSONObject.quote(bean.getUrl()));
							js.append(",'");
							js.append(result.resultCode);
							js.append("','");
							js.append(result.localIp);
							js.append("','");
							js.append(result.resolvedIp);
							js.append("')");

							webView.loadDirect(js.toString());
						}
					}
				});

		subscriptions.add(subsribe);
	}

	/**
	 * Uses the Wi-Fi address when DeviceUtils reports Wi-Fi, and otherwise the first suitable
	 * interface address.
	 */
	private String getLocalIp() {
		if (DeviceUtils.isWifi(mContext)) {
			return getWifiIp();
		} else {
			return getMobileIp();
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address across all network interfaces, in enumeration
	 * order. Returns null when none is found or enumeration throws.
	 */
	private String getMobileIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {

			LOGGER.e(HttpsTestHandler.class.getSimpleName(),
					"getDnsIpInMobileNetError," + ex.getMessage());
		}
		return null;
	}

	private String getWifiIp() {
		final WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Missing connection info gives null, which the page receives as the text null.
		if (wifiInfo == null)
			return null;
		final int address = wifiInfo.getIpAddress();

		return formatIpAddress(address);
	}

	/**
	 * The int holds the first octet in its lowest byte, so the bytes are read from low to high.
	 * For example, 0x0100A8C0 gives 192.168.0.1.
	 */
	private String formatIpAddress(int address) {
		return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "."
				+ ((address >> 16) & 0xFF) + "." + (address >> 24 & 0xFF);
	}

	/**
	 * In RxJava, a CompositeSubscription that has been unsubscribed also cancels anything added
	 * later, so tests started after this never report.
	 */
	public void onDestroy() {
		if (subscriptions != null && !subscriptions.isUnsubscribed()) {
			subscriptions.unsubscribe();
		}
	}

	/**
	 * Mutable holder shared by the background block, the DNS hook and the subscriber. Each field
	 * stays null until it is set.
	 */
	private class TestResult {
		String resultCode;
		String localIp;
		String resolvedIp;

	}

}
