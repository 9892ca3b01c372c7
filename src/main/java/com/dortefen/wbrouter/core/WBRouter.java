package com.dortefen.wbrouter.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.service.SerializationService;
import com.dortefen.wbrouter.meta.ParamSink;

/**
 * Static entry points that all delegate to WBRouterCore.INSTANCE.
 */
public class WBRouter {
    /**
     * 初始化方法
     *
     * @param application 上下文
     */
    public static void init(Application application) {
        WBRouterCore.INSTANCE.init(application);
    }

    /**
     * 初始化方法，使用配置
     *
     */
    public static void init(Application application, RouterConfig routerConfig) {
        WBRouterCore.INSTANCE.init(application, routerConfig);
    }

    /**
     * 当使用activity发起导航请求的时候，activity用于打开
     * 当使用fragment发起导航请求的时候，context的activity用于打开
     *
     * @param context context
     * @param path    路由的path
     * @return 导航结果
     */
    public static Object navigation(Context context, String path) {
        return navigation(context, path, null);
    }

    /**
     * 当使用activity发起导航请求的时候，activity用于打开
     * 当使用fragment发起导航请求的时候，context的activity用于打开
     *
     * @param context             context
     * @param path                路由的path
     * @param navigationCallback  导航回调
     * @return 导航结果
     */
    public static Object navigation(Context context, String path, NavigationCallback navigationCallback) {
        // A null or empty path returns null before any packet is built, and the callback is never
        // invoked.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return navigation(context, new RoutePacket(path), navigationCallback);
    }

    /**
     * 当使用activity发起导航请求的时候，activity用于打开
     * 当使用fragment发起导航请求的时候，context的activity用于打开
     *
     * @param context context
     * @param uri     路由请求的uri
     * @return 导航结果
     */
    public static Object navigation(Context context, Uri uri) {
        return navigation(context, uri, null);
    }

    /**
     * 当使用activity发起导航请求的时候，activity用于打开
     * 当使用fragment发起导航请求的时候，context的activity用于打开
     *
     * @param context            context
     * @param uri                路由的uri
     * @param navigationCallback 导航回调
     * @return 导航结果
     */
    public static Object navigation(Context context, Uri uri, NavigationCallback navigationCallback) {
        // A null uri returns null at once; the callback is not invoked.
        if (uri == null) {
            return null;
        }
        return navigation(context, new RoutePacket(uri), navigationCallback);
    }

    /**
     * 当使用activity发起导航请求的时候，activity用于打开
     * 当使用fragment发起导航请求的时候，context的activity用于打开
     *
     * @param context     context
     * @param routePacket 路由的包
     * @return 导航结果
     */
    public static Object navigation(Context context, RoutePacket routePacket) {
        // Context-only navigation: no fragment and no callback are passed on.
        return WBRouterCore.INSTANCE.navigation(context, null, routePacket, null);
    }

    /**
     * 当使用fragment发起导航请求的时候，使用fragment.getContext()
     *
     * @param fragment     fragment
     * @param routePacket 路由的包
     * @return 导航结果
     */
    public static Object navigation(Fragment fragment, RoutePacket routePacket) {
        if (fragment != null) {
            // fragment.getContext() is null while the fragment is not attached, and that null
            // context is passed on as is.
            return WBRouterCore.INSTANCE.navigation(fragment.getContext(), fragment, routePacket, null);
        } else {
            // A null fragment only logs and returns null; nothing is sent to the error callback.
            WBRouterCore.INSTANCE.getILog().logE("WBRouter", "fragment 参数为空，无法导航！");
            return null;
        }

    }

    /**
     * 当使用activity发起导航请求的时候，activity用于打开
     * 当使用fragment发起导航请求的时候，context的activity用于打开
     *
     * @param context            context
     * @param routePacket        路由的包
     * @param navigationCallback 导航回调
     * @return 导航结果
     */
    public static Object navigation(Context context, RoutePacket routePacket, NavigationCallback navigationCallback) {
        return WBRouterCore.INSTANCE.navigation(context, null, routePacket, navigationCallback);
    }

    /**
     * 注入参数
     *
     * @param thiz 当前对象
     */
    public static void inject(Object thiz) {
        WBRouterCore.INSTANCE.inject(thiz);
    }

    /**
     * 获取 参数生成Meta
     *
     * @return 参数Meta类
     */
    public static Class<? extends ParamSink> getCommonMetaClass() {
        return WBRouterCore.INSTANCE.getCommonMetaClass();
    }

    /**
     * 获取json序列化工具
     */
    public static SerializationService getSerializationService() {
        return WBRouterCore.INSTANCE.getSerializationService();
    }

    /**
     * 获取json序列化工具，具体json转换工具可以传path进行指定，path所指定的类需要实现SerializationService
     */
    public static SerializationService getSerializationService(Context context, String path) {
        // Navigates to the path and casts the result, so a path resolving to a
        // non-SerializationService object throws ClassCastException, and an empty path gives null.
        return (SerializationService) navigation(context, path);
    }
}
