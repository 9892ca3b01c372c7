/*
 * Callback that receives community data as a string, together with a context and the selection
 * bean.
 */
package com.dortefen.hybrid.action;

import android.content.Context;

import com.dortefen.hybrid.beans.PublishCommunitySelectBean;

public interface CommunityDataCallback {

	public void onCommunityData(String data, Context context, PublishCommunitySelectBean bean);

}
