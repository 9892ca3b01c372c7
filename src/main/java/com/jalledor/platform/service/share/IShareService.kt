/*
 * Starts a share from a JSON string and exposes a NonStickyLiveData<Intent> through
 * getShareLiveData.
 */
package com.jalledor.platform.service.share

import android.content.Context
import android.content.Intent

import com.dortefen.town.supportor.NonStickyLiveData

/**
 * Description - 分享相关
 */
interface IShareService {

    fun share(context: Context?, shareJson: String?)

    fun getShareLiveData(): NonStickyLiveData<Intent>
}
