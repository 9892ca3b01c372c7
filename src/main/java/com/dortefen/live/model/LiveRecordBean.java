/*
 * Builds the recording-side live room model from JSON in the same way as LivePlayerBean.parse,
 * with a few differences. It reads fewer display fields, takes the broadcaster token and live
 * token from broadcastInfo instead of displayInfo, adds a final_effect value, and has no comment
 * section. Nested objects are created before the empty check, so they are non-null even for empty
 * input. Failures inside colorConfig or extJson are swallowed without a log.
 */
package com.dortefen.live.model;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.live.parser.LivePraiseInfoParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecordBean implements BaseType, Serializable {

	/**
	 * Throws JSONException only when non-empty data is not a JSON object; every section inside it
	 * is optional.
	 */
	public static LiveRecordBean parse(String data) throws JSONException {

		LiveRecordBean mLiveRecordBean = new LiveRecordBean();

		mLiveRecordBean.displayInfo = new DisplayInfo();

		mLiveRecordBean.liveRoomInfo = new LiveRoomInfo();

		mLiveRecordBean.displayInfo.colorConfig = new ColorConfig();

		if (TextUtils.isEmpty(data)) {
			return mLiveRecordBean;
		}

		JSONObject dataObject = new JSONObject(data);

		mLiveRecordBean.fullPath = dataObject.optString("fullPath");

		JSONObject displayInfoObject = dataObject.optJSONObject("displayInfo");

		// Only the online text and the official message are read here; nickname and avatar come
		// from broadcastInfo.extJson below.
		if (null != displayInfoObject) {
			mLiveRecordBean.displayInfo.onlineInfoStr = displayInfoObject.optString("onlineInfoStr");
			mLiveRecordBean.displayInfo.officalMsg = displayInfoObject.optString("officalMsg");
			// A missing colorConfig object leads to an exception that is caught here, leaving all
			// three colours null.
			try {
				JSONObject colorConfigObject = displayInfoObject.optJSONObject("colorConfig");
				mLiveRecordBean.displayInfo.colorConfig.commentBgColor = colorConfigObject.optString("commentBgColor");
				mLiveRecordBean.displayInfo.colorConfig.joinBgColor = colorConfigObject.optString("joinBgColor");
				mLiveRecordBean.displayInfo.colorConfig.systemBgColor = colorConfigObject.optString("systemBgColor");
			} catch (Exception e) {
				// do nothing
			}
		}

		JSONObject liveInfoObject = dataObject.optJSONObject("broadcastInfo");

		if (null != liveInfoObject) {
			mLiveRecordBean.liveRoomInfo.appID = liveInfoObject.optString("appID");
			mLiveRecordBean.liveRoomInfo.channelID = liveInfoObject.optString("channelID");
			mLiveRecordBean.liveRoomInfo.playUrl = liveInfoObject.optString("playUrl");
			mLiveRecordBean.liveRoomInfo.biz = liveInfoObject.optString("biz");
			// A missing source gives -1, which keeps it apart from a real 0.
			mLiveRecordBean.liveRoomInfo.source = liveInfoObject.optInt("source", -1);
			// Read from the snake_case key final_effect.
			mLiveRecordBean.liveRoomInfo.finalEffect = liveInfoObject.optString("final_effect");
			mLiveRecordBean.liveRoomInfo.broadcasterUserId = liveInfoObject.optString("userid");
			mLiveRecordBean.liveRoomInfo.broadcasterUserToken = liveInfoObject.optString("token");
			mLiveRecordBean.liveRoomInfo.pagetype = liveInfoObject.optString("pagetype");
			mLiveRecordBean.liveRoomInfo.liveToken = liveInfoObject.optString("livetoken");

			// A missing extJson or a failing nested parser stops this block silently. Fields
			// assigned before the failure keep their values and the rest stay null.
			try {
				JSONObject extJSON = liveInfoObject.optJSONObject("extJson");
				// The lowercase key wins; nickName, and headPic below, are read only when the
				// first key is empty.
				String nickName = extJSON.optString("nickname");
				if (TextUtils.isEmpty(nickName)) {
					nickName = extJSON.optString("nickName");
				}
				String headerPicUrl = extJSON.optString("thumbnailImgUrl");
				if (TextUtils.isEmpty(headerPicUrl)) {
					headerPicUrl = extJSON.optString("headPic");
				}
				String device = extJSON.optString("device");
				mLiveRecordBean.displayInfo.nickname = nickName;
				mLiveRecordBean.displayInfo.thumbnailImgUrl = headerPicUrl;
				mLiveRecordBean.displayInfo.kol = extJSON.optString("kol");
				mLiveRecordBean.displayInfo.introduction = extJSON.optString("introduction");
				mLiveRecordBean.displayInfo.device = device;
				mLiveRecordBean.displayInfo.thumbnailAction = extJSON.optString("thumbnailAction");
				mLiveRecordBean.displayInfo.displayFollow = extJSON.optString("displayFollow");
				mLiveRecordBean.displayInfo.logParams = LiveLogParamsBean.parse(extJSON.optString("logParams"));
				mLiveRecordBean.displayInfo.share = LiveShareBean.parse(extJSON.optString("share"));
				mLiveRecordBean.displayInfo.detailUrl = extJSON.optString("detailUrl");
				mLiveRecordBean.displayInfo.praise = new LivePraiseInfoParser().parsePraiseInfo(extJSON.optString("praise"));
			} catch (Exception e) {
				// do nothing
			}
		}

		return mLiveRecordBean;
	}

	/**
	 * Broadcast data read entirely from the broadcastInfo object, including both tokens.
	 */
	public static class LiveRoomInfo implements Serializable {
		// 直播间间ID
		public String channelID;
		public String appID;
		// 播放地址
		public String playUrl;
		// 业务标示
		public String biz;
		// 主播的userid
		public String broadcasterUserId;
		// 主播的token
		public String broadcasterUserToken;
		public String liveToken;
		public String pagetype;
		// 直播来源
		public int source;
		public String finalEffect;

	}

	/**
	 * Display data: the online text and official message come from displayInfo, and the rest from
	 * broadcastInfo.extJson.
	 */
	public static class DisplayInfo implements Serializable {
		// 原有的在线人数显示 如：999人在线
		public String onlineInfoStr;
		// 点赞信息
		public LivePraiseInfoBean praise;
		// 官方消息
		public String officalMsg;
		// 主播的昵称
		public String nickname;
		// 主播的头像
		public String thumbnailImgUrl;
		public String kol;
		// 主播简介
		public String introduction;
		public String detailUrl;
		public String device;
		// 头像动画
		public String thumbnailAction;
		// 配色
		public ColorConfig colorConfig;
		// 统计参数
		public LiveLogParamsBean logParams;
		// 是否关注
		public String displayFollow;
		// 分享相关信息
		public LiveShareBean share;
	}

	public static class ColorConfig implements Serializable {
		//评论区操作栏颜色
		public String commentBgColor;
		//进场消息背景颜色
		public String joinBgColor;
		//系统消息背景颜色
		public String systemBgColor;
	}

	// 完整信息
	public String fullPath;
	// 主播的基本信息
	public LiveRoomInfo liveRoomInfo;
	// 显示的一些基本配置
	public DisplayInfo displayInfo;
}
