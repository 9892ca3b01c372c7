/*
 * Builds view model providers from the application-wide AndroidViewModel factory and fills common
 * action log parameters. getAppViewModelProvider makes a new AppViewModelProvider on each call,
 * wrapping the factory for the application held by ApplicationHolder. getViewModel fetches a model
 * through that provider. applyCommonLogParams reads StarMemoryCache to choose between a cached tag
 * and a fixed parameter list.
 */
package com.dortefen.star.client

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortefen.ApplicationHolder
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.utils.GDMapUtils

fun createAppViewModelProvider(application: Application): ViewModelProvider {
    val appFactory =
        ViewModelProvider.AndroidViewModelFactory.getInstance(application) as ViewModelProvider.Factory
    return AppViewModelProvider(appFactory)
}

/**
 * 当前应用的[ViewModelProvider]
 */
fun getAppViewModelProvider() = createAppViewModelProvider(ApplicationHolder.getApplication())

fun <T : AndroidViewModel> getViewModel(modelClass: Class<T>): T =
    getAppViewModelProvider().get(modelClass)

private const val DEFAULT_KEY: String =
    "com.dortefen.star.client.AppViewModelProvider.DefaultKey"

const val LOG_TAG_KEY = "app:log:tag"

/**
 * 已缓存该tag时按tag设置公共参数，否则使用默认公共参数
 */
fun ActionLogBuilder.applyCommonLogParams(tag: String): ActionLogBuilder {
    if (StarMemoryCache.contains(tag)) {
        setCommonParamsTag(tag)
    } else {
        // Fallback is a fixed six-entry list. A missing location becomes an empty string, so the
        // list always keeps its positions.
        setCommonParams(
            listOf(
                "",
                GDMapUtils.getLocationInfo() ?: "",
                "1000019,50",
                "19",
                "",
                ""
            )
        )
    }
    // Returns the same builder so calls can be chained.
    return this
}
