/*
 * Wraps an ad view whose implementation comes from classes in RemoteLoader.classLoader, creates it
 * by reflection and forwards every call to it. initRemoteView builds the remote view from the
 * context and resid and fills this container with it. setAdPlacement, bindAdInfo and render then
 * pass data and commands through ReflectHelper. setEventListener registers a dynamic proxy with
 * the remote view, and CallbackHandler maps the remote callbacks, by method name, onto
 * AdEventListener. Each forwarding method does nothing while remoteAdView is null, so calls only
 * take effect after the view is created.
 */
package com.dortefen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobpack.internal.BaseAdView;
import com.mobpack.internal.ReflectHelper;
import com.mobpack.internal.RemoteLoader;
import com.mobpack.internal.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 本地流 广告view
 */
public class SkyFeedH5AdView extends BaseAdView {

    private static final String TAG = "";
    /**
     * Set by setEventListener; each notify method checks it for null, so callbacks that arrive
     * before a listener is set are dropped.
     */
    private AdEventListener eventListener = null;
    /**
     * Resource id passed as the int argument of the remote view's constructor; it stays 0 when the
     * one-argument constructor is used.
     */
    private int resid; //在代码中设置
    /**
     * Null until initRemoteView succeeds; it is the target of every reflective forward below.
     */
    private View remoteAdView;

    public interface AdEventListener {
        void onAdFailed(String message);

        void onAdLoaded();

        void onAdExposed();

        void onResponseReceived();
    }

    /**
     * Unlike the two-argument constructor, this one neither sets resid nor calls init().
     */
    public SkyFeedH5AdView(Context context) {
        super(context);
    }

    public SkyFeedH5AdView(final Context context, final int resid) {
        super(context);
        // Set before init() so that the remote constructor call in initRemoteView receives this id
        // rather than 0.
        this.resid = resid;
        this.init();
    }

