package com.dortefen.star.client.center.personal

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dortefen.lib.json.JsonUtils
import com.dortefen.star.client.center.personal.bean.PersonalInfoBean
import com.dortefen.star.client.center.personal.net.PersonalService
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.supportor.net.API
import com.dortefen.town.supportor.net.NetClientHolder
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The "mine" tab's data: the last answer kept on disk for the current user (or guest) is shown first,
 * then a fresh one from the server replaces it and is kept in turn for the user it was fetched for.
 * An answer is shown only to the user it is for: one that came for another (a guest's that arrived while the tab was
 * away and the user signed in) is dropped, and the tab's next load follows.
 */
class StarPersonViewModel(application: Application) : AndroidViewModel(application) {
    private val personalInfo = MutableLiveData<Pair<String, PersonalInfoBean>>()
    private var subscription: Subscription? = null

    fun getPersonalInfo(): LiveData<PersonalInfoBean> = MediatorLiveData<PersonalInfoBean>().apply {
        addSource(personalInfo) { (key, bean) -> if (key == cacheKey()) value = bean }
    }

    fun loadCachedInfo() {
        val key = cacheKey()
        val json = prefs().getString(key, null) ?: return
        try {
            JsonUtils.fromJson(json, PersonalInfoBean::class.java)?.let { personalInfo.value = key to it }
        } catch (e: Exception) {
            prefs().edit().remove(key).apply()
        }
    }

    fun loadPersonalInfo() {
        subscription?.unsubscribe()
        val service = NetClientHolder.getInstance().get(PersonalService::class.java) ?: return
        val key = cacheKey()
        subscription = service.personalInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: API<PersonalInfoBean>? ->
                val bean = response?.result
                if (bean != null) {
                    prefs().edit().putString(key, JsonUtils.toJson(bean)).apply()
                    personalInfo.value = key to bean
                }
            }, { })
    }

    override fun onCleared() {
        subscription?.unsubscribe()
    }

    private fun cacheKey() = KEY_PERSONAL_INFO + (if (UserSession.getInstance().isLogin) UserSession.getInstance().userId else "")

    private fun prefs() = getApplication<Application>().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private companion object {
        const val PREFS_NAME = "star_person"
        const val KEY_PERSONAL_INFO = "personal_info"
    }
}
