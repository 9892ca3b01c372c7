package com.dortefen.views;

/**
 * ViewFlow 的指示器接口
 */
public interface FlowIndicator extends ViewFlow.OnViewSwitchListener {

	/**
	 * 同步滚动ViewFlow
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * 设置ViewFlow与指示器绑定
	 */
	void setViewFlow(ViewFlow view);
}
