package com.dortefen.live.activity;

/**
 * 封装livevideoactivity相关操作
 */
public interface LiveActivityCallback {
	/**
	 * 设置在线人数
	 */
	void setOnlineNum(int num);

	/**
	 * 播放协议事件
	 */
	void onPlayerEvent(String eventName);

	/**
	 * 设置直播开始时间
	 */
	void setLiveStartTime(String startTime);
}
