/*
 * Top-level helpers that set common log parameters and hand out view models from the app-wide
 * provider.
 */
package com.dortefen.star.client

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortefen.ApplicationHolder
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.utils.VirtualLocationStore

private const val DEFAULT_KEY = "com.dortefen.star.client.AppViewModelProvider.DefaultKey"
const val LOG_TAG = "app:log:tag"

fun ActionLogBuilder.applyCommonLogParams(tag: String): ActionLogBuilder {
    // A tag already stored in AppCache is referenced by name. Otherwise a fixed six-entry list is
    // used, with the virtual location id second, or "" when none is set.
    if (AppCache.contains(tag)) {
        setCommonParamsTag(tag)
    } else {
        // 未缓存该 tag 时使用默认公共参数
        setCommonParams(
            listOf(
                "",
                VirtualLocationStore.getVirLocationId() ?: "",
                "1000019,50",
                "19",
                "",
                ""
            )
        )
    }
    return this
}

fun <T : AndroidViewModel> getViewModel(modelClass: Class<T>): T {
    return appViewModelProvider().get(modelClass)
}

/**
 * Each call creates a new provider. All providers share AppViewModelStore, so the same key still
 * returns the same instance.
 */
fun appViewModelProvider(): ViewModelProvider {
    val application = ApplicationHolder.getApplication()
    return createViewModelProvider(application)
}

fun createViewModelProvider(application: Application): ViewModelProvider {
    return AppViewModelProvider(ViewModelProvider.AndroidViewModelFactory.getInstance(application))
}
