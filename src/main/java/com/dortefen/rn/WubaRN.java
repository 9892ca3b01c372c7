/*
 * Owns one ReactInstanceManager built over the core bundle file and shared by RN pages that use
 * the same business bundle. The constructor builds the manager and then preloads its React context
 * asynchronously. When the context is initialized, mReactContext and reactContextReady are set and
 * the preload callback is told. From then on, loadBuzBundle can run business bundles in the same
 * catalyst instance, and startRootView can attach pages to it. The Activity lifecycle calls are
 * forwarded to the manager. Native-module errors and one kind of redbox go through
 * ReactExceptionHandler, which informs the ExceptionListener and clears buzBundleLoaded. The
 * native libraries are loaded at most once per process through static state.
 */
package com.dortefen.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.swmansion.reanimated.ReanimatedPackage;
import com.dortefen.rn.base.WubaRNLazyPackage;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.strategy.refs.RefCalatystInstance;
import com.dortefen.rn.strategy.refs.RefReactInstanceManager;
import com.dortefen.rn.strategy.refs.RefReactRootView;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.common.RNPackageExport;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.config.RNConfig;
import com.dortefen.rn.performance.RNPerformance;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description: 一个WubaRN实例对应一个ReactInstanceManager，对于具有相同的业务包的RN页面可以共用同一个WubaRN实例，
 * WubaRN实例提供了{@code startRootView}用于启动RN页面。
 */
public class WubaRN {

	/**
	 * Used as the JS main module path whenever the constructor receives a null or empty bundle
	 * name.
	 */
	private static final String DEFAULT_BUNDLE = "index.android";

    /**
     * Key in a shared-preferences store where loadSoLibraries writes 0 after a successful native
     * library load and 1 after a failed one.
     */
    public static final String SO_ERROR_KEY = "rn.so.error";

    /**
     * Maps each bundle ID to the version last loaded into this context. If "home" was loaded at
     * "1.2", another request for "home" at "1.2" is skipped, while "1.3" is loaded again.
     */
    private Map<String, String> loadedBundleVersions = new HashMap<>();

	private ReactExceptionHandler exceptionHandler;

    /**
     * Defaults to this object's identity hash, and startRootView passes it to every
     * WubaRNLazyPackage as the fragment id.
     */
    private int instanceId = System.identityHashCode(this);

    private PreloadCallback preloadCallback;

    private ExceptionListener exceptionListener;

	static {

        // Registers a factory for WubaRNLazyPackage so that createReactInstanceBuilder can obtain
        // packages from RNPackageContainer; each getPackage call delegates to
        // LazyPackageFactory.create.
        RNPackageContainer.getInstance().registPackage(WubaRNLazyPackage.class, new RNPackageExport() {
            @Override
            public Object getPackage() {
                return getLazyPackage();
            }
            public WubaRNLazyPackage getLazyPackage(){
                return LazyPackageFactory.create();
            }
        });
	}

    /**
     * buzBundleLoaded is set by a successful loadBuzBundle and cleared by the exception handler.
     * reactContextReady becomes true only in the context-initialized listener.
     */
    private boolean buzBundleLoaded;
    private boolean reactContextReady;

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public ReactInstanceManager getReactInstanceManager() {
		return mReactInstanceManager;
	}

