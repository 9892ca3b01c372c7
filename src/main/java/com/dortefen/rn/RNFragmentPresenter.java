/*
 * Drives a React Native view hosted inside a fragment through the fragment's lifecycle. The
 * constructor resolves the container view id from @RNContainer or from an @RNIdMethod method. It
 * then creates a RNCommonPresenter, and for fragments implementing IWubaRNVector it initialises
 * and binds that presenter with the fragment's protocol. Lifecycle callbacks go to the common
 * presenter and, once onPageEnd has created one, to a WubaRN instance's ReactInstanceManager;
 * resume and pause are also announced to JS. Root views are built on demand by createRootView
 * inside the cached container, and onDestroy unmounts them and releases the fragment's
 * registrations.
 */
package com.dortefen.rn;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.dortefen.rn.annotation.RNContainer;
import com.dortefen.rn.annotation.RNIdMethod;
import com.dortefen.rn.common.IPresenter;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.rn.common.RNCommonPresenter;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.config.RNConfig;
import com.dortefen.rn.debug.DebugManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Subscriber;

/**
 * Description: RN Fragment对应的Presenter类，负责在生命周期中管理并驱动ReactContext
 */
public final class RNFragmentPresenter implements IPresenter, RNPageListener {

    /**
     * Resolved view id of the container for React root views. It stays 0 when none is found; the
     * constructor then returns early and presenter stays null.
     */
    private int containerId;
    private Fragment mFragment;  //view持有

    private IWubaRNVector rnVector;
    private RNCommonPresenter presenter;
    /**
     * Created only by onPageEnd. While it is null, activity results go only to the common
     * presenter and emitToJS does nothing.
     */
    private WubaRN rnInstance;
    private String mProtocol;
    /**
     * Looked up lazily in createRootView from the fragment view and cleared in onDestroy, so a
     * later lookup searches the current view again.
     */
    private ViewGroup rootContainer;

    public RNFragmentPresenter(@NonNull Fragment fragment) {

        mFragment = fragment;

        Class<? extends Fragment> aClass = fragment.getClass();
        // @RNContainer is @Inherited, so getAnnotation also finds it when it is declared on a
        // superclass of the fragment.
        RNContainer container = aClass.getAnnotation(RNContainer.class);

        if (container == null) {
            return;
        }

        int cId = container.containerId();
        if (cId == 0) {
            // A zero id means the id is dynamic: the first declared method found with @RNIdMethod
            // is called with no arguments and its result unboxed to int. getDeclaredMethods covers
            // only the fragment's own class, not inherited methods.
            try {
                for (Method method : aClass.getDeclaredMethods()) {
                    RNIdMethod rnIdMethod = method.getAnnotation(RNIdMethod.class);
                    if (rnIdMethod != null) {
                        cId = (int) method.invoke(fragment);
                        break;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Without a usable id nothing else is set up, including the debug helper service started
        // at the end of the constructor.
        if (cId == 0) {
            return;
        }
        this.containerId = cId;

        presenter = new RNCommonPresenter(this);

        if (mFragment instanceof IWubaRNVector) {
            rnVector = (IWubaRNVector) mFragment;
            mProtocol = rnVector.getProtocol();

            //初始化RN容器
            presenter.initRN(mFragment.getContext(), mProtocol);
            //绑定协议
            presenter.bind(rnVector);

            // RNCommonFragment subclasses register their fragment delegate as the holder; any
            // other fragment registers itself.
            if (mFragment instanceof RNCommonFragment) {
                WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "_WubaRNTrigger() registHolder",fragment);
                presenter.registHolder(((RNCommonFragment) mFragment).getFragmentDelegate());

            } else {
                WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "_WubaRNTrigger() registHolder",fragment);
                presenter.registHolder(mFragment);

            }

        }

        //启动debug service
        DebugManager.getInstance().startHelperService(mFragment.getActivity().getApplicationContext());

    }

    @Override
    public void onResume() {
        WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "onResume()",mFragment.isAdded(),rnInstance);
        // Callbacks arriving while the fragment is not added to an activity are dropped, since the
        // activity used below would not be available.
        if (!mFragment.isAdded()) {
            return;
        }

        // The ReactInstanceManager is told first, then the common presenter, then JS receives the
        // page resume event and a direct view_resume event.
        if (rnInstance != null) {
            rnInstance.getReactInstanceManager().onHostResume(mFragment.getActivity());
        }

        presenter.onResume(mFragment);
        presenter.emitPageResume2JS();
        emitToJS("view_resume", null);
    }

    @Override
    public void onPause() {
        WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "onPause()",mFragment.isAdded(),rnInstance);
        if (!mFragment.isAdded()) {
            return;
        }

        if (rnInstance != null) {
            rnInstance.getReactInstanceManager().onHostPause(mFragment.getActivity());
        }

        presenter.onPause(mFragment);
        presenter.emitPagePause2JS();
        emitToJS("view_pause", null);
    }

