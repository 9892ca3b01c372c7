/*
 * Builds the player-side live room model from a JSON string by filling a DisplayInfo, a
 * LiveRoomInfo and a LiveComment. parse creates the nested objects first, then reads displayInfo,
 * broadcastInfo and comment in turn. Each section is optional, and failures inside it are
 * contained so the other sections still fill. The broadcaster's name and avatar come from
 * broadcastInfo.extJson into displayInfo, while the name and avatar found in displayInfo are
 * re-encoded into liveRoomInfo.extJson under both spellings of each key.
 */
package com.dortefen.live.model;

import android.text.TextUtils;

import com.dortefen.commons.Collector;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.live.parser.LivePraiseInfoParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerBean implements BaseType, Serializable {

	/**
	 * Throws JSONException when non-empty data is not a JSON object; every section inside it is
	 * optional.
	 */
	public static LivePlayerBean parse(String data) throws JSONException {

		LivePlayerBean mLivePlayerBean = new LivePlayerBean();

		// The nested objects are created before the empty check, so displayInfo, liveRoomInfo and
		// colorConfig are non-null even for empty input. liveComment is assigned only further down
		// and stays null for empty input.
		mLivePlayerBean.displayInfo = new DisplayInfo();

		mLivePlayerBean.liveRoomInfo = new LiveRoomInfo();

		mLivePlayerBean.displayInfo.colorConfig = new ColorConfig();

		if (TextUtils.isEmpty(data)) {
			return mLivePlayerBean;
		}

		JSONObject dataObject = new JSONObject(data);

		mLivePlayerBean.fullPath = dataObject.optString("fullPath");

		JSONObject displayInfoObject = dataObject.optJSONObject("displayInfo");

		if (null != displayInfoObject) {
			mLivePlayerBean.displayInfo.onlineInfoStr = displayInfoObject.optString("onlineInfoStr");
			mLivePlayerBean.displayInfo.inputDefaultText = displayInfoObject.optString("inputDefaultText");
			mLivePlayerBean.displayInfo.officalMsg = displayInfoObject.optString("officalMsg");
			mLivePlayerBean.displayInfo.playUserId = displayInfoObject.optString("userid");
			mLivePlayerBean.displayInfo.playUserToken = displayInfoObject.optString("token");
			mLivePlayerBean.displayInfo.liveToken = displayInfoObject.optString("livetoken");
			mLivePlayerBean.displayInfo.followType = displayInfoObject.optString("followType");

			// Both spellings are accepted: lowercase nickname wins, and nickName is read only when
			// the first is empty or missing.
			String nickname = displayInfoObject.optString("nickname");
			if (TextUtils.isEmpty(nickname)) {
				nickname = displayInfoObject.optString("nickName");
			}
			String head = displayInfoObject.optString("thumbnailImgUrl");
			if (TextUtils.isEmpty(head)) {
				head = displayInfoObject.optString("headPic");
			}
			// Stores each value under both key spellings, the same pairs SenderInfo.parse reads.
			// Empty strings are stored when neither source key exists.
			JSONObject extJson = new JSONObject();
			extJson.put("nickname", nickname);
			extJson.put("thumbnailImgUrl", head);
			extJson.put("nickName", nickname);
			extJson.put("headPic", head);
			mLivePlayerBean.liveRoomInfo.extJson = extJson.toString();

			// An absent colorConfig makes optJSONObject return null, so the first optString
			// throws. The three colours then stay null, while the fields read above are kept.
			try {
				JSONObject colorConfigObject = displayInfoObject.optJSONObject("colorConfig");
				mLivePlayerBean.displayInfo.colorConfig.commentBgColor = colorConfigObject.optString("commentBgColor");
				mLivePlayerBean.displayInfo.colorConfig.joinBgColor = colorConfigObject.optString("joinBgColor");
				mLivePlayerBean.displayInfo.colorConfig.systemBgColor = colorConfigObject.optString("systemBgColor");
			} catch (Exception e) {
				// do nothing
			}
		}

		JSONObject liveInfoObject = dataObject.optJSONObject("broadcastInfo");

		if (null != liveInfoObject) {
			mLivePlayerBean.liveRoomInfo.appID = liveInfoObject.optString("appID");
			mLivePlayerBean.liveRoomInfo.channelID = liveInfoObject.optString("channelID");
			mLivePlayerBean.liveRoomInfo.playUrl = liveInfoObject.optString("playUrl");
			mLivePlayerBean.liveRoomInfo.biz = liveInfoObject.optString("biz");
			// A missing source gives -1 rather than 0.
			mLivePlayerBean.liveRoomInfo.source = liveInfoObject.optInt("source", -1);
			mLivePlayerBean.liveRoomInfo.broadcasterUserId = liveInfoObject.optString("userid");
			mLivePlayerBean.liveRoomInfo.pagetype = liveInfoObject.optString("pagetype");

			// Any failure here, such as a missing extJson, stops the remaining assignments in this
			// block and is logged; fields set before the failure keep their values.
			try {
				JSONObject extJSON = liveInfoObject.optJSONObject("extJson");
				String nickName = extJSON.optString("nickname");
				if (TextUtils.isEmpty(nickName)) {
					nickName = extJSON.optString("nickName");
				}
				String headerPicUrl = extJSON.optString("thumbnailImgUrl");
				if (TextUtils.isEmpty(headerPicUrl)) {
					headerPicUrl = extJSON.optString("headPic");
				}
				String device = extJSON.optString("device");
				mLivePlayerBean.displayInfo.nickname = nickName;
				mLivePlayerBean.displayInfo.thumbnailImgUrl = headerPicUrl;
				mLivePlayerBean.displayInfo.kol = extJSON.optString("kol");
				mLivePlayerBean.displayInfo.introduction = extJSON.optString("introduction");
				mLivePlayerBean.displayInfo.device = device;
				mLivePlayerBean.displayInfo.thumbnailAction = extJSON.optString("thumbnailAction");
				mLivePlayerBean.displayInfo.displayFollow = extJSON.optString("displayFollow");
				// optString yields the nested value's JSON text, which the logParams and share
				// bean parsers then read.
				mLivePlayerBean.displayInfo.logParams = LiveLogParamsBean.parse(extJSON.optString("logParams"));
				mLivePlayerBean.displayInfo.share = LiveShareBean.parse(extJSON.optString("share"));
				mLivePlayerBean.displayInfo.detailUrl = extJSON.optString("detailUrl");
				mLivePlayerBean.displayInfo.praise = new LivePraiseInfoParser().parsePraiseInfo(extJSON.optString("praise"));
			} catch (Exception e) {
				LOGGER.e(e);
			}
		}

		// The comment section is parsed on its own, so a failure here is recorded and leaves
		// liveComment null without losing the sections above.
		try {
			JSONObject liveCommentObject = dataObject.optJSONObject("comment");
			mLivePlayerBean.liveComment = parseLiveComment(liveCommentObject);
		} catch (Exception e) {
			Collector.write("[live]", LivePlayerBean.class, "parse live comment failed");
		}

		return mLivePlayerBean;
	}


	/**
	 * Returns an empty LiveComment for a null object, so liveComment is non-null whenever parse
	 * reaches this call. Only interval and intervalToast are read, and interval defaults to 0.
	 */
	private static LiveComment parseLiveComment(JSONObject jsonObject) {

		LiveComment liveComment = new LiveComment();

		if (jsonObject == null) {
			return liveComment;
		}

		liveComment.interval = jsonObject.optInt("interval");
		liveComment.intervalToast = jsonObject.optString("intervalToast");

		return liveComment;
	}


	/**
	 * Room comment settings; parseLiveComment fills only interval and intervalToast.
	 */
	public static class LiveComment implements Serializable {

		public int interval;
		public String intervalToast;
		public String announcement;
		public CommentGuide commentGuide;
		public ReceptionGuide receptionGuide;
		public SubscribeGuide subscribeGuide;

	}

	/**
	 * Broadcast data read from broadcastInfo, except extJson, which parse builds from the
	 * displayInfo object.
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
		// 主播的添加的外部扩展信息
		public String extJson;
		public String pagetype;
		// 直播来源
		public int source;
	}

	/**
	 * Display data gathered from two places: the displayInfo object and broadcastInfo.extJson.
	 */
	public static class DisplayInfo implements Serializable {
		// 原有的在线人数显示 如：999人在线
		public String onlineInfoStr;
		// 点赞信息
		public LivePraiseInfoBean praise;
		// 输入框输入提示
		public String inputDefaultText;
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
		// 播放主播userid
		public String playUserId;
		// 播放主播token
		public String playUserToken;
		public String liveToken;
		public String followType;
		// 播放主播是否关注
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


	public static class CommentGuide implements Serializable {
		public String interval;
		public String[] commentHint;
		public String maxTimes;
	}

	public static class ReceptionGuide implements Serializable {
		public String interval;
		public String content;
		public String maxTimes;
	}

	public static class SubscribeGuide implements Serializable {
		public String subscribeLocation;
		public String[] subscribeHint;
		public String showTimes;
	}

	// 完整信息
	public String fullPath;
	// 主播的基本信息
	public LiveRoomInfo liveRoomInfo;
	// 显示的一些基本配置
	public DisplayInfo displayInfo;
	// 房间内配置
	public LiveComment liveComment;
}
