/*
 * Starts the device-ID SDK from DEFERRED_GROUP and keeps the login SDK and the local key-value
 * cache in step with it. call registers a login callback and runs initDeviceId, and each login
 * that succeeds with a bean runs initDeviceId again with the user ID current at that time.
 * initDeviceId clears the two cached ids and registers listeners that store new ids, add the smart
 * id to login requests and post a DeviceIdsEvent on the RxDataManager bus. It then initialises
 * DeviceIdManager and logs a fingerprint action.
 */
package com.dortefen.star.client.launch.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.xxzl.deviceid.CidEventListener;
import com.dortefen.xxzl.deviceid.DeviceIdManager;
import com.dortefen.xxzl.deviceid.UpdateListener;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class CertifyTask implements Callable<Void> {

	public static final String XXZL_SID = "XXZL_SID";
	public static final String CID_KEY = "XXZL_CID";

	/**
	 * super runs first, so SimpleLoginCallback's own handling still happens before the device-ID
	 * refresh.
	 */
	private final LoginCallback mLoginCallback = new SimpleLoginCallback() {
		@Override
		public void onLoginFinished(boolean isLogin, String message, @Nullable LoginSDKBean bean) {
			super.onLoginFinished(isLogin, message, bean);
			// A failed login or a null bean leaves the device-ID state as it is.
			if (isLogin && bean != null) {
				initDeviceId(ApplicationHolder.getApplication());
			}
		}
	};
	
	@Override
	public Void call() {
		StarTrace.debug("StarTrace.init", "InitCertifyTask");
		long startTime = System.currentTimeMillis();

		
		// 添加登录回调
		LoginClient.register(mLoginCallback);

		initDeviceId(ApplicationHolder.getApplication());


		LogUtil2.d("InitCertifyTask", "totelTime" + (System.currentTimeMillis() - startTime));
		return null;
	}

	private void initDeviceId(Context context) {
		/** 初始化数据联动SDK*/
		try {
			KvCache.KvCacheEngine kvCacheEngine = RxDataManager.getInstance().createSPPersistent();
			// Both cached ids are removed before the listeners are registered, so the cache holds
			// no sid or cid until a listener writes one.
			kvCacheEngine.deleteStringSync(XXZL_SID);
			kvCacheEngine.deleteStringSync(CID_KEY);

			DeviceIdManager.registerUpdateListener(context, new UpdateListener() {
				@Override
				public void onDeviceIdUpdated(String deviceId, String smartId) {
					LogUtil2.info("InitCertifyTask", "addUpdateListener deviceId " + deviceId + " smartId " + smartId);

					//刷新请求sid
					final String cid = DeviceIdManager.getSmartId(context);
					// cid feeds the login extra parameter, while newSdkId is what gets stored and
					// posted as the sid.
					final String newSdkId = DeviceIdManager.getCidCompat(context);
					// 登录请求的扩展参数xxzlcid
					if (!TextUtils.isEmpty(cid)) {
						HashMap<String, String> map = new HashMap<>();
						map.put("xxzlcid", cid);
						LoginClient.setReqExtendParams(map);
					}
					kvCacheEngine.putStringSync(XXZL_SID, newSdkId);
					// Only the sid is filled in this event; cid is left null.
					DeviceIdsEvent deviceIdsEvent = new DeviceIdsEvent(null, newSdkId);
					RxDataManager.getBus().post(deviceIdsEvent);
				}
			});
			DeviceIdManager.registerCidListener(context, new CidEventListener() {
				@Override
				public void onCidReceived(String s) {
					LogUtil2.info("InitCertifyTask", "addCidCallBack cid " + s);
					// The received value s is only logged; the cid that is stored and posted is
					// read again from getSmartId.
					final String cid = DeviceIdManager.getSmartId(context);
					// 登录请求的扩展参数xxzlcid
					if (!TextUtils.isEmpty(cid)) {
						HashMap<String, String> map = new HashMap<>();
						map.put("xxzlcid", cid);
						LoginClient.setReqExtendParams(map);
					}
					kvCacheEngine.putStringSync(CID_KEY, cid);
					DeviceIdsEvent deviceIdsEvent = new DeviceIdsEvent(cid, null);
					RxDataManager.getBus().post(deviceIdsEvent);


				}
			});
			// The listeners are registered before init, and LoginClient.getUserID supplies the
			// user id current at the time of the call.
			DeviceIdManager.init(context, "YOUR_XXZL_APP_KEY", LoginClient.getUserID(context));
			String cid = DeviceIdManager.getSmartId(context);
			// An empty smart id is logged as "--", and a completed init always reports tz_safetag
			// 3.
			if (TextUtils.isEmpty(cid)) {
				cid = "--";
			}
			ActionLogBuilder.create()
					.setPageType("launch")
					.setActionType("fingerprint")
					.setActionEventType("tzsafe")
					.setCustomParams("tz_safetag", "3")
					.setCustomParams("tz_xxzl_cid", cid)
					.post();

			LogUtil2.info("InitCertifyTask", "init");
		} catch (Exception e) {
			LogUtil2.e("InitCertifyTask", "DeviceIdSDK initialize failed", e);
			ActionLogBuilder.create()
					.setPageType("launch")
					.setActionType("fingerprint")
					.setActionEventType("tzsafe")
					.setCustomParams("tz_xxzl_cid ", "--")
					.setCustomParams("tz_safetag", "4")
					.post();
		}

	}
	/**
	 * Each event carries one id and leaves the other null: update-listener events carry only sid,
	 * and cid-listener events carry only cid.
	 */
	public static class DeviceIdsEvent {
		public String cid;
		public String sid;

		public DeviceIdsEvent(String cid, String sid) {
			this.cid = cid;
			this.sid = sid;
		}
	}

}