    @Override
    public void onDestroy() {
        WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "onDestroy");
        // Teardown runs without an isAdded check, in this order: pause, host destroy, unmount,
        // then release, so the React app is unmounted before the presenter and trigger provider
        // let go of the fragment.
        DebugManager.getInstance().stopHelperService(mFragment.getActivity().getApplicationContext());

        presenter.onPause(mFragment);

        if (rnInstance != null) {
            rnInstance.getReactInstanceManager().onHostDestroy(mFragment.getActivity());
        }
        if (rootContainer != null) {
            View child = rootContainer.getChildAt(0);
            if (child != null && child instanceof ReactRootView) {
                ((ReactRootView) child).unmountReactApplication();
            }
        }

        rootContainer = null;

        presenter.onDestroy(mFragment);
        RNTriggerProvider.release(mFragment);

        // Undoes the registerFragment call made in onPageEnd under the same instance id.
        if(rnInstance != null) {
            WubaRNManager.getInstance().removeRNFragment(rnInstance.getInstanceId());
        }
    }

    @Override
    public void sendEvent(String eventName, Object eventData) {

        // Events go both through the common presenter and straight to the JS device event emitter
        // of the WubaRN instance, when one exists.
        presenter.emitEvent2React(eventName, eventData);

        //直接与JS进行通信
        emitToJS(eventName, eventData);

        // prepare_finish_page also performs a back press on the presenter and the
        // ReactInstanceManager, then emits the event once more with null data.
        if ("prepare_finish_page".equals(eventName)) {
            //关闭RN页面
            presenter.onBackPressed();
            if (rnInstance != null) {
                rnInstance.getReactInstanceManager().onBackPressed();
                ReactContext reactContext = rnInstance.getReactInstanceManager().getCurrentReactContext();
                if (reactContext != null) {
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("prepare_finish_page", null);
                }
            }
        }
    }

    @Override
    public RNCommonBean getProtocolData() {
        return presenter.getProtocolData();
    }

    @Override
    public boolean isBundleHadLoaded() {
        return presenter.isBundleHadLoaded();
    }

    @Override
    public void statistics(String eventName, long duration) {
        presenter.statistics(eventName, duration);
    }

    @Override
    public boolean isDebug() {
        return RNConfig.getInstance().isDebug();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mFragment.isAdded()) {
            return;
        }

        // Results go to the WubaRN instance when onPageEnd has created one, otherwise to the
        // common presenter, never to both.
        if (rnInstance != null) {
            rnInstance.onActivityResult(mFragment.getActivity(), requestCode, resultCode, data);
        } else {
            presenter.onActivityResult(mFragment.getActivity(), requestCode, resultCode, data);
        }

    }

    @Override
    public void onPageStart() {
        WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "start load cache release bundle");
        // loadCache gets a fresh root view, which may be null, and emits a Boolean. Only a true
        // result starts a hot update, and that update receives yet another new root view.
        presenter.loadCache(createRootView()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "load cache completed");
                WubaRNLogger.i("Load cache completed.");
            }

            @Override
            public void onError(Throwable e) {
                WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "load cache error",e);
                WubaRNLogger.e(e);
            }

            @Override
            public void onNext(Boolean cacheResult) {
                handleCacheResult(cacheResult);
            }

            private void handleCacheResult(Boolean cacheResult) {
                if (cacheResult) {//加载本地缓存
                    //检测热更新
                    WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "start hot update");
                    presenter.doHotUpdate(createRootView());
                }
            }
        });

    }

    @Override
    public void onPageEnd() {
        // Loads the bundle through a separate WubaRN instance whose ReactInstanceManager is handed
        // to DebugManager; a second call replaces rnInstance with a new one.
        WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "start load debug bundle");
        if (!mFragment.isAdded()) {
            WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "load debug bundle failed: fragment is not added");
            return;
        }

        ReactRootView rootView = createRootView();

        rnInstance = new WubaRN(mFragment.getContext(), "index");
        rnInstance.setExceptionListener(new WubaRN.ExceptionListener() {
            @Override
            public void catchException(Exception e) {
                WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "load debug bundle catch exception: ",Log.getStackTraceString(e));
                if (rnVector != null) {
                    rnVector.exception(e);
                }
            }
        });
        // The fragment's context must implement DefaultHardwareBackBtnHandler, or this cast throws
        // ClassCastException.
        rnInstance.onResume(mFragment.getActivity(), (DefaultHardwareBackBtnHandler) mFragment.getContext());

        // The instance id links the fragment to this instance until onDestroy removes it.
        WubaRNManager.getInstance().registerFragment(rnInstance.getInstanceId(),mFragment);


        // Starts the JS module named Wuba inside the new root view, using the bundle id held by
        // the common presenter.
        rnInstance.startRootView(rootView, "Wuba", null, presenter.getBundleid());
        DebugManager.getInstance().setReactInstanceManager(rnInstance.getReactInstanceManager());
    }

    private ReactRootView createRootView() {
        // Returns null when the fragment view has not been created yet or the fragment is not
        // added; callers pass that null on to the presenter.
        if (rootContainer == null) {
            View fragmentView = mFragment.getView();
            if (fragmentView == null) {
                return null;
            }
            rootContainer = fragmentView.findViewById(containerId);
        }
        if (!mFragment.isAdded()) {
            return null;
        }
        // Every call builds a new gesture-handler root view that fills the container. It is added
        // to the container here only in debug mode; otherwise it is returned unattached.
        ReactRootView rootView = new RNGestureHandlerEnabledRootView(mFragment.getContext());
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (isDebug()) {
            rootContainer.addView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPageError() {
        if (mFragment == null) {
            return;
        }
        // Bails out when the host activity is gone or finishing, because building a root view
        // needs a live context.
        Activity mActivity = mFragment.getActivity();
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        // runOnUiThread runs the reload at once when already on the main thread and posts it there
        // otherwise, since views must be created and attached on that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.reloadBundle(createRootView());
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Also guards against a null presenter, which is the case when no container id was
        // resolved.
        if (!mFragment.isAdded() || presenter == null) {
            WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "doHotUpdate failed: fragment is added==", mFragment.isAdded(), ", mPresenter is null==", presenter == null);
            return;
        }

        //检查是否有热更新
        WubaRNManager.getInstance().invokeFunction(RNFragmentPresenter.class, "doHotUpdate: forceRefresh=", visible, ", mProtocol=", mProtocol);
        // Becoming visible with a known protocol re-initialises RN before the hot-update check;
        // the check itself runs on every visibility change, visible or not.
        if (visible && !TextUtils.isEmpty(mProtocol)) {
            presenter.initRN(mFragment.getContext(), mProtocol);
        }
        presenter.doHotUpdate(createRootView());
    }

    @Override
    public void overloadReactRootView(ReactRootView newInstance) {
        if (rootContainer == null) {
            return;
        }
        final int childCount = rootContainer.getChildCount();
        // Walks backwards because removeView shifts later children down. React root views are
        // unmounted and removed, other children are only hidden, and the new view is appended
        // last.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = rootContainer.getChildAt(i);
            if (child instanceof ReactRootView) {
                ((ReactRootView) child).unmountReactApplication();
                rootContainer.removeView(child);
            } else {
                child.setVisibility(View.GONE);
            }
        }
        rootContainer.addView(newInstance);
    }

    //原生与JS的通信模块
    private void emitToJS(String event, Object obj) {
        // Does nothing until onPageEnd has created rnInstance and its React context exists.
        if (rnInstance != null) {
            ReactContext reactContext = rnInstance.getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, obj);
            }
        }
    }
}
