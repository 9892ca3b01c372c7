package com.dortefen.star.client.center.personal

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dortefen.lib.json.JsonUtils
import com.dortefen.star.client.center.personal.bean.PersonalInfoBean
import com.dortefen.star.client.center.personal.net.PersonalService
import com.dortefen.town.supportor.net.API
import com.dortefen.town.supportor.net.NetClientHolder
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The "mine" tab's data: the last answer kept on disk is shown first, then a fresh one from the
 * server replaces it and is kept in turn.
 */
class StarPersonViewModel(application: Application) : AndroidViewModel(application) {
    private val personalInfo = MutableLiveData<PersonalInfoBean>()
    private var subscription: Subscription? = null

    fun getPersonalInfo(): LiveData<PersonalInfoBean> = personalInfo

    fun loadCachedInfo() {
        val json = prefs().getString(KEY_PERSONAL_INFO, null) ?: return
        try {
            JsonUtils.fromJson(json, PersonalInfoBean::class.java)?.let { personalInfo.value = it }
        } catch (e: Exception) {
            prefs().edit().remove(KEY_PERSONAL_INFO).apply()
        }
    }

    fun loadPersonalInfo() {
        subscription?.unsubscribe()
        val service = NetClientHolder.getInstance().get(PersonalService::class.java) ?: return
        subscription = service.personalInfo
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: API<PersonalInfoBean>? ->
                val bean = response?.result
                if (bean != null) {
                    prefs().edit().putString(KEY_PERSONAL_INFO, JsonUtils.toJson(bean)).apply()
                    personalInfo.value = bean
                }
            }, { })
    }

    override fun onCleared() {
        subscription?.unsubscribe()
    }

    private fun prefs() = getApplication<Application>().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private companion object {
        const val PREFS_NAME = "star_person"
        const val KEY_PERSONAL_INFO = "personal_info"
    }
}
