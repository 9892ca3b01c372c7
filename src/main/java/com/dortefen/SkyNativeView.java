/*
 * Wraps a remote native ad view built from classes in RemoteLoader.classLoader. By reflection and
 * with fixed method names, it forwards item binding, scroll state, scroll events, pause, resume
 * and render to that view. Clicks travel the other way: setNativeViewClickListener registers a
 * proxy of a remote listener interface, and its ClickHandler calls the local
 * NativeViewClickListener with this wrapper. The forwarding methods return without action while
 * remoteAdView is null.
 */
package com.dortefen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mobpack.internal.BaseAdView;
import com.mobpack.internal.ReflectHelper;
import com.mobpack.internal.RemoteLoader;
import com.mobpack.internal.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SkyNativeView extends BaseAdView {

    public static final String RESERVED_KEY = "";
    public static final String RESERVED_VALUE = "";

    // 其他属性
    private AttributeSet attributeSet;
    private int defStyleAttr;
    /**
     * Null until initRemoteView creates it.
     */
    private View remoteAdView;

    public SkyNativeView(Context context) {
        this(context, null);
    }

    public SkyNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkyNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributeSet = attrs;
        this.defStyleAttr = defStyleAttr;
        // Called after attributeSet and defStyleAttr are stored, because initRemoteView passes
        // both to the remote constructor.
        init();
    }

    @Override
    public void initRemoteView() {
        super.initRemoteView();
        // 从远程类库实例化一个通用的view实例

        Class[] par = new Class[]{Context.class, AttributeSet.class, int.class };
        Object[] args = new Object[]{mContext, attributeSet, defStyleAttr};

        // A missing class or constructor yields null, which leaves the container empty and every
        // forward inactive.
        remoteAdView = (View) ReflectHelper.newInstance(StringDecoder.decode(""), RemoteLoader.classLoader, par, args);
        if (remoteAdView != null) {
            // 设置广告view
            addView(remoteAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }



    /**
     * 绑定广告数据
     *
     * @param response 广告数据，单条
     */
    public void setNativeItem(SkyDexFeedNetworkResponse response) {
        // Both the wrapper and its raw response must be non-null before anything is bound.
        if (remoteAdView != null && response != null) {
            Object rawResponse = response.getRawResponse();
            if (rawResponse != null) {
                // The parameter type comes from the remote loader, so "setNativeItem" is matched
                // against the remote signature that takes the raw object.
                Class paranClas = ReflectHelper.loadClass(StringDecoder.decode(""), RemoteLoader.classLoader);
                ReflectHelper.invoke(StringDecoder.decode(""), remoteAdView, RemoteLoader.classLoader, "setNativeItem", new Class[]{paranClas}, new Object[]{rawResponse});
            }
        }
    }

    /**
     * 滚动状态变化时调用
     *
     * @param scrollState 滚动状态
     */
    public void onScrollStateChanged(final int scrollState) {
        if (remoteAdView != null) {
            // The parameter is declared as int; reflection unboxes the Integer when the remote
            // method is called.
            ReflectHelper.invoke(StringDecoder.decode(""), remoteAdView, RemoteLoader.classLoader, "onScrollStateChanged", new Class[]{int.class}, new Object[]{Integer.valueOf(scrollState)});
        }
    }

    /**
     * Forwards a scroll event with no arguments, unlike onScrollStateChanged, which passes the
     * state.
     */
    public void notifyScroll(){
        if(remoteAdView!= null){
            String remoteClazzName = StringDecoder.decode("");
            ReflectHelper.invoke(remoteClazzName,remoteAdView,RemoteLoader.classLoader,
                    "onScroll", new Class[0],new Object[0]);
        }
    }

    /**
     * pause and resume forward to remote methods of the same names, with no arguments.
     */
    public void pause(){
        if(remoteAdView!= null){
            String remoteClazzName = StringDecoder.decode("");
            ReflectHelper.invoke(remoteClazzName,remoteAdView,RemoteLoader.classLoader,
                    "pause", new Class[0],new Object[0]);
        }
    }

    public void resume(){
        if(remoteAdView!= null){
            String remoteClazzName = StringDecoder.decode("");
            ReflectHelper.invoke(remoteClazzName,remoteAdView,RemoteLoader.classLoader,
                    "resume", new Class[0],new Object[0]);
        }
    }


    /**
     * 渲染广告
     */
    public void render() {
        if (remoteAdView != null) {
            String remoteClazzName = StringDecoder.decode("");
            ReflectHelper.invoke(remoteClazzName,remoteAdView,RemoteLoader.classLoader,
                    "render", new Class[0],new Object[0]);
        }
    }

    /**
     * 设置点击监听
     *
     * @param nativeViewClickListener 点击监听
     */
    public void setNativeViewClickListener(NativeViewClickListener nativeViewClickListener) {
        // Stored first; ClickHandler reads this field at click time, so a later call replaces the
        // listener it notifies.
        this.clickListener = nativeViewClickListener;

        try {
            // Class.forName loads and initializes the remote interface; if it cannot be found, no
            // proxy is registered, but the listener stays stored.
            Class listenerClass = Class.forName(StringDecoder.decode(""), true, RemoteLoader.classLoader);
            ReflectHelper.invoke(StringDecoder.decode(""),remoteAdView,RemoteLoader.classLoader,
                    "setNativeViewClickListener", new Class[]{listenerClass}, new Object[]{createClickProxy()});
        } catch (ClassNotFoundException e) {
            // 远程监听类不存在时不设置监听
        }
    }

    private Object createClickProxy() {
        Object clickHandler = null;
        try {
            Class listenerClass = Class.forName(StringDecoder.decode(""), true, RemoteLoader.classLoader);
            // The proxy is defined in the interface's own class loader, so the remote view can
            // accept it as that type.
            clickHandler =  Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new ClickHandler());
        } catch (Exception e) {
            // 创建失败时返回null
        }
        // Null when loading the interface or building the proxy throws.
        return clickHandler;
    }

    class ClickHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            // Only the one resolved method name counts as a click; all other listener methods are
            // ignored, and every call returns null.
            if (!TextUtils.isEmpty(methodName)  && methodName.equals(StringDecoder.decode(""))) {
                if (clickListener != null) {
                    clickListener.onClick(SkyNativeView.this);
                }
            }
            return null;
        }
    }

    // ************************************************
    //  点击接口监听【native点击】
    // ************************************************

    private NativeViewClickListener clickListener;

    public interface NativeViewClickListener{
        void onClick(SkyNativeView nativeView);
    }

}
