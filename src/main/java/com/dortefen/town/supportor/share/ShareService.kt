/*
 * Turns a JSON share description into a share action and relays the outcome through one LiveData
 * that lives as long as the service. Each share call swaps in a fresh ShareReceiver registered
 * with ShareActions, parses the text as either a list or a single ShareInfoBean, and starts the
 * share. The receiver unregisters itself on its first result and posts an Intent to the LiveData
 * that getShareLiveData returns.
 */
package com.dortefen.town.supportor.share

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalledor.annotation.service.ServiceProvider
import com.dortefen.town.supportor.NonStickyLiveData
import com.jalledor.platform.service.share.IShareService
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.walle.Response
import com.dortefen.walle.ext.share.ShareActions
import com.dortefen.walle.ext.share.ShareSourceCallback
import com.dortefen.walle.ext.share.model.ShareInfoBean

@ServiceProvider(serviceClass = IShareService::class)
class ShareService : IShareService {

    private var mShareReceiver: ShareSourceCallback? = null
    private val mShareLiveData: NonStickyLiveData<Intent> = NonStickyLiveData()

    override fun share(context: Context?, shareInfo: String?) {
        if (context == null || shareInfo == null) return

        // Removes the listener left by an earlier call, so only the newest receiver stays
        // registered.
        mShareReceiver?.let {
            ShareActions.removeShareActionListener(it)
        }
        mShareReceiver = ShareReceiver(mShareLiveData)
        mShareReceiver?.let {
            ShareActions.addShareActionListener(it)
        }

        try {
            // Text wrapped in brackets, such as "[{...},{...}]", is parsed as a JSON array and
            // goes to shareMore; anything else, such as "{...}", is parsed as one object.
            val isMore = shareInfo.startsWith("[") && shareInfo.endsWith("]")
            if (isMore) {
                val type = object : TypeToken<ArrayList<ShareInfoBean>>() {}.type
                val shareInfoBeans = Gson().fromJson<ArrayList<ShareInfoBean>>(shareInfo, type)
                ShareActions.shareMore(context, shareInfoBeans)
            } else {
                val shareInfoBean = Gson().fromJson(shareInfo, ShareInfoBean::class.java)
                ShareActions.shareOne(context, shareInfoBean)
            }
        } catch (e: Exception) {
            // On a parse or share error the receiver is unregistered, so it posts nothing for this
            // call.
            LogUtil2.e(e)
            mShareReceiver?.let {
                ShareActions.removeShareActionListener(it)
            }
        }

    }

    /**
     * Returns the same instance on every call, so observers see the results of every share.
     */
    override fun getShareLiveData(): NonStickyLiveData<Intent> {
        return mShareLiveData
    }

    class ShareReceiver(private val mShareLiveData: NonStickyLiveData<Intent>) :
        ShareSourceCallback() {
        /**
         * Removes itself on the first result, so each registration posts at most once. The posted
         * Intent carries the response's share_result.
         */
        override fun onShareResult(pContext: Context?, pResponse: Response?) {
            ShareActions.removeShareActionListener(this)
            mShareLiveData.postValue(Intent().putExtra("share_result", pResponse?.getString("share_result")))
        }
    }

}
