/*
 * Central holder of the Hybrid configuration, which other classes in the package reach through a
 * single eagerly created instance. init stores the config once and turns logging on or off. It
 * then builds a map from alias action names to their target actions after rejecting aliases that
 * clash. It also registers the configured action handler classes and fills static fields of
 * HybridConfig that NativeCache reads for its cache root and request parameters. Most other
 * methods pass straight through to the config, create handler objects from configured classes, or
 * route events to observers registered per host Activity.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.android.hybrid.ui.BackHandler;
import com.dortefen.android.hybrid.ui.LoadingViewProvider;
import com.dortefen.android.hybrid.ui.ProgressViewProvider;
import com.dortefen.android.hybrid.ui.SchemeHandler;
import com.dortefen.android.hybrid.ui.TitleBarFactory;
import com.dortefen.android.hybrid.util.CacheDirs;
import com.dortefen.android.hybrid.util.CookieUtil;
import com.dortefen.android.hybrid.util.DeviceInfo;
import com.dortefen.android.hybrid.util.HybridConfig;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.webview.IRequsetMonitor;
import com.dortefen.android.web.webview.WebSettingsConfigurator;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内部传递类，对内需要访问Hybrid内部对象需要经过 HybridManager中转
 */
public class HybridManager {

    /**
     * Created at class load, so every caller shares one manager and one config.
     */
    private static HybridManager INSTANCE = new HybridManager();

    public static HybridManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until init runs; the pass-through methods below dereference it without a check, so
     * calling them before init throws NullPointerException.
     */
    private Hybrid.HybridConfig config;
    /**
     * Keyed by the host Activity's hashCode; the Activity is held weakly so a registered observer
     * does not keep it alive. Created lazily on first registration.
     */
    private SparseArray<Pair<WeakReference<Activity>, Hybrid.HybridObserver>> eventReceivers;

    void init(Context context, Hybrid.HybridConfig config) {
        // Only the first call takes effect; later configs are ignored.
        if (this.config != null) {
            return;
        }
        this.config = config;
        Logger.INSTANCE.setEnabled(this.config.isLogEnabled());
        if (!TextUtils.isEmpty(config.getBaseUrl())) {
            WebSettingsConfigurator.userAgentSuffix = config.getBaseUrl();
        }

        // Must run before the loop below. An IllegalStateException from the conflict check leaves
        // init at this point, so action classes are not registered and the HybridConfig fields are
        // not set.
        handleMigrationAction();

        Map<String, Class<? extends com.dortefen.android.hybrid.ui.WebActionHandler>> ctrls = this.config.getActionClasses();
        if (ctrls != null && ctrls.size() > 0) {
            for (Map.Entry<String, Class<? extends com.dortefen.android.hybrid.ui.WebActionHandler>> entry : ctrls.entrySet()) {

                HybridCtrlInjector.getInstance().registerAction(entry.getKey(), entry.getValue());

            }
        }

        // NativeCache builds its cache directory from appName and sends cookieDomain as the
        // cversion download parameter, so these assignments must happen before NativeCache is
        // first used.
        HybridConfig.appName = context.getApplicationInfo().dataDir;
        HybridConfig.baseUrl = context.getPackageName();
        HybridConfig.cookieDomain = DeviceInfo.getAppVersion(context);
        CacheDirs.setAppContext(context.getApplicationContext());
    }

    private void handleMigrationAction(){
        Map<String, String[]> headers = this.config.getCustomHeaders();
        if (headers != null) {
            // Checked before any alias is stored, so a conflict leaves the alias map empty.
            checkActionConflicts(headers);
            for (Map.Entry<String, String[]> entry : headers.entrySet()) {
                String value[] = entry.getValue();
                String key = entry.getKey();
                if (value == null) {
                    continue;
                }
                // Each alias in the array maps to the entry's key, e.g. key "share" with
                // ["doShare", "shareV1"] yields doShare→share and shareV1→share.
                for (int j = 0; j < value.length; j++) {
                    actionAliases.put(value[j], key);
                }
            }
        }
    }

    /**
     * Alias → target action, filled only by handleMigrationAction; getActionAliases returns this
     * live map, so callers can see and change it.
     */
    private Map<String, String> actionAliases = new HashMap<String, String>();

    public Map<String, String> getActionAliases() {
        return actionAliases;
    }

    /**
     * Returns the target action for a known alias and the input unchanged otherwise; an alias
     * mapped to an empty string also falls back to the input. With the mapping above,
     * resolveAlias("doShare") returns "share" and resolveAlias("other") returns "other".
     */
    public String resolveAlias(String action) {
        if (actionAliases == null) {
            return action;
        }
        String alias = actionAliases.get(action);
        String transformAction = TextUtils.isEmpty(alias) ? action : alias;
        if (!TextUtils.isEmpty(alias)) {
            HybridLog.debug("MigrationCompact", "alias action= " + action + " transform action = " + alias);
        }

        return transformAction;
    }