    @Override
    public void initRemoteView() {
        super.initRemoteView();
        Class[] par = new Class[]{Context.class, int.class};
        Object[] args = new Object[]{mContext, resid};
        String cClsName = StringDecoder.decode("");
        // The constructor is looked up by the exact (Context, int) signature; a null result leaves
        // remoteAdView null and turns every later forward into a no-op.
        remoteAdView = (View) ReflectHelper.newInstance(cClsName, RemoteLoader.classLoader, par, args);
        if (remoteAdView != null) {
            // 设置广告view
            addView(remoteAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getRemoteAdView() {
        return remoteAdView;
    }



    /**
     * 设置广告位
     *
     * @param adPlacement 广告位
     */
    public void setAdPlacement(FeedAdPlacement adPlacement) {
        if (remoteAdView != null) {

            try {
                // The placement's source tag is recorded before forwarding; a null adPlacement
                // throws here, is caught below, and nothing is forwarded.
                RemoteLoader.record(mContext, "", adPlacement.getSourceTag());
                String cClsName = StringDecoder.decode("");
                // The parameter is declared as Object, so the local FeedAdPlacement instance
                // itself is passed as the argument.
                ReflectHelper.invoke(cClsName, remoteAdView, RemoteLoader.classLoader,
                        "setAdPlacementData", new Class[]{Object.class}, new Object[]{adPlacement});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定广告尺寸、类型等
     *
     * @param adInfo 广告属性描述
     */
    public void bindAdInfo(FeedAdInfo adInfo) {
        if (remoteAdView != null) {
            ClassLoader loader = RemoteLoader.classLoader;
            // The parameter type for the final call is a class loaded by the same remote loader,
            // so the reflective lookup matches the remote method's signature.
            Class[] par = new Class[]{ReflectHelper.loadClass(StringDecoder.decode(""), loader)};
            // A fresh remote attribute object is built with its no-argument constructor; the local
            // FeedAdInfo is copied into it field by field below.
            Object adInfoObject = ReflectHelper.newInstance(StringDecoder.decode(""), loader, new Class[0], new Object[0]); //自己新建一个目标类

            //在目标类里面，调用目标方法
            Class[] par1 = new Class[]{int.class};

            // Ad type, width and height are copied with three int setters in this order; a null
            // adInfo makes getAdType throw.
            ReflectHelper.invoke(StringDecoder.decode(""), adInfoObject, loader,
                    StringDecoder.decode(""), par1, new Object[]{adInfo.getAdType()});

            ReflectHelper.invoke(StringDecoder.decode(""), adInfoObject, loader,
                    StringDecoder.decode(""), par1, new Object[]{adInfo.getWidth()});
            ReflectHelper.invoke(StringDecoder.decode(""), adInfoObject, loader,
                    StringDecoder.decode(""), par1, new Object[]{adInfo.getHeight()});

            Map<String, String> map = adInfo.getExtras();
            // Extras are optional; each key/value pair goes through one two-String call, so two
            // entries mean two calls.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Object[] setExtraArgs = new Object[]{entry.getKey(), entry.getValue()};
                    ReflectHelper.invoke(StringDecoder.decode(""), adInfoObject, loader,
                            StringDecoder.decode(""), new Class[]{String.class, String.class}, setExtraArgs);
                }
            }

            // A no-argument call on the filled object yields the value that is actually handed to
            // the remote view.
            Object adInObject = ReflectHelper.invoke(StringDecoder.decode(""), adInfoObject, loader,
                    StringDecoder.decode(""), new Class[0], new Object[0]);
            // 把远程属性对象传给广告view
            ReflectHelper.invoke(StringDecoder.decode(""), remoteAdView, loader,
                    StringDecoder.decode(""), par, new Object[]{adInObject});
        }
    }

    /**
     * 渲染广告
     */
    public void render() {
        if (remoteAdView != null) {
            // Forwards a no-argument call; it is skipped silently when the view was never created.
            ReflectHelper.invoke(StringDecoder.decode(""), remoteAdView,
                    RemoteLoader.classLoader, StringDecoder.decode(""), new Class[0], new Object[0]);
        }
    }


    // ---------------------------LISTENER-------------------------

    public void setEventListener(AdEventListener eventListener) {
        // The local listener is kept even when the remote view is missing, though nothing can then
        // call it.
        this.eventListener = eventListener;
        // 创建远程监听接口的代理并注册到广告view
        listenerClass = ReflectHelper.loadClass(StringDecoder.decode(""), RemoteLoader.classLoader);
        listenerProxy = ReflectHelper.newProxy(StringDecoder.decode(""), RemoteLoader.classLoader, new CallbackHandler());
        // Registration needs the remote view, so a listener set before the view exists is never
        // wired to it.
        if (remoteAdView != null) {
            ReflectHelper.invoke(StringDecoder.decode(""), remoteAdView, RemoteLoader.classLoader,
                    StringDecoder.decode(""), new Class[]{listenerClass}, new Object[]{listenerProxy});
        }
    }

    private void notifyLoaded() {
        if (eventListener != null) eventListener.onAdLoaded();
    }

    private void notifyExposed() {
        if (eventListener != null) eventListener.onAdExposed();
    }

    @Override
    public void notifyAdFailed(final String message) {
        // The flag is set only when a listener exists. With no listener, a first failure leaves
        // the flag false. After a listener is set, the next failure reaches it and sets the flag,
        // and a third failure is ignored.
        if (!adFailNotified && eventListener != null) {
            adFailNotified = true; // 避免重复回调
            eventListener.onAdFailed(message);
        }
    }

    private void notifyResponses(List<SkyDexFeedNetworkResponse> responses) {
        if (eventListener != null) eventListener.onResponseReceived();
    }

    /**
     * Receives every call made on the remote listener proxy and compares the method name against
     * four resolved names; any other method is ignored.
     */
    public class CallbackHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            if (methodName.equals(StringDecoder.decode(""))) {
                notifyLoaded();
            } else if (methodName.equals(StringDecoder.decode(""))) {
                notifyExposed();
            } else if (methodName.equals(StringDecoder.decode(""))) {
                // Falls back to a fixed message when the remote side passes no arguments.
                String message = args != null && args.length > 0 ? (String) args[0] : "remote callback adfail";
                notifyAdFailed(message);
            } else if (methodName.equals(StringDecoder.decode(""))) {
                // Each raw remote response is wrapped in a SkyDexFeedNetworkResponse; a null or
                // empty list gives an empty list.
                List<Object> remoteResponses = (List<Object>) (args != null && args.length > 0 ? args[0] : null);
                List<SkyDexFeedNetworkResponse> responses = new LinkedList<SkyDexFeedNetworkResponse>();
                if (remoteResponses != null && remoteResponses.size() > 0) {
                    for (Object response : remoteResponses) {
                        responses.add(new SkyDexFeedNetworkResponse(response));
                    }
                }
                notifyResponses(responses);
            }
            // Null is returned for every method.
            return null;
        }
    }

}
