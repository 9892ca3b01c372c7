/*
 * Builds a per-class injector reflectively from the "$$WBRouter$$Injector" name suffix, caches it
 * by class name, and applies it to the instance.
 */
package com.dortefen.wbrouter.core

import android.util.LruCache
import com.dortefen.wbrouter.core.service.IInjector

object AutoWiredCenter {

    private val classCache = LruCache<String, IInjector>(100)

    fun autoWire(instance: Any) {
        val className = instance.javaClass.name
        try {
            var syringe: IInjector? = classCache[className]
            if (syringe == null) {
                syringe = Class.forName("${instance.javaClass.name}\$\$WBRouter\$\$Injector").getConstructor().newInstance() as IInjector
            }
            syringe.inject(instance)
            // Stored only after inject succeeds, so a throwing injector is rebuilt on each call.
            classCache.put(className, syringe)
        } catch (ex: Exception) {
            // Missing injector classes and inject failures are reported, not thrown.
            WBRouterCore.sendError(ex)
        }

    }

}
