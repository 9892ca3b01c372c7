/*
 * A ViewModelProvider backed by AppViewModelStore, so its view models are shared app-wide. Both
 * get methods skip the factory. The class-only variant builds its key from DEFAULT_KEY plus the
 * canonical name.
 */
package com.dortefen.star.client

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class AppViewModelProvider constructor(factory: ViewModelProvider.Factory) :
    ViewModelProvider(AppViewModelStore, factory) {
    override fun <T : ViewModel> get(modelClass: Class<T>): T {
        val canonicalName =
            modelClass.canonicalName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return get("${DEFAULT_KEY}:$canonicalName", modelClass)
    }

    private companion object {
        private const val DEFAULT_KEY = "com.dortefen.star.client.AppViewModelProvider.DefaultKey"
    }

    override fun <T : ViewModel> get(key: String, modelClass: Class<T>): T {
        return AppViewModelStore.getOrCreate(key, modelClass)
    }
}
