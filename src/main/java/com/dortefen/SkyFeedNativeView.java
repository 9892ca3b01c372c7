/*
 * Hosts a native feed ad view that is created by reflection from a class whose name is resolved
 * once in the constructor and reused for every later call. initRemoteView constructs the remote
 * view with the same context, attributes and style as this view, then adds it so that it fills the
 * container. setAdData and setData push data into it. The three getters read back its width,
 * height and container, falling back to 0 or null. Each method is a no-op while remoteAdView is
 * null.
 */
package com.dortefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mobpack.internal.BaseAdView;
import com.mobpack.internal.ReflectHelper;
import com.mobpack.internal.RemoteLoader;
import com.mobpack.internal.StringDecoder;


/**
 * 本地流 广告view
 */
public class SkyFeedNativeView extends BaseAdView {

    private static final String RESERVED_CLASS_NAME = "";
    private static final String RESERVED_METHOD_NAME = "";
    private static final String RESERVED_FIELD_NAME = "";
    private static final String RESERVED_KEY = "";
    private static final String RESERVED_TAG = "";

    private AttributeSet attributeSet;
    private String mClassName = "";
    private int defStyleAttr;
    /**
     * Null until initRemoteView finds the remote constructor; every method checks it first.
     */
    private View remoteAdView;

    public SkyFeedNativeView(Context context) {
        // Chains to the three-argument constructor with null attributes and style 0, so all paths
        // end in the same init().
        this(context, null);
    }

    public SkyFeedNativeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SkyFeedNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributeSet = attrs;
        this.defStyleAttr = defStyleAttr;
        // Resolved before init(); initRemoteView and every forward below use this one name.
        this.mClassName = StringDecoder.decode("");
        this.init();
    }

    @Override
    public void initRemoteView() {
        super.initRemoteView();
        // The signature mirrors a standard View constructor, so the remote view receives the same
        // XML attributes and default style as this wrapper.
        Class[] par = new Class[]{Context.class, AttributeSet.class, int.class };
        Object[] args = new Object[]{mContext, attributeSet, defStyleAttr};

        remoteAdView = (View) ReflectHelper.newInstance(mClassName, RemoteLoader.classLoader, par, args);

        if (remoteAdView != null) {
            //把 View 添加进去
            addView(remoteAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * 绑定广告响应
     */
    public void setAdData(SkyDexFeedNetworkResponse response) {
        // The response and its raw remote object must both be non-null; otherwise nothing is
        // bound.
        if (remoteAdView != null && response != null) {
            Object rawResponse = response.getRawResponse();
            if (rawResponse != null) {
                String cname = StringDecoder.decode("");
                // The parameter type is loaded through the remote loader so the lookup matches the
                // remote method, which takes the raw object rather than the local wrapper.
                Class paranClas = ReflectHelper.loadClass(cname, RemoteLoader.classLoader);


                ReflectHelper.invoke(mClassName, remoteAdView, RemoteLoader.classLoader, StringDecoder.decode(""), new Class[]{paranClas}, new Object[]{rawResponse});
            }
        }
    }

    /**
     * 数据绑定的入口
     */
    public void setData(Object data) {
        if (remoteAdView != null) {
            // Declared with an Object parameter, so any data, including null, is passed through
            // unchanged.
            ReflectHelper.invoke(mClassName, remoteAdView, RemoteLoader.classLoader, StringDecoder.decode(""), new Class[]{Object.class}, new Object[]{data});
        }
    }


    /**
     * 获取广告容器的宽度
     *
     * @return 广告容器的宽度
     */
    public int getAdContainerWidth() {
        int w = 0;
        if (remoteAdView != null) {
            Object remoteWidth = ReflectHelper.invoke(mClassName, remoteAdView, RemoteLoader.classLoader, StringDecoder.decode(""), new Class[0], new Object[0]);
            // Any non-Integer result, including null from a failed call, leaves the width at 0.
            if (remoteWidth instanceof Integer) {
                w = (Integer) remoteWidth;
            }
        }
        return w;
    }

    /**
     * 获取广告容器的高度
     *
     * @return 广告容器的高度
     */
    public int getAdContainerHeight() {
        int h = 0;
        if (remoteAdView != null) {
            Object remoteHeight = ReflectHelper.invoke(mClassName, remoteAdView, RemoteLoader.classLoader, StringDecoder.decode(""), new Class[0], new Object[0]);
            // Same fallback as the width: 0 unless the remote call returns an Integer.
            if (remoteHeight instanceof Integer) {
                h = (Integer) remoteHeight;
            }
        }
        return h;
    }


    /**
     * 获取广告容器
     *
     * @return 广告容器
     */
    public RelativeLayout getContainerView() {
        RelativeLayout containerView = null;
        if (remoteAdView != null) {

            Object remoteContainerView = ReflectHelper.invoke(mClassName, remoteAdView, RemoteLoader.classLoader, StringDecoder.decode(""), new Class[0], new Object[0]);

            // Only a RelativeLayout is returned; any other result yields null.
            if (remoteContainerView instanceof RelativeLayout) {
                containerView = (RelativeLayout) remoteContainerView;
            }
        }
        return containerView;
    }

}
