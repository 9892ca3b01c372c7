/*
 * Holds the process-wide state of the React Native bundle runtime. Builder checks its settings,
 * copies them into the single instance and calls init2. init2 prepares storage, registers aspect
 * factories and returns an Observable; once subscribed, it unpacks bundled assets, loads bundle
 * metadata into bundleInfos and then initializes WubaRNFactory on the main thread. bundleInfos is
 * the shared map that init2, registerBundle, addDebugBundle and clearCachedBundles write and that
 * getBundleInfo and createBundleLoader read. The forwarding methods fall back to an empty or no-op
 * result when the RNComponentProvider, reporter or debug provider they need is absent.
 */
package com.dortefen.rn;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dortefen.rn.aspect.AspectManager;
import com.dortefen.rn.aspect.interceptor.AspectInterceptor;
import com.dortefen.rn.aspect.pointcut.DevSupportAspect;
import com.dortefen.rn.aspect.pointcut.ExceptionAspect;
import com.dortefen.rn.aspect.pointcut.ManagerAspect;
import com.dortefen.rn.aspect.pointcut.ModuleAspect;
import com.dortefen.rn.aspect.pointcut.PackageAspect;
import com.dortefen.rn.aspect.pointcut.ResourceAspect;
import com.dortefen.rn.aspect.pointcut.UriPathResolver;
import com.dortefen.rn.aspect.pointcut.factory.PointcutEntry;
import com.dortefen.rn.aspect.pointcut.factory.PointcutFactory;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.strategy.cache.ReactNative;
import com.dortefen.rn.common.RNCommonFragmentDelegate;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.ConfigJson;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.config.RNConfig;
import com.dortefen.rn.debug.ExceptionListener;
import com.dortefen.rn.hack.pointcut.DevSupportPointcut;
import com.dortefen.rn.hack.pointcut.ManagerPointcut;
import com.dortefen.rn.hack.pointcut.ModulePointcut;
import com.dortefen.rn.hack.pointcut.PackagePointcut;
import com.dortefen.rn.hack.pointcut.RNExceptionPointcut;
import com.dortefen.rn.hack.pointcut.ResourcePointcut;
import com.dortefen.rn.hack.pointcut.UriPathPointcut;
import com.dortefen.rn.bundle.BundlePathAspect;
import com.dortefen.rn.net.RNNetClient;
import com.dortefen.rn.provider.RNComponentProvider;
import com.dortefen.rn.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WubaRNManager {

    private static final String HAD_RELEASE_ASSETS_BUNDLE_KEY = "had_release_assets_bundle";
    private RNComponentProvider config;
    private Builder.DebugProvider debugProvider;
    private String appid;
    private String mMainComponentName;
    private boolean overrideExistingModule;
    /**
     * Filled from the config JSON in init2 or by setCommonVer; getCommonVerString returns it as
     * text, "0" until one of those runs.
     */
    private int commonVer; // 本地公共包版本号

    /**
     * Synchronized because init2's background step writes it on an I/O thread, while the other
     * methods may use it from other threads.
     */
    private Map<String, BundleInfo> bundleInfos = Collections.synchronizedMap(new HashMap<String, BundleInfo>()); //key为bundleId, value为包信息
    /**
     * Both fragment maps are keyed by the caller's hash int; registering the same hash again
     * replaces the earlier entry.
     */
    private ConcurrentHashMap<Integer, RNCommonFragmentDelegate> rnFragmentDelegates = new ConcurrentHashMap<>(); // fragment列表
    private ConcurrentHashMap<Integer, Fragment> fragments = new ConcurrentHashMap<>();
    private Builder.Reporter reporter;
    private Context mAppContext;

    private boolean useLocalBundle = false;
    private boolean debuggable;

    /**
     * The instance is created when Holder is first loaded, which happens on the first call here;
     * JVM class initialization makes that creation run only once.
     */
    public static WubaRNManager getInstance() {
        return WubaRNManager.Holder.instance;
    }

    private static class Holder {
        private static WubaRNManager instance = new WubaRNManager();
    }

    private WubaRNManager() {
    }

    /**
     * Order matters here. The app context, the config and BundleFileManager are set up before the
     * aspects are registered and before bundles are read, because later steps depend on them. The
     * mapping steps of the returned chain run only when a caller subscribes to it.
     */
    private Observable<Boolean> init2(Context appContext, String mainComponentName, boolean debuggable) {
        // Later steps use the application context, so the singleton does not keep the caller's
        // Context, such as an Activity.
        mAppContext = appContext.getApplicationContext();

        if (config != null) {
            config.init(mAppContext);
        }

        BundleFileManager.getInstance().prepare(mAppContext);
        mMainComponentName = mainComponentName;
        this.debuggable = debuggable;

        WubaRNLogger.init(debuggable);
        // register receives eight entries, each pairing an aspect type with a factory whose get
        // builds a new pointcut object on every call.
        AspectManager.getInstance().register(new AspectManager.PointcutProvider() {
            @Override
            public List<PointcutEntry> getPointcuts() {
                List<PointcutEntry> pointcuts = new ArrayList<>();
                pointcuts.add(new PointcutEntry(AspectInterceptor.class, new PointcutFactory() {
                    @Override
                    public AspectInterceptor get() {
                        return createAspectInterceptor();
                    }

                    public AspectInterceptor createAspectInterceptor() {
                        return new BundlePathAspect();
                    }
                }));
                pointcuts.add(new PointcutEntry(ManagerAspect.class, new PointcutFactory() {
                    @Override
                    public ManagerAspect get() {
                        return create();
                    }

                    public ManagerAspect create() {
                        return new ManagerPointcut();
                    }
                }));
                pointcuts.add(new PointcutEntry(DevSupportAspect.class, new PointcutFactory() {
                    @Override
                    public DevSupportAspect get() {
                        return create();
                    }

                    public DevSupportAspect create() {
                        return new DevSupportPointcut();
                    }
                }));
                pointcuts.add(new PointcutEntry(ExceptionAspect.class, new PointcutFactory() {
                    @Override
                    public ExceptionAspect get() {
                        return create();
                    }

                    public ExceptionAspect create() {
                        return new RNExceptionPointcut();
                    }
                }));
                pointcuts.add(new PointcutEntry(ModuleAspect.class, new PointcutFactory() {
                    @Override
                    public ModuleAspect get() {
                        return create();
                    }

                    public ModuleAspect create() {
                        return new ModulePointcut();
                    }
                }));
                pointcuts.add(new PointcutEntry(UriPathResolver.class, new PointcutFactory() {
                    @Override
                    public UriPathResolver get() {
                        return createUriPathResolver();
                    }

                    public UriPathResolver createUriPathResolver() {
                        return new UriPathPointcut();
                    }
                }));
                pointcuts.add(new PointcutEntry(PackageAspect.class, new PointcutFactory() {
                    @Override
                    public PackageAspect get() {
                        return create();
                    }

                    public PackageAspect create() {
                        return new PackagePointcut();
                    }
                }));

                pointcuts.add(new PointcutEntry(ResourceAspect.class, new PointcutFactory() {
                    @Override
                    public ResourceAspect get() {
                        return create();
                    }

                    public ResourceAspect create() {
                        return new ResourcePointcut();
                    }
                }));


                return pointcuts;
            }
        });

        //网络请求
        RNNetClient.getInstance().requestVerify();

        // unzipAssets runs first. The filter passes only true values, so if it emits false,
        // nothing below runs: bundleInfos is not filled from disk and this chain does not
        // initialize WubaRNFactory.
        return BundleFileManager.getInstance().unzipAssets(mAppContext)
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        // An empty or missing config JSON makes this step emit null instead of
                        // false; the next map still runs and passes that null on to the
                        // subscriber.
                        String cacheConfig = BundleFileManager.getInstance().readConfigJson();
                        if (TextUtils.isEmpty(cacheConfig)) {
                            return null;
                        }
                        Gson gson = new Gson();
                        ConfigJson origBundles = gson.fromJson(cacheConfig, ConfigJson.class);
                        //初始化commonVer
                        WubaRNManager.this.commonVer = origBundles.getCommonVer();
                        // Bundles listed in the config are added first. Then every subdirectory of
                        // the bundle root is read, using its name as a bundle id, which also picks
                        // up bundles the config does not list. Infos reporting isEmpty are
                        // skipped.
                        for (ConfigJson.DataEntity bundle : origBundles.getData()) {
                            BundleInfo info = BundleFileManager.getInstance().getBundleInfo(String.valueOf(bundle.getBundleId()));
                            if (!info.isEmpty()) {
                                bundleInfos.put(info.getBundleID(), info);
                            }
                        }
                        File[] files = BundleFileManager.getInstance().getRootDirFile().listFiles();
                        for (File bundleDir : files) {
                            if (bundleDir.isDirectory()) {
                                String bundleId = bundleDir.getName();
                                BundleInfo bundleInfo = BundleFileManager.getInstance().getBundleInfo(bundleId);
                                if (!bundleInfo.isEmpty()) {
                                    bundleInfos.put(bundleInfo.getBundleID(), bundleInfo);
                                }
                            }
                        }
                        // Runs after the disk reads, so bundles added through addDebugBundle
                        // replace any entries with the same id that were just loaded.
                        mergeDebugBundles();
                        return origBundles != null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        WubaRNFactory.getInstance().init(WubaRNManager.this.mAppContext, mainComponentName);
                        return aBoolean;
                    }
                }).observeOn(AndroidSchedulers.mainThread());


    }

    private void setDebugProvider(Builder.DebugProvider debugProvider) {
        this.debugProvider = debugProvider;
    }

    private void setConfig(RNComponentProvider config) {
        this.config = config;
    }

    public RNComponentProvider getConfig() {
        return config;
    }

    /**
     * Returns the provider's headers for url, or a new empty HashMap when config or its header
     * provider is missing, so callers always get a map object from this method.
     */
    public Map<String, String> getRequestHeaders(String url) {
        if (this.config != null && this.config.getHeaderProvider() != null) {
            return this.config.getHeaderProvider().getHeaders(url);
        }
        return new HashMap<>();
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public void setOverrideExistingModule(boolean override) {
        this.overrideExistingModule = override;
    }

    public boolean canOverrideExistingModule() {
        return overrideExistingModule;
    }

    public void setUseLocalBundle(boolean useLocalBundle) {
        this.useLocalBundle = useLocalBundle;
    }

    public boolean isUseLocalBundle() {
        return useLocalBundle;
    }

    public String getSdkVersion() {
        if (this.config != null && this.config.getNamespaceProvider() != null) {
            return this.config.getNamespaceProvider().getNamespace();
        }

        return "";
    }

    /**
     * null when the Builder was given no debug provider.
     */
    public ExceptionListener getDebugTool() {
        if (this.debugProvider != null) {
            return this.debugProvider.getDebugTool();
        }

        return null;
    }

    public void handleException(Throwable e) {
        reportException(mAppContext, e);
    }

    /**
     * Reports only when the debug provider, the throwable, the context and the provider's tool are
     * all non-null; otherwise the exception is dropped without notice. handleException passes
     * mAppContext, which stays null until init2 has run.
     */
    public void reportException(Context context, Throwable e) {
        ExceptionListener tool;
        if (this.debugProvider != null && e != null && context != null && (tool = this.debugProvider.getDebugTool()) != null) {
            tool.onException(context, e);
        }
    }

    /**
     * params is forwarded as given; nothing happens if the Builder had no reporter.
     */
    public void reportEvent(String pageType, String type, String... params) {
        if (this.reporter != null) {
            this.reporter.report(pageType, type, params);
        }
    }

    /**
     * Never returns null: an unknown id gives a new, empty BundleInfo. The id is set on the
     * returned object every time; for a known id, this sets it on the instance held in
     * bundleInfos.
     */
    public BundleInfo getBundleInfo(String bundleId) {
        BundleInfo bundleInfo = bundleInfos.get(bundleId);
        if (bundleInfo == null) {
            bundleInfo = new BundleInfo();
        }
        bundleInfo.setBundleID(bundleId);
        return bundleInfo;
    }

    public String getCommonVerString() {
        return String.valueOf(commonVer);
    }

    /**
     * Calls prepare(context) on every use and returns what it gives back.
     */
    public BundleFileManager getStorage(Context context) {
        return BundleFileManager.getInstance().prepare(context);
    }

    /**
     * Returns null when the id is not in bundleInfos or when RNConfig reports debug mode, so
     * callers must handle null. Otherwise each call creates a new WubaRN through WubaRNFactory.
     */
    public ReactNative createBundleLoader(Context context, String bundleId) {
        BundleInfo info = bundleInfos.get(bundleId);
        if (info != null && !RNConfig.getInstance().isDebug()) {
            WubaRN wubaRN = WubaRNFactory.getInstance().create(context);
            return new ReactNative(info, wubaRN);
        }
        return null;
    }

    public void setCommonVer(int commonVer) {
        this.commonVer = commonVer;
    }

    /**
     * Updates the in-memory map and also persists the info through BundleFileManager. bundleInfo must
     * not be null.
     */
    public void registerBundle(Context context, BundleInfo bundleInfo) {
        bundleInfos.put(bundleInfo.getBundleID(), bundleInfo);
        BundleFileManager.getInstance().prepare(context).saveInfo(bundleInfo);
    }

    /**
     * Unlike createBundleLoader, this does not look the info up, check debug mode or add
     * bundleInfo to bundleInfos.
     */
    public ReactNative createRNBundle(Context context, BundleInfo bundleInfo) {
        WubaRN wubaRN = WubaRNFactory.getInstance().create(context);
        return new ReactNative(bundleInfo, wubaRN);
    }

    public boolean isDebuggable() {
        return this.debuggable;
    }

    /**
     * Kept apart from bundleInfos so mergeDebugBundles can apply debug entries again after init2
     * refills the main map. Unlike bundleInfos, it is a plain HashMap.
     */
    @VisibleForTesting
    public final Map<String, BundleInfo> debugBundleInfos = new HashMap<>();

    /**
     * Ignored outside debug mode and for null. The bundle goes into both maps: bundleInfos for
     * immediate lookups and debugBundleInfos so mergeDebugBundles can restore it later.
     */
    @VisibleForTesting
    public void addDebugBundle(BundleInfo bundleInfo) {
        if (!RNConfig.getInstance().isDebug()) {
            return;
        }

        if (bundleInfo != null) {
            debugBundleInfos.put(bundleInfo.getBundleID(), bundleInfo);
            bundleInfos.put(bundleInfo.getBundleID(), bundleInfo);
        }
    }

    @VisibleForTesting
    public void mergeDebugBundles() {
        if (!RNConfig.getInstance().isDebug()) {
            return;
        }

        for (Map.Entry<String, BundleInfo> entry : debugBundleInfos.entrySet()) {
            bundleInfos.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A null delegate is ignored. invokeFunction gets WubaRNManager.class, a name string and the
     * arguments, and runs before the map is updated; it does nothing when config or its extra
     * provider is missing.
     */
    @Deprecated
    public void registerRNFragment(int rnFragmentHash, RNCommonFragmentDelegate fragmentDelegate) {
        if (fragmentDelegate == null) {
            return;
        }

        WubaRNManager.getInstance().invokeFunction(WubaRNManager.class, "registRNFragmentByFragmentID", rnFragmentHash, fragmentDelegate);
        rnFragmentDelegates.put(rnFragmentHash, fragmentDelegate);
    }

    public void registerFragment(int rnFragmentHash, Fragment fragment) {
        if (fragment == null) {
            return;
        }

        WubaRNManager.getInstance().invokeFunction(WubaRNManager.class, "registFragmentByFragmentID", rnFragmentHash, fragment);
        fragments.put(rnFragmentHash, fragment);
    }

    @Deprecated
    public void removeRNFragment(int rnFragmentHash) {
        WubaRNManager.getInstance().invokeFunction(WubaRNManager.class, "removeRNFragment", rnFragmentHash);
        rnFragmentDelegates.remove(rnFragmentHash);
    }

    /**
     * invokeFunction runs before the removal; removing a hash that was never registered leaves the
     * map unchanged.
     */
    public void removeFragment(int rnFragmentHash) {
        WubaRNManager.getInstance().invokeFunction(WubaRNManager.class, "removeWubaRNTrigger", rnFragmentHash);
        fragments.remove(rnFragmentHash);
    }

    @Deprecated
    public RNCommonFragmentDelegate getRNFragment(int rnFragmentHash) {
        RNCommonFragmentDelegate fragmentDelegate = rnFragmentDelegates.get(rnFragmentHash);
        WubaRNManager.getInstance().invokeFunction(WubaRNManager.class, "getRNCommonFragmentDelegateByFragmentId", rnFragmentHash, fragmentDelegate);
        return fragmentDelegate;
    }

    /**
     * The lookup runs first, and its result, possibly null, is passed to invokeFunction and then
     * returned.
     */
    public Fragment getFragment(int rnFragmentHash) {
        Fragment fragment = fragments.get(rnFragmentHash);
        WubaRNManager.getInstance().invokeFunction(WubaRNManager.class, "getFragmentByFragmentID", rnFragmentHash, fragment);
        return fragment;
    }

    public static class Builder {

        private String appid;
        private Builder.Reporter reporter;
        private RNComponentProvider config;
        private Builder.DebugProvider debugProvider;
        private String mMainComponentName;
        private boolean debuggable;
        private int commonVer;
        private boolean overrideExistingModule = false;

        public Builder() {
        }

        public Builder setMainComponentName(String mainComponentName) {
            this.mMainComponentName = mainComponentName;
            return this;
        }

        public Builder setDebugProvider(Builder.DebugProvider debugProvider) {
            this.debugProvider = debugProvider;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setReporter(Builder.Reporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public Builder setConfig(RNComponentProvider config) {
            this.config = config;
            return this;
        }

        public Builder setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder setOverrideExistingModule(boolean override) {
            this.overrideExistingModule = override;
            return this;
        }

        /**
         * Both checks run before any setter, so an InitException leaves the singleton's settings
         * as they were. A null or empty main component name is passed on as an empty string.
         */
        public Observable<Boolean> init(Context context) {
            if (TextUtils.isEmpty(this.appid)) {
                throw new WubaRNManager.InitException("Appid must not be null");
            }

            if (this.config == null) {
                throw new WubaRNManager.InitException("WubaRNConfig must not be null");
            }

            WubaRNManager.getInstance().setDebugProvider(this.debugProvider);
            WubaRNManager.getInstance().setReporter(this.reporter);
            WubaRNManager.getInstance().setConfig(this.config);
            WubaRNManager.getInstance().setAppid(this.appid);
            WubaRNManager.getInstance().setOverrideExistingModule(this.overrideExistingModule);
            return WubaRNManager.getInstance().init2(context, TextUtils.isEmpty(mMainComponentName) ? "" : mMainComponentName, this.debuggable);
        }

        /**
         * Receives reportEvent's arguments unchanged, with the page type first.
         */
        public interface Reporter {
            void report(String type, String eventName, String... params);
        }

        public interface DebugProvider {
            ExceptionListener getDebugTool();
        }
    }

    /**
     * Unchecked, so code calling Builder.init is not forced to catch it.
     */
    public static class InitException extends RuntimeException {
        private static final long serialVersionUID = 7160137869626366857L;

        public InitException(String message) {
            super(message);
        }
    }

    private void setReporter(Builder.Reporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Only subdirectories of the bundle root are deleted and counted; plain files there stay. Each
     * deleted directory's name is removed from bundleInfos so lookups match the disk, but
     * debugBundleInfos is untouched. Returns the sum of FileUtils.getFileSizes taken before each
     * deletion, or 0 when the root is missing or is not a directory.
     */
    public double clearCachedBundles(Context context) {
        double result = 0;
        File fileHead = getStorage(context).getRootDirFile();

        if (!fileHead.exists() || !fileHead.isDirectory()) {
            return 0;
        }
        File[] files = fileHead.listFiles();
        for (File bundle : files) {
            if (bundle.isDirectory()) {
                result += FileUtils.getFileSizes(bundle);
                // 缓存的包要与本地缓存同步
                String id = bundle.getName();
                deleteRecursively(bundle);
                bundleInfos.remove(id);
            }
        }

        return result;
    }

    /**
     * Returns false for a missing path or a plain file. An empty directory is deleted, and the
     * result of that delete is returned.
     */
    private boolean deleteRecursively(File fileOrDirectory){
        //首先判断传入的文件或者文件夹存不存在，如果存在才可以进入下面的代码进行删除。
        if (!fileOrDirectory.exists()){
            return false;
        }
        //调用File类的isDirectory()方法，用于判断是文件夹还是文件。
        if (fileOrDirectory.isDirectory()){
            //如果是文件夹的话就会继续判断该文件夹内是否含有文件或者子文件夹
            File[] files = fileOrDirectory.listFiles();
            //如果该文件夹内什么都没有就直接使用File类中的delete()方法进行删除
            if (files.length == 0){
                return fileOrDirectory.delete();
            }else {
                //否则的话就遍历该文件夹内部的所有文件。遍历所有文件的过程中，
                // 会调用当前这个deleteRecursively()方法这种递归的思想来删除所有的文件。
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }else {
            return false;
        }
        // Reached after the loop over a non-empty directory; true is returned here regardless of
        // the results of the individual delete calls.
        return true;
    }

    /**
     * Forwards to the config's navigator; the event is dropped when config or its navigator is
     * missing.
     */
    public void sendPageEvent(String eventId, String type, String params, HashMap<String, Object> map, String... args) {
        if (this.config != null && this.config.getNavigator() != null) {
            this.config.getNavigator().navigate(eventId, type, params, map, args);
        }
    }

    /**
     * The fragment register, remove and get methods all call this with WubaRNManager.class and a
     * name string as the first argument in args.
     */
    public void invokeFunction(Class<?> clazz, Object... args) {
        if (this.config != null && this.config.getExtraProvider() != null) {
            this.config.getExtraProvider().invokeFunction(clazz, args);
        }
    }
}
