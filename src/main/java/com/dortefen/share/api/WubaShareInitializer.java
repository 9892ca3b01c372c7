/*
 * Central singleton through which the share module reaches services supplied by the host app:
 * settings, UI agent, navigation, action logging, network, share callback, storage, activity
 * lifecycle, crash handling and IM contact loading. Each service has a fluent setter and a getter.
 * If the field is still null, the getter creates a default and keeps it, so a getter never returns
 * null. init only stores the context with StoragePathUtils, and none of the getters here depends
 * on it. Neither the setters nor the lazy creation are synchronized.
 */
package com.dortefen.share.api;

import android.content.Context;

import com.dortefen.share.utils.StoragePathUtils;
import com.dortefen.wubacomponentapi.log.WebActionLogger;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.List;

public final class WubaShareInitializer {

    private IShareSettings shareSettings;

    private IUIAgent uiAgent;

    private IShareJump jump;

    private WebActionLogger actionLog;

    /**
     * A plain ArrayList that getIShareStateChangeCallBackList returns as-is, so callers iterate
     * over the live list and can modify it.
     */
    private List<IShareStateChangeCallBack> mShareStateChangeCallBackList = new ArrayList<>();

    private INetWork netWork;

    private IShareCallback shareCallback;

    private IShareStorage shareStorage;

    private IActivityLifeCycleInstanceBuilder activityLifeCycleInstanceBuilder;

    private ICrashHandler crashHandler;

    private IMDataLoader imDataLoader;

    /**
     * whether mini program checks with white list. The default is true.
     */
    private boolean enableMiniProgramWhiteList = true;

    private WubaShareInitializer() {
    }

    /**
     * The instance is built once, when WubaShareInitializerHolder is first loaded on the first
     * call here.
     */
    public static WubaShareInitializer instance() {
        return WubaShareInitializerHolder.instance;
    }

    /**
     * 防止反序列可能重新生成的新对象
     */
    private Object readResolve() throws ObjectStreamException {
        return instance();
    }

    public WubaShareInitializer init(Context ctx) {
        // Sets no service and resets none, so it can be called before or after the setters.
        StoragePathUtils.setApplicationContext(ctx);
        return this;
    }

    public WubaShareInitializer enableMiniProgramWhiteList(boolean enable) {
        enableMiniProgramWhiteList = enable;
        return this;
    }

    public boolean isEnableMiniProgramWhiteList() {
        return enableMiniProgramWhiteList;
    }

    public IShareSettings getShareSettings() {
        // The first call made without a prior setter caches DefaultShareSettings. A later
        // setShareSettings(null) makes the next call create a new default.
        if (shareSettings == null) {
            shareSettings = new DefaultShareSettings();
        }
        return shareSettings;
    }

    /**
     * A null argument is accepted. It reverts the service to its default on the next get, and
     * every setter below behaves the same way.
     */
    public WubaShareInitializer setShareSettings(IShareSettings shareSettings) {
        this.shareSettings = shareSettings;
        return this;
    }

    public IUIAgent getUiAgent() {
        if (uiAgent == null) {
            uiAgent = new DefaultUIAgent();
        }
        return uiAgent;
    }

    public WubaShareInitializer setUiAgent(IUIAgent uiAgent) {
        this.uiAgent = uiAgent;
        return this;
    }

    public IShareJump getJump() {
        if (jump == null) {
            jump = new DefaultShareJump();
        }
        return jump;
    }

    public WubaShareInitializer setJump(IShareJump jump) {
        this.jump = jump;
        return this;
    }

    public WebActionLogger getActionLog() {
        if (actionLog == null) {
            // The default logger discards everything, so ActionLogUtils records nothing until
            // setActionLog is called.
            actionLog = new NoopActionLog();
        }
        return actionLog;
    }

    public WubaShareInitializer setActionLog(WebActionLogger actionLog) {
        this.actionLog = actionLog;
        return this;
    }

    public WubaShareInitializer addIShareStateChangeCallBack(IShareStateChangeCallBack iShareStateChangeCallBack) {
        // There is no null or duplicate check, so adding the same callback twice puts it in the
        // list twice.
        mShareStateChangeCallBackList.add(iShareStateChangeCallBack);
        return this;
    }

    public WubaShareInitializer removeIShareStateChangeCallBack(IShareStateChangeCallBack iShareStateChangeCallBack) {
        // List.remove takes out only the first match, so a callback that was added twice stays in
        // the list once after one removal.
        if (mShareStateChangeCallBackList.contains(iShareStateChangeCallBack)) {
            mShareStateChangeCallBackList.remove(iShareStateChangeCallBack);
        }
        return this;
    }

    public List<IShareStateChangeCallBack> getIShareStateChangeCallBackList() {
        return mShareStateChangeCallBackList;
    }

    public INetWork getNetWork() {
        if (netWork == null) {
            netWork = new DefaultNetWork();
        }
        return netWork;
    }

    public WubaShareInitializer setNetWork(INetWork netWork) {
        this.netWork = netWork;
        return this;
    }

    public IShareCallback getShareCallback() {
        if (shareCallback == null) {
            shareCallback = new DefaultShareCallback();
        }
        return shareCallback;
    }

    public WubaShareInitializer setShareCallback(IShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    public IShareStorage getShareStorage() {
        if (shareStorage == null) {
            shareStorage = new DefaultShareStorage();
        }
        return shareStorage;
    }

    public WubaShareInitializer setShareStorage(IShareStorage shareStorage) {
        this.shareStorage = shareStorage;
        return this;
    }

    public IActivityLifeCycleInstanceBuilder getActivityLifeCycleInstanceBuilder() {
        if (activityLifeCycleInstanceBuilder == null) {
            activityLifeCycleInstanceBuilder = new EmptyActivityLifeCycleBuilder();
        }
        return activityLifeCycleInstanceBuilder;
    }

    public WubaShareInitializer setActivityLifeCycleInstanceBuilder(IActivityLifeCycleInstanceBuilder builder) {
        this.activityLifeCycleInstanceBuilder = builder;
        return this;
    }

    public ICrashHandler getCrashHandler() {
        if (crashHandler == null) {
            // The default handler only logs through ShareLogger, which stays silent unless debug
            // logging was enabled.
            crashHandler = new DefaultCrashHandler();
        }
        return crashHandler;
    }

    public WubaShareInitializer setCrashHandler(ICrashHandler crashHandler) {
        this.crashHandler = crashHandler;
        return this;
    }

    public IMDataLoader getImDataLoader() {
        if (imDataLoader == null) {
            // The default loader never calls back, so no IM contacts are delivered.
            imDataLoader = new DefaultIMDataLoader();
        }
        return imDataLoader;
    }

    public WubaShareInitializer setImDataLoader(IMDataLoader dataLoader) {
        imDataLoader = dataLoader;
        return this;
    }

    private static class WubaShareInitializerHolder {
        static WubaShareInitializer instance = new WubaShareInitializer();
    }
}
