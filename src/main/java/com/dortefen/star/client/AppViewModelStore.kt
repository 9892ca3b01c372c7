/*
 * Singleton map of app-wide view models keyed by string. Only AndroidViewModel subclasses are
 * accepted, and each is created reflectively with the Application.
 */
package com.dortefen.star.client

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.dortefen.ApplicationHolder
import java.util.HashMap

object AppViewModelStore : ViewModelStore() {

    private val viewModels = HashMap<String, ViewModel>()
    /**
     * Read once at object initialisation, so ApplicationHolder must already hold the application
     * by then.
     */
    private val application = ApplicationHolder.getApplication()

    fun <T : ViewModel> getOrCreate(key: String, modelClass: Class<T>): T {
        if (!AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            val message = "AppViewModelStore; $modelClass" +
                    " must be extends ${AndroidViewModel::class.java}."
            throw IllegalArgumentException(message).also { StarTrace.error("StarTrace.init", message, it) }
        }
        try {
            var viewModel = viewModels[key]
            if (viewModel == null) {
                // The key is looked up again under the lock, so concurrent first calls for the
                // same key create only one instance.
                synchronized(viewModels) {
                    viewModel = viewModels[key]
                    if (viewModel == null) {
                        // Requires a public constructor that takes an Application. Any failure
                        // here is logged and rethrown.
                        viewModel =
                            modelClass.getConstructor(Application::class.java).newInstance(application)
                                .also { viewModels[key] = it }
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        } catch (t: Throwable) {
            throw t.also { StarTrace.error("StarTrace.init", "AppViewModelStore; cannot create instance of $modelClass", it) }
        }
    }
}
