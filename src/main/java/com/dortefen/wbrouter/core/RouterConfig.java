/*
 * Holds the router's settings as a fixed set of values: logger, debug flag, default scheme and
 * authority, interceptor white list, common meta class, serialization service, and the navigation
 * and error callbacks. The config class only exposes getters, so all values are set through the
 * nested Builder. The builder starts with a default logger, an empty white list and the defaults
 * "wbmain" and "jump". Its setters ignore null or empty input, so a value that was never set keeps
 * its default. build() passes its current fields to the constructor in one step.
 */
package com.dortefen.wbrouter.core;

import android.text.TextUtils;

import com.dortefen.wbrouter.core.callback.ErrorCallback;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.service.SerializationService;
import com.dortefen.wbrouter.core.utils.DefaultLogger;
import com.dortefen.wbrouter.core.utils.IRouterLog;
import com.dortefen.wbrouter.meta.ParamSink;

import java.util.ArrayList;

public class RouterConfig {
    private IRouterLog routerLog;
    private boolean debuggable;
    private String defaultScheme;
    private String defaultAuthority;
    private ArrayList<String> interceptorWhiteList;
    private Class<? extends ParamSink> commonMetaClass;
    private SerializationService serializationService;
    private NavigationCallback commonNavigationCallback;
    private ErrorCallback errorCallback;

    /**
     * Stores each argument as given, with no null checks or defaults; defaults are applied only by
     * Builder.
     */
    public RouterConfig(IRouterLog routerLog, boolean debuggable, ArrayList<String> interceptorWhiteList, String defaultScheme, String defaultAuthority, Class<? extends ParamSink> commonMetaClass, SerializationService serializationService, NavigationCallback commonNavigationCallback, ErrorCallback errorCallback) {
        this.routerLog = routerLog;
        this.debuggable = debuggable;
        this.interceptorWhiteList = interceptorWhiteList;
        this.defaultScheme = defaultScheme;
        this.defaultAuthority = defaultAuthority;
        this.commonMetaClass = commonMetaClass;
        this.serializationService = serializationService;
        this.commonNavigationCallback = commonNavigationCallback;
        this.errorCallback = errorCallback;
    }

    public IRouterLog getRouterLog() {
        return routerLog;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public String getDefaultAuthority() {
        return defaultAuthority;
    }

    public ArrayList<String> getInterceptorWhiteList() {
        return interceptorWhiteList;
    }

    public Class<? extends ParamSink> getCommonMetaClass() {
        return commonMetaClass;
    }

    public SerializationService getSerializationService() {
        return serializationService;
    }

    public NavigationCallback getCommonNavigationCallback() {
        return commonNavigationCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public static final class Builder {
        /**
         * A logger exists from the start, so a config built without setRouterLog still has a
         * non-null logger.
         */
        private IRouterLog routerLog = new DefaultLogger(IRouterLog.Companion.getTAG());
        private boolean debuggable;
        /**
         * Starts empty rather than null, so build() hands over an empty list when no interceptor
         * was added.
         */
        private ArrayList<String> interceptorWhiteList = new ArrayList<>();
        private String defaultScheme = "wbmain";
        private String defaultAuthority = "jump";
        private Class<? extends ParamSink> commonMetaClass;
        private SerializationService serializationService;
        private NavigationCallback commonNavigationCallback;
        private ErrorCallback errorCallback;

        public Builder() {
            // empty constructor.
        }

        /**
         * A null logger is ignored, so the default logger or an earlier choice stays in place.
         */
        public Builder setRouterLog(IRouterLog logger) {
            if (logger != null) {
                this.routerLog = logger;
            }
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * Skips duplicates, so insertion order of the first
         * occurrence is kept.
         */
        public Builder addWhiteInterceptor(String className) {
            // Guards against a null list before reading it, even though the field starts out as an
            // empty list.
            if (interceptorWhiteList == null) {
                interceptorWhiteList = new ArrayList<>();
            }
            if (interceptorWhiteList.contains(className)) {
                return this;
            }
            interceptorWhiteList.add(className);
            return this;
        }

        public Builder setDefaultScheme(String scheme) {
            // TextUtils.isEmpty treats null and "" alike, so neither one replaces the current
            // scheme.
            if (!TextUtils.isEmpty(scheme)) {
                this.defaultScheme = scheme;
            }
            return this;
        }

        public Builder setDefaultAuthority(String authority) {
            if (!TextUtils.isEmpty(authority)) {
                this.defaultAuthority = authority;
            }
            return this;
        }

        public Builder setCommonMetaClass(Class<? extends ParamSink> metaClass) {
            // The same rule applies to the next three setters: null keeps the previous value, so
            // none of them can be used to clear a field.
            if (metaClass != null) {
                this.commonMetaClass = metaClass;
            }
            return this;
        }

        public Builder setSerializationService(SerializationService serializationService) {
            if (serializationService != null) {
                this.serializationService = serializationService;
            }
            return this;
        }

        public Builder setCommonNavigationCallback(NavigationCallback callback) {
            if (callback != null) {
                this.commonNavigationCallback = callback;
            }
            return this;
        }

        public Builder setErrorCallback(ErrorCallback errorCallback) {
            // Unlike the other object setters, this one stores null as well, so passing null
            // clears an error callback set earlier.
            this.errorCallback = errorCallback;
            return this;
        }

        public RouterConfig build() {
            // The white list is passed by reference, so calling addWhiteInterceptor after build()
            // also changes the list the built config returns.
            return new RouterConfig(routerLog, debuggable, interceptorWhiteList, defaultScheme, defaultAuthority, commonMetaClass, serializationService, commonNavigationCallback, errorCallback);
        }
    }
}