    /**
     * Forwarded unconditionally, while pause and destroy are forwarded only when the context
     * exists and has a current activity.
     */
    public void onResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler){
        mReactInstanceManager.onHostResume(activity, backBtnHandler);
    }

    public void onPause(Activity activity){
        if(mReactContext != null && mReactContext.getCurrentActivity() != null){
            mReactInstanceManager.onHostPause(activity);
        }
    }

    public void onDestroy(Activity activity){
        if(mReactContext != null && mReactContext.getCurrentActivity() != null) {
            mReactInstanceManager.onHostDestroy(activity);
            // Destroys the whole manager, not just this activity's host state, so it ends the
            // React instance this WubaRN wraps.
            mReactInstanceManager.destroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
	}

    /**
     * Events emitted before the context is initialized are dropped, because there is no JS module
     * to receive them yet.
     */
    public void emitEvent2React(String name, Object value) {
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(name, value);
        }
    }

    /**
     * Reports the current state at once: preloading() while there is no context, otherwise
     * preloadFinish(this). The stored callback also gets preloadFinish when initialization
     * completes later. A null callback is dereferenced here, so it must be non-null.
     */
    public void setPreloadCallback(PreloadCallback preloadCallback) {
        this.preloadCallback = preloadCallback;
        if(mReactContext == null){
            preloadCallback.preloading();
        }else{
            preloadCallback.preloadFinish(this);
        }
    }

    public void setExceptionListener(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

	public WubaRN(Context context, String bundle) {
		mReactInstanceManager = createReactInstanceBuilder(TextUtils.isEmpty(bundle) ? DEFAULT_BUNDLE : bundle, context)
                .build();
        BundleFileManager.getInstance().prepare(context);
		// The manager must exist before preloading starts, because the preload attaches its
		// initialization listener to it; the application context is used for the whole preload.
		preloadReactContext(context.getApplicationContext()).subscribe();
	}

    /**
     * Emits this WubaRN once the context is initialized, or once preloading gives up. Subscription
     * happens on the main thread and emissions are delivered on a new thread. If the core bundle
     * file is missing, nothing is emitted.
     */
    private Observable<WubaRN> preloadReactContext(final Context context){
        return Observable.create(new Observable.OnSubscribe<WubaRN>() {
            @Override
            public void call(final Subscriber<? super WubaRN> subscriber) {
                // A failed native load and debug mode take the same path: the context stays null,
                // so lifecycle forwarding and event emission stay inactive.
                if(!loadSoLibraries(context) || RNConfig.getInstance().isDebug()){
                    WubaRNLogger.e("Try load RN .so fail, just return.");
                    mReactContext = null;
                    reactContextReady = false;
                    subscriber.onNext(WubaRN.this);
                    subscriber.onCompleted();
                    return;
                }
                // Added before the context is created, so the initialization event cannot fire
                // before anyone listens for it.
                WubaRN.this.mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        WubaRNLogger.i("ReactContext initialized " + WubaRN.this);
                        mReactContext = context;
                        WubaRN.this.reactContextReady = true;
                        if(preloadCallback != null) {
                            preloadCallback.preloadFinish(WubaRN.this);
                        }
                        subscriber.onNext(WubaRN.this);
                        subscriber.onCompleted();
                    }
                });
                File coreBundle = BundleFileManager.getInstance().getCoreBundleFile();
                if(coreBundle.exists()) {
                    if(!WubaRN.this.reactContextReady) {
                        try{
                            // Only attempted while no context has become ready, which keeps a
                            // second background creation from starting on a manager that already
                            // finished one.
                            WubaRN.this.mReactInstanceManager.createReactContextInBackground();
                        }catch (Exception e){
                            // On failure the observable still emits and completes, so subscribers
                            // are not left waiting, and the exception is reported.
                            subscriber.onNext(WubaRN.this);
                            subscriber.onCompleted();
                            WubaRNManager.getInstance().reportException(context, new Exception("WubaRNVector prepareReactRootViewAndLoad exception",e));
                        }
                    }else{
                        // 重用已存在的reactContext
                        loadJsBundle(coreBundle.getAbsolutePath());
                    }
                }else{
                    WubaRNLogger.e("core.android.bundle not exist");
                }
            }
        }).observeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread());
    }

	/**
	 * Handles both native-module exceptions and redboxes for one manager. It holds the WubaRN only
	 * through a WeakReference, so the handler kept by the manager does not by itself keep the
	 * WubaRN reachable.
	 */
	private static class ReactExceptionHandler implements NativeModuleCallExceptionHandler, RedBoxHandler {

        private WeakReference<WubaRN> rnReference;

        public ReactExceptionHandler(WubaRN wubaRN) {
            this.rnReference = new WeakReference<>(wubaRN);
        }

        /**
         * Logs and reports every exception, then notifies the listener and marks the business
         * bundle as not loaded. This flag affects only isBuzBundleLoaded; the version map still
         * makes loadBuzBundle skip a bundle version it has already loaded.
         */
        @Override
        public void handleException(Exception e) {
            WubaRNLogger.e(e);
            WubaRNManager.getInstance().invokeFunction(WubaRN.class,"ExceptionHandler handleException", e);
            WubaRN wubaRN = rnReference.get();
            if(wubaRN != null){
                if(wubaRN.exceptionListener != null){
                    wubaRN.exceptionListener.catchException(e);
                }
                wubaRN.buzBundleLoaded = false;
            }
        }

        @Override
        public boolean isReportEnabled() {
            // Redbox reporting is off, so reportRedbox below does nothing.
            return false;
        }

        @Override
        public void reportRedbox(Context context, String exceptionString, StackFrame[] frames, String exceptionId, ReportCompletedListener listener) {
        }

        @Override
        public void handleRedbox(String title, StackFrame[] stack, ErrorType errorType) {
            // Only a redbox whose title is exactly "0x00" is turned into an exception and passed
            // to handleException; all other redboxes are ignored.
            if("0x00".equals(title)){
                Exception exception = new Exception(title);
                handleException(exception);
            }
        }
    }

    private ReactInstanceManager mReactInstanceManager;
    private ReactContext mReactContext;
    /**
     * Loads a business bundle into the existing catalyst instance by reflection. It does nothing
     * when this exact bundle version is already loaded, or when there is no context yet. A
     * reflection failure is only logged and the version is not recorded, so a later call tries
     * again.
     */
    public void loadBuzBundle(BundleInfo bundleInfo, final @NonNull RNPerformance performance) {
        String loadedVer = loadedBundleVersions.get(bundleInfo.getBundleID());
        if(loadedVer != null && loadedVer.equals(bundleInfo.getVersion())){
            return;
        }
        if(mReactContext != null) {
            WubaRNManager.getInstance().invokeFunction(WubaRN.class,"Load buz bundle :", bundleInfo.getBundlePath());
            WubaRNLogger.i("Load buz bundle : " + bundleInfo.getBundlePath());
            CatalystInstance catalystInstance = mReactContext.getCatalystInstance();
            try {
                RefCalatystInstance.wrap(catalystInstance).loadScriptFromFile(bundleInfo.getBundlePath());
                loadedBundleVersions.put(bundleInfo.getBundleID(), bundleInfo.getVersion());
                // 业务bundle只需要加载一次
                buzBundleLoaded = true;
                WubaRNManager.getInstance().invokeFunction(WubaRN.class,"Success load buz bundle : ", bundleInfo.getBundlePath());
                WubaRNLogger.i("Success load buz bundle : " + bundleInfo.getBundlePath());
                // 下发bundle版本号
                catalystInstance.setGlobalVariable("__WB_MAIN_BUNDLE_VER__", bundleInfo.getVersion());
                catalystInstance.setGlobalVariable("__PERFORMANCE__", performance.toJson());
            } catch (NoSuchMethodException e) {
                WubaRNLogger.e(e);
            } catch (InvocationTargetException e) {
                WubaRNLogger.e(e);
            } catch (IllegalAccessException e) {
                WubaRNLogger.e(e);
            }
        }
    }

    public void startRootView(ReactRootView rootView, String moduleName, Bundle initProps, String bundleId) {
        WubaRNManager.getInstance().invokeFunction(WubaRN.class,"start, moduleName=", moduleName, ", bundleId=", bundleId);
        WubaRNLogger.i("WubaRN Start");
        try {
            // Each lazy package is tagged with this instance's id and the page's bundle ID before
            // the application starts, so the modules created for the page can see which fragment
            // and bundle they belong to.
            List<ReactPackage> packages = RefReactInstanceManager.wrap(mReactInstanceManager).getPackages();
            for (ReactPackage pkg : packages) {
                if (pkg instanceof WubaRNLazyPackage) {
                    ((WubaRNLazyPackage) pkg).setFragmentId(instanceId);
                    ((WubaRNLazyPackage) pkg).setBundleID(bundleId);
                }
            }
        } catch (NoSuchFieldException e) {
            String stackTrace = Log.getStackTraceString(e);
            WubaRNManager.getInstance().invokeFunction(WubaRN.class,"start catch exception: ", stackTrace);
            WubaRNLogger.e(e);
        } catch (IllegalAccessException e) {
            String stackTrace = Log.getStackTraceString(e);
            WubaRNManager.getInstance().invokeFunction(WubaRN.class,"start catch exception: ", stackTrace);
            WubaRNLogger.e(e);
        }
        //确保所有的RN页面均会被启动
        try {
			// Starts the application only on a root view that has no manager yet, so passing in a
			// root view that was already started does not start it again.
			if(RefReactRootView.wrap(rootView).isInstanceManagerNull()) {
				rootView.startReactApplication(mReactInstanceManager, moduleName, initProps);
			}
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            WubaRNManager.getInstance().invokeFunction(WubaRN.class,"startReactApplication catch exception: ", stackTrace);
            WubaRNLogger.e(e);
        }
        // In debug mode the method stops here and skips the early view-manager attachment below.
        if(RNConfig.getInstance().isDebug()) {
            return;
        }
        // 提前初始化view managers
        try {
            if(mReactContext != null){
                // Runs only once the context is initialized; before that, the root view relies on
                // startReactApplication alone.
                RefReactInstanceManager.wrap(mReactInstanceManager).attachReactRootView2Instance(rootView, mReactContext.getCatalystInstance());
            }
        } catch (NoSuchFieldException e) {
            WubaRNLogger.e(e);
        } catch (IllegalAccessException e) {
            WubaRNLogger.e(e);
        } catch (NoSuchMethodException e) {
            WubaRNLogger.e(e);
        } catch (InvocationTargetException e) {
            WubaRNLogger.e(e);
        }
    }

    public boolean isBuzBundleLoaded() {
        return buzBundleLoaded;
    }

    public boolean isReactContextReady() {
        return reactContextReady;
    }

    /**
     * Creates the exception handler once and installs it both as the redbox handler and as the
     * native-module exception handler. Packages are added in this order: MainReactPackage,
     * WubaRNPackage, every lazy package exported by the container, then ReanimatedPackage. The
     * instance starts in the BEFORE_CREATE lifecycle state, and the JS loader reads the core
     * bundle file prepared by BundleFileManager.
     */
    public ReactInstanceManagerBuilder createReactInstanceBuilder(String mainModuleName, Context context) {
        if(exceptionHandler == null) {
            exceptionHandler = new ReactExceptionHandler(this);
        }
        if(context == null) {
            exceptionHandler.handleException(new Exception("the context to assemble ReactInstanceManager is null."));
        }
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication((Application)context.getApplicationContext())
                .addPackage(new MainReactPackage())
                .addPackage(new WubaRNPackage())
                .setRedBoxHandler(exceptionHandler)
                .setUseDeveloperSupport(RNConfig.getInstance().isDebug())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        builder.setNativeModuleCallExceptionHandler(exceptionHandler);
        // An empty module name falls back to "index.android", which is the same value as
        // DEFAULT_BUNDLE.
        if(!TextUtils.isEmpty(mainModuleName)) {
            builder.setJSMainModulePath(mainModuleName);
        } else {
            builder.setJSMainModulePath("index.android");
        }
        Iterator<WubaRNLazyPackage> iterator = RNPackageContainer.getInstance().getPackageExport(WubaRNLazyPackage.class).iterator();
        while (iterator.hasNext()) {
            WubaRNLazyPackage wubaRNLazyPackage = iterator.next();
            builder.addPackage(wubaRNLazyPackage);
        }
        builder.addPackage(new ReanimatedPackage());
        final String bundle = BundleFileManager.getInstance().prepare(context).getCoreBundleFile().getAbsolutePath();
        WubaRNLogger.i("ReactInstance prepareReactRootViewAndLoad load bundle " + bundle);
        builder.setJSBundleLoader(JSBundleLoader.createFileLoader(bundle));
        return builder;
    }

    /**
     * Recreates the React context from the core bundle by reflection. It acts only when a manager
     * exists and the path names a readable existing file; otherwise it does nothing.
     */
    private void loadJsBundle(String coreBundle) {
        if(mReactInstanceManager != null && !TextUtils.isEmpty(coreBundle)) {
            File coreBundleFile = new File(coreBundle);
            if(coreBundleFile.exists() && coreBundleFile.canRead()) {
                try {
                    RefReactInstanceManager.wrap(mReactInstanceManager).recreateReactContext(coreBundle);
                } catch (NoSuchMethodException e) {
                    WubaRNLogger.e(e);
                } catch (InvocationTargetException e) {
                    WubaRNLogger.e(e);
                } catch (IllegalAccessException e) {
                    WubaRNLogger.e(e);
                }
            }
        }
    }

    /**
     * Shared by every WubaRN. Once it is true, loadSoLibraries returns at once. A failure leaves
     * it false, so the next instance retries the native load.
     */
    private static boolean soLoaded = false;

    public interface PreloadCallback{
        void preloading();
        void preloadFinish(WubaRN wubaRN);
    }

    public interface ExceptionListener{
        void catchException(Exception exception);
    }

    /**
     * Initializes SoLoader and loads the reactnativejni library, recording 0 or 1 under
     * SO_ERROR_KEY. Catching Throwable also covers linker errors, which are reported as an
     * RNLoadSoException and make the method return false.
     */
    private static boolean loadSoLibraries(Context context) {
        if(soLoaded){
            return true;
        }
        KvCache.KvCacheEngine kvCache = RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba");
        try {
            SoLoader.init(context, false);
            String[] libList = {"reactnativejni"};
            for (String libName:libList) {
                SoLoader.loadLibrary(libName);
            }
            soLoaded = true;
            kvCache.putIntSync(SO_ERROR_KEY, 0);
            return true;
        }catch (Throwable t) {
            kvCache.putIntSync(SO_ERROR_KEY, 1);
            WubaRNManager.getInstance().reportException(context, new RNLoadSoException("RN load so error",t));
            WubaRNLogger.e("WubaRNVector", "tryLoadRNSo fail.", t);
            HashMap<String, Object> params = new HashMap<>();
            params.put("osarch",getCpuAbi());
            params.put("rnsoerror",1);
            soLoaded = false;
            return false;
        }
    }

    /**
     * Wraps the native-load failure as its cause so that it can be passed to reportException.
     */
    private static class RNLoadSoException extends Throwable implements Serializable {
        private static final long serialVersionUID = -5996932299235872767L;
        public RNLoadSoException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Returns the first entry of SUPPORTED_ABIS on API 21 and later, or CPU_ABI on older versions,
     * in lower case, for example "arm64-v8a". The result is cached after the first lookup. When no
     * ABI is available, "default" is returned without caching, so the next call looks again.
     */
    private static String getCpuAbi()
    {
        String abi = cachedAbi;
        if (abi == null)
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                if ((Build.SUPPORTED_ABIS == null) || (Build.SUPPORTED_ABIS.length <= 0)) {
                    abi = null;
                } else {
                    abi = Build.SUPPORTED_ABIS[0];
                }
            }
            else
            {
                abi = Build.CPU_ABI;
            }
            if (abi == null) {
                return "default";
            }
            cachedAbi = abi.toLowerCase();
        }
        return cachedAbi;
    }

    private static String cachedAbi = null;

    /**
     * Stays null until the context-initialized listener runs, and remains null if preloading gave
     * up because of the native load or debug mode.
     */
    public ReactContext getReactContext() {
        return mReactContext;
    }
}
