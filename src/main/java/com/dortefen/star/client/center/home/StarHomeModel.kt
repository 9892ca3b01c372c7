/*
 * Loads the star home page, a popup dialog and the current area from the network, reports dialog
 * clicks, and passes results to the UI through three NonStickyLiveData fields. Before each load
 * method starts a request, it hands its previous Subscription of the same kind to
 * SubscriptionUtils.unsubscribe. The home load posts a bean on every outcome, marked as successful
 * or not and tagged with the caller's operationType. The dialog and location loads publish only on
 * success. Every onError clears NetClientHolder's Retrofit client, and onCleared releases all four
 * subscriptions.
 */
package com.dortefen.star.client.center.home

import androidx.lifecycle.ViewModel

import com.dortefen.rx.utils.RxUtils
import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.AppCache
import com.dortefen.star.client.center.home.bean.HomeRootBean
import com.dortefen.star.client.center.home.dialog.StarHomeDialogBean
import com.dortefen.ServerUrls
import com.dortefen.star.client.map.appinfo.SubscriptionUtils
import com.dortefen.star.client.map.location.api.LocationApi
import com.dortefen.town.supportor.NonStickyLiveData
import com.dortefen.town.supportor.location.model.LocationBean
import com.dortefen.town.supportor.net.NetClientHolder
import com.dortefen.town.supportor.net.NetResponse
import com.dortefen.town.supportor.util2.CollectionUtils

import rx.Subscription

class StarHomeModel : ViewModel() {

    /**
     * Gets one HomeRootBean per finished loadHome call, whether it succeeded or not; observers
     * read isSuccessful and operationType to tell the cases apart.
     */
    val homeLiveData: NonStickyLiveData<HomeRootBean> = NonStickyLiveData()

    val dialogLiveData: NonStickyLiveData<StarHomeDialogBean> = NonStickyLiveData()

    val locationLiveData = NonStickyLiveData<LocationBean>()

    private var homeSubscription: Subscription? = null
    private var dialogSubscription: Subscription? = null
    private var dialogClickSubscription: Subscription? = null
    private var locationSubscription: Subscription? = null

    fun loadHome(operationType: Int) {
        SubscriptionUtils.unsubscribe(homeSubscription)
        homeSubscription = NetClientHolder.getInstance().get(HomeApi::class.java).homePage
            .compose(RxUtils.ioToMain())
            .subscribe(object : SubscriberAdapter<NetResponse<HomeRootBean>>() {
                override fun onNext(homeRootBean: NetResponse<HomeRootBean>) {
                    super.onNext(homeRootBean)
                    // This runs before the success check, so even an unsuccessful response passes
                    // its log parameters to the cache, and they are null when result or log is
                    // missing.
                    AppCache.put("app:log:tag", homeRootBean.result?.log?.logParams)
                    // A response is usable only if it succeeds, has a result and that result has a
                    // non-empty tabList; for example, a success with an empty tabList still takes
                    // the failure branch.
                    if (homeRootBean.isSuccess && homeRootBean.result != null && !CollectionUtils.isEmpty(homeRootBean.result!!.tabList)) {
                        homeRootBean.result!!.isSuccessful = true
                        homeRootBean.result!!.operationType = operationType
                        homeLiveData.postValue(homeRootBean.result)
                    } else {
                        // A failure still posts a new bean, so observers learn that the load ended
                        // and which operationType started it.
                        val bean = HomeRootBean()
                        bean.isSuccessful = false
                        bean.operationType = operationType
                        homeLiveData.postValue(bean)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    val bean = HomeRootBean()
                    bean.isSuccessful = false
                    bean.operationType = operationType
                    homeLiveData.postValue(bean)
                    NetClientHolder.getInstance().clearRetrofit()
                }
            })
    }

    fun loadDialog() {
        SubscriptionUtils.unsubscribe(dialogSubscription)
        dialogSubscription = NetClientHolder.getInstance().get(HomeApi::class.java).redPacket
            .compose(RxUtils.ioToMain())
            .subscribe(object : SubscriberAdapter<NetResponse<StarHomeDialogBean>>() {
                override fun onNext(starHomeDialogBean: NetResponse<StarHomeDialogBean>) {
                    super.onNext(starHomeDialogBean)
                    if (starHomeDialogBean.isSuccess && starHomeDialogBean.result != null) {
                        // Failed responses and errors publish nothing here, so observers only ever
                        // receive a real popup.
                        dialogLiveData.value = starHomeDialogBean.result
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    NetClientHolder.getInstance().clearRetrofit()
                }
            })
    }

    fun reportDialogClick(clickType: String, starHomeDialogBean: StarHomeDialogBean) {
        SubscriptionUtils.unsubscribe(dialogClickSubscription)
        // Sends the clickType with the dialog's popname; the reply is ignored, apart from an error
        // clearing the Retrofit client.
        dialogClickSubscription = NetClientHolder.getInstance().get(HomeApi::class.java).reportPopAction(clickType, starHomeDialogBean.popname)
            .compose(RxUtils.ioToMain())
            .subscribe(DialogClickSubscriber())
    }

    fun loadLocation() {
        SubscriptionUtils.unsubscribe(locationSubscription)
        // Unlike the other requests, this one is built against ServerUrls.defaultTalentUrl rather
        // than the default base.
        locationSubscription = NetClientHolder.getInstance().get(ServerUrls.defaultTalentUrl, LocationApi::class.java).getCurrentArea("")
            .compose(RxUtils.ioToMain())
            .subscribe(object : SubscriberAdapter<NetResponse<LocationBean>>() {
                override fun onNext(locationBean: NetResponse<LocationBean>) {
                    super.onNext(locationBean)
                    // The area is published only when tzShowArea has text; a successful result
                    // whose tzShowArea is null or empty is dropped.
                    if (locationBean.isSuccess && locationBean.result != null && !locationBean.result?.tzShowArea.isNullOrEmpty()) {
                        locationLiveData.value = locationBean.result
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    NetClientHolder.getInstance().clearRetrofit()
                }
            })
    }

    /**
     * Releases all four subscriptions when the ViewModel is cleared, so no request reports back to
     * it afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        SubscriptionUtils.unsubscribe(homeSubscription)
        SubscriptionUtils.unsubscribe(dialogSubscription)
        SubscriptionUtils.unsubscribe(dialogClickSubscription)
        SubscriptionUtils.unsubscribe(locationSubscription)
    }

    /**
     * Subscriber for click reports: onNext only defers to SubscriberAdapter, while onError also
     * clears the Retrofit client.
     */
    class DialogClickSubscriber : SubscriberAdapter<NetResponse<StarHomeDialogBean>>() {
        override fun onNext(starHomeDialogBean: NetResponse<StarHomeDialogBean>) {
            super.onNext(starHomeDialogBean)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            NetClientHolder.getInstance().clearRetrofit()
        }
    }
}