    /**
     * check the conflicts of action
     */
    private void checkActionConflicts(Map<String, String[]> headers) {
        // Throws IllegalStateException when an alias equals a reserved built-in action or appears
        // more than once across all entries; null alias arrays are skipped.
        Set<String> actions = HybridCtrlInjector.getInstance().getReservedActions();
        List<String> currentUsedActions = new ArrayList<String>();
        for (Map.Entry<String, String[]> entry : headers.entrySet()) {
            String value[] = entry.getValue();
            if (value == null) {
                continue;
            }
            for (int j = 0; j < value.length; j++) {
                String alias = value[j];
                if (actions.contains(alias)) {
                    throw new IllegalStateException(alias + " has used in built-in action ! ! !");
                }
                if (currentUsedActions.contains(alias)) {
                    throw new IllegalStateException(alias + " has reuse! ! !");
                }
                currentUsedActions.add(alias);
            }
        }
    }

    /**
     * Forwards the context to the config's onExit callback.
     */
    public void attachContext(Context context) {
        config.onExit(context);
    }

    void registerEventReceiver(Activity hostActivity, Hybrid.HybridObserver eventReceiver) {
        if (eventReceivers == null) {
            eventReceivers = new SparseArray<>();
        }
        // A second registration for the same Activity replaces the earlier observer, as does
        // another Activity with the same hashCode.
        eventReceivers.put(hostActivity.hashCode(), new Pair<WeakReference<Activity>, Hybrid.HybridObserver>(new WeakReference<Activity>(hostActivity), eventReceiver));
    }

    public String getAppId() {
        return config.getDefaultTitle();
    }

    public boolean isOnline() {
        return config.isSupportCache();
    }

    public BackHandler getPageLoader() {
        return config.getLoadingHandler();
    }

    public IRequsetMonitor getRequestMonitor() {
        return config.getRequestMonitor();
    }

    public boolean isCacheEnabled() {
        return config.isCloseOnFinish();
    }

    public boolean shouldCheckLogin() {
        return config.isShowShareMenu();
    }

    @Nullable
    public LoadingViewProvider createNativeHandler() {
        // Each call builds a new instance through the class's no-argument constructor; any
        // Throwable from construction prints the stack trace and yields null, as in the three
        // create methods below.
        try {
            return config.getTitleCtrlClass() != null ? config.getTitleCtrlClass().newInstance() : null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    @Nullable
    public Class<? extends Activity> getHostActivityClass() {
        return config.getDefaultActivityClass();
    }

    @NonNull
    /**
     * 获取配置网络Work
     */
    public INetWork getNetWork() {
        return config.getNetWork();
    }

    public TitleBarFactory createActionHandler() {
        try {
            return config.getMenuCtrlClass() != null ? config.getMenuCtrlClass().newInstance() : null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    @Nullable
    public ProgressViewProvider createLoginHandler() {
        try {
            return config.getNavCtrlClass() != null ? config.getNavCtrlClass().newInstance() : null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    @Nullable
    public SchemeHandler createNetHandler() {
        try {
            return config.getDialogCtrlClass() != null ? config.getDialogCtrlClass().newInstance() : null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a new one-entry map on every call; initSdk passes it to the cookie sync.
     */
    Map<String, String> getMigrationAliases() {
        Map<String, String> aliases = new HashMap<>();
        aliases.put("58ua", "58app");
        return aliases;
    }

    /**
     * Runs the header/cookie injectors for currentUrl and syncs cookies for a fixed domain;
     * exceptions there are printed and swallowed so that config.onEnter is always reached.
     */
    public void initSdk(Context context, String currentUrl) {
        try {
            HybridHeaderCookieInjector.getInstance().applyInjectors(context, currentUrl);
            CookieUtil.syncCookies(context, "main-site.example", getMigrationAliases());
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.onEnter(context);
    }

    public Map<String, String> getCommonParams(Context context, String url) {
        return config.buildCookies(context, url);
    }

    public void dispatchAction(Context context, String event, String traceId, String... params) {
        config.reportEvent(context, event, traceId, params);
    }

    public boolean isUserLoggedIn(Context context) {
        return config.isLogin(context);
    }

    public boolean isDebugEnabled() {
        return config.isLogEnabled();
    }

    /**
     * hostActivity is the hashCode used as key in registerEventReceiver. An entry whose Activity
     * has been collected is removed here and the event dropped. Observer exceptions are logged and
     * not rethrown, so a failing observer does not reach the caller.
     */
    public void dispatchEvent(int hostActivity, String event, Bundle bundle) {
        if (eventReceivers == null) {
            return;
        }
        Pair<WeakReference<Activity>, Hybrid.HybridObserver> pair = eventReceivers.get(hostActivity);
        if (pair == null) {
            return;
        }
        if (pair.first == null || pair.first.get() == null) {
            eventReceivers.remove(hostActivity);
            Logger.INSTANCE.i("Hybrid", "remove EventReceiver as host Activity invalid:" + hostActivity);
            return;
        }
        Hybrid.HybridObserver observer = pair.second;
        if (observer == null) {
            return;
        }
        try {
            observer.onHybridEvent(event, bundle);
        } catch (Throwable th) {
            Logger.INSTANCE.e("Hybrid", "消息监听处理异常，请修复", th);
        }
    }

    /**
     * Forwards to the config's logAction; HybridWebViewClient uses it to report resource loads and
     * load errors.
     */
    public void sendEvent(Class<?> cls, Object... args) {
        config.logAction(cls, args);
    }
}
