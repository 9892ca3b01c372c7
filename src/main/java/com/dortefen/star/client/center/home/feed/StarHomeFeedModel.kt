/*
 * Keeps paging state for several feed tabs at once, keyed by tab key, and loads feed pages and
 * gold-coin awards through HomeApi. loadFirstPage resets a tab to page 1 with an empty server
 * record, and loadNextPage increments the tab's page. Both then call requestFeed, which sends the
 * current page and the last server record, and stores the returned record on success. Every
 * outcome is published on the single feedLiveData, tagged with tab key and operation type. A
 * failed next-page load rolls the page index back, so the next loadNextPage asks for the same page
 * again.
 */
package com.dortefen.star.client.center.home.feed

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.dortefen.commons.log.LOGGER
import com.dortefen.rx.utils.RxUtils
import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.center.home.HomeApi
import com.dortefen.star.client.center.home.feed.bean.FeedRootBean
import com.dortefen.star.client.center.home.feed.bean.GoldCoinBean
import com.dortefen.star.client.map.appinfo.SubscriptionUtils
import com.dortefen.town.supportor.NonStickyLiveData
import com.dortefen.town.supportor.net.NetClientHolder
import com.dortefen.town.supportor.net.NetResponse
import com.dortefen.town.supportor.util2.CollectionUtils
import rx.Subscription

class StarHomeFeedModel : ViewModel() {
    val feedLiveData: NonStickyLiveData<FeedRootBean>
    val goldCoinLiveData: NonStickyLiveData<NetResponse<GoldCoinBean>>
    /**
     * Page to request for each tab key; a tab with no entry is treated as page 1.
     */
    var pageIndexes: HashMap<String, Int>
    /**
     * Pending feed request for each tab key; all of them are unsubscribed in onCleared.
     */
    private val feedSubscriptions = HashMap<String, Subscription?>()
    private var goldCoinSubscription: Subscription? = null
    /**
     * Last serverRecord returned for each tab, sent with that tab's next request; loadFirstPage
     * resets it to an empty map.
     */
    var serverRecords: HashMap<String, Map<String, Any>>

    override fun onCleared() {
        super.onCleared()
        SubscriptionUtils.unsubscribe(goldCoinSubscription)
        feedSubscriptions.values.forEach { SubscriptionUtils.unsubscribe(it) }
    }

    fun requestFeed(
        tabUrl: String,
        tabKey: String,
        operationType: Int
    ) {
        // One subscription per tab: a new request cancels the tab's pending one, not another tab's.
        SubscriptionUtils.unsubscribe(feedSubscriptions[tabKey])
        val page = pageIndexes[tabKey] ?: 1
        feedSubscriptions[tabKey] = NetClientHolder.getInstance().get(
            HomeApi::class.java
        ).getFeed(tabUrl, tabKey, page, serverRecords[tabKey] ?: emptyMap())
            .compose(RxUtils.ioToMain<NetResponse<FeedRootBean>>())
            .subscribe(object : SubscriberAdapter<NetResponse<FeedRootBean>>() {
                override fun onNext(resp: NetResponse<FeedRootBean>) {
                    super.onNext(resp)
                    // && binds tighter than ||, so a failed response or a null result is always a
                    // failure, while an empty list fails only when the type is not 2. An empty
                    // next page goes down the success path and appends nothing.
                    if (!resp.isSuccess || resp.result == null || CollectionUtils.isEmpty(resp.result.feedDataList) && operationType != 2) {
                        val result = FeedRootBean()
                        result.isSuccessful = false
                        // The tabKey is set so the fragment filter can match this result to its tab.
                        result.tabKey = tabKey
                        result.operationType = operationType
                        feedLiveData.value = result
                        NetClientHolder.getInstance().clearRetrofit()
                        // Only next-page failures roll the page back, e.g. 3 becomes 2, and page 1
                        // stays 1.
                        if (operationType == 2) {
                            pageIndexes.put(tabKey, maxOf((pageIndexes[tabKey] ?: 1) - 1, 1))
                        }
                        return
                    }
                    val result = resp.result
                    result.isSuccessful = true
                    result.tabKey = tabKey
                    result.operationType = operationType
                    // On the main thread (ioToMain): set, so two tabs' results close together are not merged by postValue.
                    feedLiveData.value = resp.result
                    // Stored after publishing, so the tab's next request carries the record from
                    // this response.
                    serverRecords.put(tabKey, resp.result.serverRecord)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    val result = FeedRootBean()
                    result.isSuccessful = false
                    result.tabKey = tabKey
                    result.operationType = operationType
                    feedLiveData.value = result
                    if (operationType == 2) {
                        // Roll back the page index of the failed request, never below 1
                        var old = pageIndexes[tabKey]
                        var pageIndex = old ?: 1
                        pageIndex--
                        if (pageIndex < 1) {
                            pageIndex = 1
                        }
                        pageIndexes.put(tabKey, pageIndex)
                        NetClientHolder.getInstance().clearRetrofit()
                    }
                }
            })
    }

    fun loadFirstPage(url: String?, key: String?, type: Int) {
        // When either value is null or empty, no request is made and nothing is published.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            pageIndexes.put(key!!, 1)
            serverRecords.put(key, HashMap())
            requestFeed(url!!, key, type)
        }
    }

    fun loadNextPage(url: String, key: String, type: Int) {
        var old = pageIndexes[key]
        // The page is incremented before the request, e.g. 2 becomes 3 and page 3 is fetched; a
        // tab without an entry goes to page 2.
        pageIndexes.put(key, (old ?: 1) + 1)
        requestFeed(url, key, type)
    }

    /**
     * Cancels any pending award request first, so only the latest one publishes. On success the
     * index is written into the result before it is published.
     */
    fun fetchGoldCoin(index: Int) {
        SubscriptionUtils.unsubscribe(this.goldCoinSubscription)
        this.goldCoinSubscription = NetClientHolder.getInstance().get(HomeApi::class.java)
            .addFeedAward(index)
            .compose(RxUtils.ioToMain<NetResponse<GoldCoinBean>>())
            .subscribe(object : SubscriberAdapter<NetResponse<GoldCoinBean>?>() {
                override fun onNext(netResponse: NetResponse<GoldCoinBean>?) {
                    LOGGER.d("STAR_FEED", "gainCoin; resp=$netResponse")
                    if (netResponse != null) {
                        var result2 =netResponse.result
                        if (result2 != null) {
                            result2.index = index
                        }
                    }
                    goldCoinLiveData.setValue(netResponse)
                }

                // Errors are published as a response with statusCode -1 and the error message, so
                // goldCoinLiveData receives a value on both success and failure.
                override fun onError(e: Throwable?) {
                    var netResponse = NetResponse<GoldCoinBean>()
                    netResponse.statusCode = -1
                    netResponse.msg = e?.message
                    goldCoinLiveData.setValue(netResponse)
                    NetClientHolder.getInstance().clearRetrofit()
                    LOGGER.e("STAR_FEED", "fail gainCoin", e)
                }
            })
    }

    /**
     * Assigns the properties that were declared without initializers; this block runs during
     * construction, before any method can read them.
     */
    init {
        feedLiveData = NonStickyLiveData()
        goldCoinLiveData = NonStickyLiveData()
        pageIndexes = HashMap()
        serverRecords = HashMap()
    }
}
