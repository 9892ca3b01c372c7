package com.dortefen.views;

/**
 * Interface for scroll events intended for indicators.
 */
public interface ViewFlowScrollListener extends ViewFlow.OnViewSwitchListener {

    void onFlowScrolled(int l, int t, int oldl, int oldt);

	/**
	 * Hands the indicator the ViewFlow it follows.
	 */
	void setViewFlow(ViewFlow viewFlow);


}
