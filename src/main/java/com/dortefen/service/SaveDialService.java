/*
 * Records dialed items in their own table, reusing BrowseBean rows tagged with type "dial". Static
 * helpers start the service with an "action_type" of 4 to save or 3 to update phone details.
 * onHandleIntent copies the extras into a Message for mHandler, whose handleSaveMessage validates
 * the bean and calls saveDial or updateDial.
 */
package com.dortefen.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseClient;

public class SaveDialService extends BaseIntentService {

	private static final String TAG = "SaveDialService";
	private static final String ACTION_TYPE = "action_type";
	/**
	 * Message codes double as the action_type values sent by the static helpers, so both sides
	 * must use the same numbers.
	 */
	private static final int MSG_IGNORED = 2;
	private static final int MSG_UPDATE_PHONE = 3;
	private static final int MSG_SAVE_BROWSE = 4;
	private static final int MAX_DIAL_COUNT = 30;
	private static final int MAX_DIAL_RETRY = 5;

	public SaveDialService() {
		super("SendlogService");
	}

	
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Code 2 and any unknown code are dropped.
			case MSG_IGNORED:
				break;
			case MSG_UPDATE_PHONE:
			case MSG_SAVE_BROWSE:
				handleSaveMessage(msg);
				break;
			}
		};
	};

	protected void handleSaveMessage(Message msg) {
		Bundle data = msg.getData();
		BrowseBean info = (BrowseBean) data.getSerializable("infodata");
		int action = msg.what;
		switch (action) {
		case MSG_SAVE_BROWSE:
			LOGGER.d(TAG, "SAVE_SCANER*******");

			if (info == null || TextUtils.isEmpty("" + info.getKey()) || TextUtils.isEmpty(info.getTitle())) {
				LOGGER.d(TAG, "nullllllll");
				return;
			}

			saveDial(info);
			break;
		case MSG_UPDATE_PHONE:
			LOGGER.d(TAG, "UPDATE_PHONE");
			updateDial(info);
			break;
		}
		LOGGER.d(TAG, "Thread.currentThread().getNameFromPath() : "
				+ Thread.currentThread().getName());
	}

	private static void sendSaveIntent(Context context, BrowseBean info,
			int action) {
		if (context == null) {
			return;
		}

		Intent intent = new Intent();
		// Targets the service by class name inside the calling app's own package, which makes the
		// intent explicit.
		intent.setClassName(context.getPackageName(),
				"com.dortefen.service.SaveDialService");
		intent.putExtra(ACTION_TYPE, action);
		intent.putExtra("infodata", info);
		try {
			context.startService(intent);
		} catch (Exception e) {
			
		}
        
		
	}

	public static void saveBrowse(Context context, BrowseBean info) {
		LOGGER.d(TAG, "saveBrowse");
		sendSaveIntent(context, info, MSG_SAVE_BROWSE);
	}

	public static void updateBrowse(Context context, BrowseBean info) {
		sendSaveIntent(context, info, MSG_UPDATE_PHONE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LOGGER.d(TAG, "SendlogService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		LOGGER.d(TAG, "onHandleIntent() Thread.currentThread().getNameFromPath() : " + Thread.currentThread().getName());

		// The Message carries the whole extras Bundle, so the bean and action type reach
		// handleSaveMessage unchanged.
		Message msg = mHandler.obtainMessage();
		Bundle data = intent.getExtras();
		msg.setData(data);
		msg.what = data.getInt(ACTION_TYPE);
		mHandler.sendMessage(msg);
	}

	private void saveDial(BrowseBean info) {
		long count = DatabaseClient.getInstance().getDialDao().getDialCount();
		LOGGER.d(TAG, "getDialListCount = " + count);
		LOGGER.d(TAG, "key= "+info.getKey());
		BrowseBean dbBean = DatabaseClient.getInstance().getDialDao().getDialByKey(info.getKey(), info.getSourceType());
		// An existing row gets its username and save type replaced even when the new values are
		// empty, unlike updateDial, which keeps them.
		if (dbBean != null) {
			dbBean.setType("dial");
			dbBean.setUsername(info.getUsername());
			dbBean.setSaveType(info.getSaveType());
			DatabaseClient.getInstance().getDialDao().updateDial(dbBean);
			LOGGER.d(TAG, "update dial ");
		} else {
			// With 30 dials stored, a new key empties the table before the insert, leaving one
			// row; an existing key never triggers the clear.
			if (count >= MAX_DIAL_COUNT) {
				DatabaseClient.getInstance().getDialDao().clearDials();
			}
			info.setType("dial");
			DatabaseClient.getInstance().getDialDao().insertDial(info);
			LOGGER.d(TAG, "savedial ");
		}
	}

	private void updateDial(BrowseBean info) {
		BrowseBean collectBean = DatabaseClient.getInstance()
				.getDialDao().getDialByKey(info.getKey(), info.getSourceType());
		LOGGER.d("dial", "updateDial infoid="+info.getInfoid()+",collectBean = "+(collectBean!=null));
		if (collectBean != null) {
			// Only non-empty phone, tel number, tel length and username replace stored values; the
			// type is always set back to "dial".
			if (!TextUtils.isEmpty(info.getPhoneNumber())) {
				collectBean.setPhoneNumber(info.getPhoneNumber());
			}
			if (!TextUtils.isEmpty(info.getTelNumber())) {
				collectBean.setTelNumber(info.getTelNumber());
			}
			if (!TextUtils.isEmpty(info.getTelLen())) {
				collectBean.setTelLen(info.getTelLen());
			}
			collectBean.setType("dial");

            if (!TextUtils.isEmpty(info.getUsername())) {
                collectBean.setUsername(info.getUsername());
            }
			DatabaseClient.getInstance().getDialDao().updateDial(collectBean);
		}

	}


}
