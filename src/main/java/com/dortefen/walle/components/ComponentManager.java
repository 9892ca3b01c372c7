/*
 * Keeps one shared registry that maps normalized paths to the @Action methods of added ComHandles
 * and to lists of callbacks. route runs a path's CALL method by reflection. register stores a
 * callback and runs the path's REGISTER method. dispatch hands a Response to the stored callbacks
 * on the main thread. Map access is synchronized on the instance, while handler methods and
 * callbacks run outside the lock.
 */
package com.dortefen.walle.components;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import android.util.Log;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes "component" requests to the @Action methods of registered ComHandles, and keeps the
 * callbacks registered per path for dispatch.
 */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    /**
     * The application context, used whenever a call brings no context of its own.
     */
    private Context context;
    private final Map<String, Target> calls = new HashMap<>();
    private final Map<String, Target> registers = new HashMap<>();
    private final Map<String, List<ComponentCallback>> callbacks = new HashMap<>();

    private static class Target {
        final ComHandle handle;
        final Method method;

        Target(ComHandle handle, Method method) {
            this.handle = handle;
            this.method = method;
        }
    }

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private static String key(String path) {
        if (path == null) {
            return "";
        }
        String p = path;
        if (p.contains("://")) {
            Uri uri = Uri.parse(p);
            p = uri.getPath();
        }
        while (p != null && p.startsWith("/")) {
            p = p.substring(1);
        }
        return p == null ? "" : p;
    }

    public synchronized void addHandle(ComHandle handle) {
        // getMethods lists only public methods, inherited ones included; a later method with the
        // same key replaces an earlier one.
        for (Method m : handle.getClass().getMethods()) {
            Action action = m.getAnnotation(Action.class);
            if (action == null) {
                continue;
            }
            String k = key(action.uri());
            if (action.type() == Action.Type.REGISTER) {
                registers.put(k, new Target(handle, m));
            } else {
                calls.put(k, new Target(handle, m));
            }
        }
    }

    private boolean invoke(Target target, Context ctx, Request request, Response response) {
        try {
            // The method has to accept (Context, Request, Response); a wrong signature or anything
            // the method throws is logged and reported as false.
            target.method.invoke(target.handle, ctx != null ? ctx : context, request, response);
            return true;
        } catch (Throwable t) {
            Log.e("Walle", "walle: component call failed " + request.getPath() + ": " + t);
            return false;
        }
    }

    public Response route(Context ctx, Request request) {
        Target target;
        synchronized (this) {
            // Only the lookup holds the lock, so a handler can call back into this manager.
            target = calls.get(key(request.getPath()));
        }
        Response response = new Response();
        if (target == null) {
            // Result codes: -101 when the path has no CALL method, -100 below when the method
            // failed, and 0 when it ran.
            response.setResultCode(-101);
            return response;
        }
        response.setResultCode(0);
        if (!invoke(target, ctx, request, response)) {
            response.setResultCode(-100);
        }
        return response;
    }

    public int register(Request request, ComponentCallback callback) {
        String k = key(request.getPath());
        Target target;
        synchronized (this) {
            // The list is created even for a null callback, and a callback already in the list is
            // not added twice.
            List<ComponentCallback> list = callbacks.get(k);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(k, list);
            }
            if (callback != null && !list.contains(callback)) {
                list.add(callback);
            }
            target = registers.get(k);
        }
        if (target != null) {
            // The REGISTER method gets the stored context and a new Response that is then
            // discarded; the result is 0 whether or not such a method exists.
            invoke(target, context, request, new Response());
        }
        return 0;
    }

    public int unregister(Request request, ComponentCallback callback) {
        String k = key(request.getPath());
        synchronized (this) {
            List<ComponentCallback> list = callbacks.get(k);
            if (list == null || !list.remove(callback)) {
                // -101 when the path has no list or the callback is not in it; a list that becomes
                // empty stays in the map.
                return -101;
            }
        }
        return 0;
    }

    /** Hands the response to every callback registered at the path, on the main thread. */
    public void dispatch(Request request, final Response response) {
        final List<ComponentCallback> list;
        synchronized (this) {
            List<ComponentCallback> registered = callbacks.get(key(request.getPath()));
            // A copy, so callbacks can register or unregister during delivery without changing
            // this loop.
            list = registered == null ? new ArrayList<ComponentCallback>() : new ArrayList<>(registered);
        }
        if (list.isEmpty()) {
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (ComponentCallback cb : list) {
                    cb.onReceive(context, response);
                }
            }
        };
        // On the main thread delivery happens at once; from any other thread it is posted to the
        // main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
