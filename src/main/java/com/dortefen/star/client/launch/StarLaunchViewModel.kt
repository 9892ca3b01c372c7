/*
 * Gives the launch screen its init-finished signal. At construction it subscribes on an io thread
 * to AppLauncher's completion; when that completes it marks the app alive in AppCache and posts
 * Unit to initState, which the fragment observes. An error is only logged, and initState never
 * emits in that case.
 */
package com.dortefen.star.client.launch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.AppCache
import com.dortefen.star.client.StarTrace
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class StarLaunchViewModel : ViewModel() {

    private val subscriptions = CompositeSubscription()

    private val mutableInitState = MutableLiveData<Unit>()

    val initState: LiveData<Unit> = mutableInitState

    init {
        subscriptions.add(AppLauncher.createCompletion()
                .doOnCompleted {
                    StarTrace.debug("StarTrace.init", "StarLaunchViewModel.initCompleted.")
                    AppCache.put("app:alive", true)
                    // postValue, since completion runs off the main thread.
                    mutableInitState.postValue(Unit)
                }
                .subscribeOn(Schedulers.io())
                .subscribe(object : SubscriberAdapter<Void>() {
                    override fun onError(e: Throwable?) {
                        StarTrace.error("StarTrace.init", "StarLaunchViewModel.initCompleted fail", e)
                    }
                }))
    }

    override fun onCleared() {
        super.onCleared()

        // Ends the completion subscription when the owning fragment's scope is cleared.
        subscriptions.unsubscribe()
    }
}
