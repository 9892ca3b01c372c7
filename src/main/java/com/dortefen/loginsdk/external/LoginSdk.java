/*
 * Sets up the login SDK once per process. register stores an application context and starts
 * reporting and WLog. It then runs five init processors in order: three on the calling thread and
 * two queued on TaskExecutor. Finally it reports completion to the optional callback. The nested
 * LoginConfig builder collects options that the processors copy into the static
 * com.dortefen.loginsdk.login.LoginConfig and other singletons, while its inject methods register
 * third-party auth and verification hooks immediately. The static sdkRegistered flag gates repeat
 * calls and backs isInitialized and checkSdkInitialized.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dortefen.ServerUrls;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.auth.AuthLoginManager;
import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.base.net.NetBridge;
import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.database.dao.user.UserDao;
import com.dortefen.loginsdk.internal.AccountStore;
import com.dortefen.loginsdk.internal.LocalDataLoader;
import com.dortefen.loginsdk.internal.state.LoginStateManager;
import com.dortefen.loginsdk.log.DefaultLogger;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.log.LoggerAdapter;
import com.dortefen.loginsdk.log.UriPathResolver;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.network.RequestBuilder;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.network.device.DeviceFingerPoint;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.router.ComponmentFactory;
import com.dortefen.loginsdk.router.Router;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.task.SdkTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuth;
import com.dortefen.loginsdk.thirdapi.bioauth.IBiometricAuth;
import com.dortefen.loginsdk.thirdapi.faceapi.FaceVerify;
import com.dortefen.loginsdk.thirdapi.faceapi.IFaceVerify;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuth;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.loginsdk.utils.FileUtils;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.uc.RsaCryptService;
import com.dortefen.wblog.WLog;

import java.util.ArrayList;
import java.util.Map;

public class LoginSdk {

    /**
     * Set to true at the start of the first register call and never reset, so isInitialized
     * returns true from then on, even while the async processors are still running.
     */
    private static Boolean sdkRegistered = false;
    /**
     * Holds -1 until SetValueProcessor copies config.logoResId. Because that builder field
     * defaults to 0, an app that never calls setLogoResId reads -1 before register and 0 after it.
     */
    private static int logoResId = -1;

    /**
     * 初始化
     */
    public static void register(@NonNull Context context, LoginConfig config) {
        // Same as the three-argument form with no callback, so completion is only visible through
        // isInitialized.
        register(context, config, null);
    }

    /**
     * 初始化
     */
    public static void register(@NonNull Context context, LoginConfig config, RegisterCallback callback) {

        // On repeat calls the callback still fires synchronously, and the new context and config
        // are ignored entirely; the config from the first call is the one in effect.
        if (sdkRegistered) {
            if (callback != null) {
                callback.onInitialized();
            }
            LOGGER.log("skip register");
            return;
        }
        // The flag is set before any init work runs. A second call returns at once even if the
        // first is still running or has thrown; it reports initialized at once.
        sdkRegistered = true;

        Log.i("LOGIN_SDK", "******************PASSPORT register******************");

        if (context == null) {
            Log.i("LOGIN_SDK", "context is null");
        }

        // Stores the application context rather than the one passed in, so an Activity given here
        // is not what the static field keeps.
        com.dortefen.loginsdk.login.LoginConfig.appContext = context.getApplicationContext();
        LoginReport.init();
        WLog.init(context);
        // The order matters: InitLogProcessor goes first so later steps log through the configured
        // logger, and SetValueProcessor runs synchronously before the async steps that read the
        // values it stores. InitBaseBridge injects its bridges before the async processors are
        // handed to TaskExecutor.
        AbsInitProcessor[] processors = {
                new InitLogProcessor(config),
                new SetValueProcessor(config),
                new InitBaseBridge(config),
                new InitPreferenceProcessor(config),
                new InitNetWork(config)
        };
        // A sync processor finishes before the next one starts, while an async one only queues its
        // work and returns, so this loop can end before that work has run.
        for (AbsInitProcessor processor : processors) {
            processor.execute();
        }
        LOGGER.log("init completed");
        // These banner lines go to Android Log regardless of logLevel and are repeated below
        // through LOGGER, so they also reach whatever logger InitLogProcessor installed.
        Log.i("LOGIN_SDK", "******************PASSPORT INIT COMPLETED******************");
        Log.i("LOGIN_SDK", "          VERSION_NAME:2.3.3.3");
        Log.i("LOGIN_SDK", "          BUILD_TIME:  2020-11-11 19:23");
        Log.i("LOGIN_SDK", "          IS_DEBUG:    false");
        Log.i("LOGIN_SDK", "          RSA_VERSION: " + RsaCryptService.UX());
        Log.i("LOGIN_SDK", "******************PASSPORT******************");
        LOGGER.d("LOGIN_SDK", "******************PASSPORT INIT COMPLETED******************");
        LOGGER.d("LOGIN_SDK", "          VERSION_NAME:2.3.3.3");
        LOGGER.d("LOGIN_SDK", "          BUILD_TIME:  2020-11-11 19:23");
        LOGGER.d("LOGIN_SDK", "          IS_DEBUG:    false");
        LOGGER.d("LOGIN_SDK", "          RSA_VERSION: " + RsaCryptService.UX());
        LOGGER.d("LOGIN_SDK", "******************PASSPORT  WLOG LOG******************");
        // Called on the register thread once the three sync processors are done;
        // InitPreferenceProcessor and InitNetWork may still be running, so stored accounts and
        // remote config are not guaranteed ready here.
        if (callback != null) {
            callback.onInitialized();
        }
    }

    /**
     * Guard for entry points that need register to have run; it only checks the flag, so it passes
     * as soon as register has started.
     */
    public static void checkSdkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call LoginSdk.register() first.");
        }
    }

    public static synchronized boolean isInitialized() {
        return sdkRegistered;
    }

    public static int getLogoResId() {
        return logoResId;
    }

    /**
     * Receives one onInitialized call per register call, including repeats that skip
     * initialization.
     */
    public interface RegisterCallback {
        void onInitialized();
    }

    /**
     * Runs BioAuth.init on the thread whose Looper the handler is bound to. With the no-argument
     * Handler constructor that is the thread that created InitNetWork, which is the register
     * caller, so register needs a thread with a Looper.
     */
    private static class InitSoterHandler extends Handler {
        private final static String TAG = "InitSoterHandler";
        /**
         * Message codes: init_prepare_ask makes handleMessage pass true to BioAuth.init, and any
         * other code, init_default included, passes false.
         */
        public final static int init_prepare_ask = 0;
        public final static int init_default = 1;
        /**
         * Default delay in milliseconds, used when AppConfig has no biometric-load-delay-time
         * value.
         */
        public final static long DELAY_MILLIS = 2500;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean prepareAsk = false;
            if (msg.what == init_prepare_ask) {
                prepareAsk = true;
            }
            LOGGER.d(TAG, "handleMessage init soter : prepareAsk:" + prepareAsk);
            // Exceptions from BioAuth.init are logged and swallowed, so a biometric failure does
            // not propagate on the handler's thread.
            try {
                BioAuth.init(prepareAsk);
            } catch (Exception e) {
                LOGGER.d(TAG, "handleMessage:", e);
            }
        }
    }

    /**
     * Base for the init steps. The async flag, fixed at construction, picks which hook execute
     * calls, so a subclass must override executeSync when built with false and executeAsync when
     * built with true; the other hook stays an empty no-op.
     */
    private abstract static class AbsInitProcessor {
        protected static final String TAG = "SdkInitProcessor";
        protected LoginConfig config;
        private boolean async;

        private AbsInitProcessor(LoginConfig config, boolean async) {
            this.config = config;
            this.async = async;
        }

        public void execute() {
            if (async) {
                // Each async processor becomes its own SdkTask. Nothing here orders
                // InitPreferenceProcessor against InitNetWork, and register does not wait for
                // either.
                TaskExecutor.execute(new SdkTask("AbsInitProcessor") {
                    @Override
                    public void run() {
                        executeAsync();
                    }
                });
            } else {
                executeSync();
            }
        }

        protected void executeSync() {

        }

        protected void executeAsync() {

        }
    }

    private static final class InitNetWork extends AbsInitProcessor {

        /**
         * Created when InitNetWork is constructed inside register, not in executeAsync, so the
         * Handler binds to the register thread's Looper rather than to the TaskExecutor worker.
         */
        private final InitSoterHandler soterHandler = new InitSoterHandler();

        private InitNetWork(LoginConfig config) {
            super(config, true);
        }

        @Override
        protected void executeAsync() {
            try {
                // AppConfig.init precedes every AppConfig read below, including the three
                // biometric keys.
                AppConfig.init();
                DeviceFingerPoint.init();
                LOGGER.d(TAG, "InitNetWork init success");
                // preloadNetConfig returns after queuing its task, so biometric scheduling below
                // does not wait for the auth config load.
                preloadNetConfig();
                //soter
                boolean inject = BioAuth.isInject();
                boolean isAllowInit = AppConfig.getBoolean("biometric-status", true);
                boolean isAllowInitKey = AppConfig.getBoolean("biometric-load-ask", true);
                LOGGER.d(TAG, "BioAuth:isInject:" + inject + "  isAllowInit:" + isAllowInit + "  isAllowInitKey:" + isAllowInitKey);
                // Biometric init is scheduled only when all three hold: API level above 23,
                // BioAuth.isInject() true, and biometric-status not false. For example, on API 29
                // with BioAuth injected and no AppConfig overrides, init_prepare_ask is sent after
                // 2500 ms and BioAuth.init(true) runs; on API 23 nothing is scheduled.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && inject && isAllowInit) {
                    long delayTime = AppConfig.getLong("biometric-load-delay-time", InitSoterHandler.DELAY_MILLIS);
                    LOGGER.d(TAG, "BioAuth:init delayTime:" + delayTime);
                    // biometric-load-ask only chooses the message code, and through it the boolean
                    // passed to BioAuth.init.
                    if (isAllowInitKey) {
                        soterHandler.sendEmptyMessageDelayed(InitSoterHandler.init_prepare_ask, delayTime);
                    } else {
                        soterHandler.sendEmptyMessageDelayed(InitSoterHandler.init_default, delayTime);
                    }
                } else {
                    LOGGER.d(TAG, "BioAuth:init false");
                }
                // Runs last inside the try, so any earlier exception skips directory setup; that
                // exception is only printed.
                FileUtils.initDirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does nothing without a network connection. Otherwise it refreshes AppConfig and queues a
         * second task that loads auth login config and info only when at least one auth login app
         * id is set. SetValueProcessor sets that list synchronously, before this async code was
         * queued.
         */
        private void preloadNetConfig() {
            if (NetworkUtil.isNetworkAvailable()) {
                AppConfig.refresh();
                TaskExecutor.execute(new SdkTask() {
                    @Override
                    public void run() {
                        if (com.dortefen.loginsdk.login.LoginConfig.authLoginAppIds != null && com.dortefen.loginsdk.login.LoginConfig.authLoginAppIds.size() > 0) {
                            AuthLoginManager.getInstance().loadConfig();
                            AuthLoginManager.getInstance().loadAuthInfo();
                            LOGGER.d(TAG, "preloadNetConfig success");
                        } else {
                            LOGGER.d(TAG, "preloadNetConfig authAppId is null");
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs synchronously, so the SLog, SLoginClient and NetBridge bridges are in place before
     * register returns and before the queued async work starts.
     */
    private static final class InitBaseBridge extends AbsInitProcessor {

        private InitBaseBridge(LoginConfig config) {
            super(config, false);
        }

        @Override
        protected void executeSync() {
            // Routes SLog output through LOGGER, so it goes to whatever logger InitLogProcessor
            // configured.
            SLog.inject(new SLog.SLogBridge() {
                @Override
                public void d(String tag, String msg) {
                    LOGGER.d(tag, msg);
                }

                @Override
                public void d(String tag, String msg, Throwable tr) {
                    LOGGER.d(tag, msg, tr);
                }
            });
            // The Context arguments are ignored. User ID and PPU come from LoginClient, the
            // fingerprint from DeviceFingerPoint, encryption from RsaCryptService.mm, and the app
            // source from the static value that SetValueProcessor builds from productId.
            SLoginClient.inject(new SLoginClient.LoginClientBridge() {
                @Override
                public String getUserID(Context cnt) {
                    return LoginClient.getUserID();
                }

                @Override
                public String getPPU(Context cnt, String defaultCode) {
                    return LoginClient.getPPU(defaultCode);
                }

                @Override
                public String getFingerpoint() {
                    return DeviceFingerPoint.getFingerPoint();
                }

                @Override
                public String getEncryptStr(String content) {
                    return RsaCryptService.mm(content);
                }

                @Override
                public String getAPPSource() {
                    return com.dortefen.loginsdk.login.LoginConfig.appSource;
                }
            });
            // Adapts NetBridge calls to WuBaRequest: requestProps become headers, requestParams
            // become request params, and the response body is handed back as a plain string.
            NetBridge.injectNetImpl(new NetBridge.INetRequestBridge() {
                @Override
                public void onRequest(String type, String reqUrl, final Map requestProps, Map requestParams, Map urlParams, final NetBridge.IResponseCallBack callback) {
                    SLog.d(TAG, "requestbridge准备请求");
                    // The fifth NetBridge argument holds URL parameters: they go on the address.
                    if (urlParams != null && !urlParams.isEmpty()) {
                        // For example, reqUrl /p with urlParams {a=1, b=x y} becomes
                        // /p?a=1&b=x%20y. The first parameter uses '?' only if the address has
                        // none yet, keys and values pass through Uri.encode, and parameters follow
                        // the map's iteration order. A null reqUrl starts from an empty string.
                        StringBuilder query = new StringBuilder(reqUrl == null ? "" : reqUrl);
                        for (Object key : urlParams.keySet()) {
                            query.append(query.indexOf("?") < 0 ? '?' : '&').append(android.net.Uri.encode(String.valueOf(key)))
                                    .append('=').append(android.net.Uri.encode(String.valueOf(urlParams.get(key))));
                        }
                        reqUrl = query.toString();
                    }
                    RequestBuilder wubaRequest = null;

                    // The method name is compared case-insensitively, so get or Post also work.
                    // Any other type reports an error to the callback, and no request is built.
                    if ("GET".equalsIgnoreCase(type)) { //GET
                        wubaRequest = new WuBaRequest.GetBuilder<>(reqUrl);
                    } else if ("POST".equalsIgnoreCase(type)) { //POST
                        wubaRequest = new WuBaRequest.PostBuilder<>(reqUrl);
                    } else {
                        LOGGER.d(TAG, "不支持的NetBridge网络请求类型！");
                        if (callback != null) {
                            callback.onError(new Exception("不支持的NetBridge网络请求类型！"));
                        }
                    }

                    if (wubaRequest != null) {
                        // Identity parser: the body reaches callback.onSuccess unchanged.
                        wubaRequest.addHeaders(requestProps).addParams(requestParams).setParser(new ResponseParser<String>() {
                            @Override
                            public String parser(String json) throws Exception {
                                return json;
                            }
                        }).setCallback(new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (callback != null) {
                                    callback.onError(e);
                                }
                            }

                            // Only onSuccess and onError of the NetBridge callback are used here,
                            // so a cancel is delivered as onError with its own message.
                            @Override
                            public void onCancel() {
                                SLog.d(TAG, "NetBridge网络请求被取消！");
                                if (callback != null) {
                                    callback.onError(new Exception("NetBridge网络请求被取消！"));
                                }
                            }
                        }).build().execute();
                    }
                }
            });
            LOGGER.d(TAG, "InitBaseBridge init success");
        }
    }

    /**
     * Async step that stores the location code and name, then initializes the user DAO, local data
     * and account store in that order. The first exception stops the remaining steps and is only
     * logged.
     */
    private static final class InitPreferenceProcessor extends AbsInitProcessor {

        private InitPreferenceProcessor(LoginConfig config) {
            super(config, true);
        }

        @Override
        protected void executeAsync() {
            try {
                BiometricRemindStore.setLocationCode(config.locationCode);
                BiometricRemindStore.setLocationName(config.locationName);
                UserDao.init();
                LocalDataLoader.load();
                AccountStore.init();
                LOGGER.d(TAG, "InitPreferenceProcessor init success");
            } catch (Exception e) {
                LOGGER.d(TAG, "InitPreferenceProcessor init error", e);
            }
        }
    }

    private static final class InitLogProcessor extends AbsInitProcessor {

        private InitLogProcessor(LoginConfig config) {
            super(config, false);
        }

        @Override
        protected void executeSync() {
            try {
                // logLevel 0, the builder default, turns Android log output off and leaves the
                // logger unchanged. Level 1 wraps the logger in LoggerAdapter and level 2 in
                // UriPathResolver, using DefaultLogger when none was set. Any other nonzero level
                // turns output on but installs no logger.
                LOGGER.IS_OUTPUT_ANDROID_LOG = config.logLevel != 0;
                if (LOGGER.IS_OUTPUT_ANDROID_LOG) {
                    ILogger logger = config.logger != null ? config.logger : new DefaultLogger();
                    switch (config.logLevel) {
                        case 1:
                            LOGGER.setLogger(new LoggerAdapter(logger));
                            break;
                        case 2:
                            LOGGER.setLogger(new UriPathResolver(logger));
                            break;
                    }
                }
                LOGGER.d(TAG, "InitLogProcessor init success");
            } catch (Exception e) {
                LOGGER.d(TAG, "InitLogProcessor init error", e);
            }
        }
    }

    /**
     * Copies the builder's values on the register thread into the static
     * com.dortefen.loginsdk.login.LoginConfig and related singletons, which later code reads.
     */
    private static final class SetValueProcessor extends AbsInitProcessor {

        private SetValueProcessor(LoginConfig config) {
            super(config, false);
        }

        @Override
        protected void executeSync() {
            // Environment, logo, action log, third-party view flag, special tip and gateway app id
            // are always copied, so unset builder values overwrite the statics with their defaults
            // or null.
            com.dortefen.loginsdk.login.LoginConfig.setEnvironment(config.loginEnvirment);
            logoResId = config.logoResId;
            LoginActionLog.setLoginActionLog(config.loginActionLog);
            com.dortefen.loginsdk.login.LoginConfig.setThirdLoginViewIsShow(config.thirdLoginViewIsShow);
            com.dortefen.loginsdk.login.LoginConfig.setLoginSpecialTip(config.loginSpecialTip);
            com.dortefen.loginsdk.login.LoginConfig.gatewayLoginAppId = config.gatewayLoginAppId;
            // These five values are copied only when non-empty, so an unset one keeps whatever the
            // static LoginConfig already holds.
            if (!TextUtils.isEmpty(config.appName)) {
                com.dortefen.loginsdk.login.LoginConfig.appName = config.appName;
            }
            if (!TextUtils.isEmpty(config.mAppId)) {
                com.dortefen.loginsdk.login.LoginConfig.APP_ID = config.mAppId;
            }
            if (!StringUtils2.isEmpty(config.bizPath)) {
                com.dortefen.loginsdk.login.LoginConfig.bizPath = config.bizPath;
            }
            if (!StringUtils2.isEmpty(config.bizDomain)) {
                com.dortefen.loginsdk.login.LoginConfig.bizDomain = config.bizDomain;
            }
            if (!TextUtils.isEmpty(config.productId)) {
                // For example, productId abc sets appSource to abc-android, which the SLoginClient
                // bridge returns from getAPPSource.
                com.dortefen.loginsdk.login.LoginConfig.appSource = config.productId + "-android";
                com.dortefen.loginsdk.login.LoginConfig.productId = config.productId;
            }
            ArrayList<ProtocolBean> protocols = config.protocols;
            // A null or empty list is replaced by two default entries, a usage agreement and a
            // privacy policy, both linked under ServerUrls.defaultTalentUrl. A non-empty list from
            // the app is used as given.
            if (protocols == null || protocols.size() <= 0) {
                protocols = new ArrayList<>();
                ProtocolBean userAgreement = new ProtocolBean();
                userAgreement.protocolName = "《使用协议》";
                userAgreement.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "ucenter/my/html/announcement.html");
                ProtocolBean privacyPolicy = new ProtocolBean();
                privacyPolicy.protocolName = "《隐私政策》";
                privacyPolicy.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "ucenter/my/html/privacypolicy.html");
                protocols.add(userAgreement);
                protocols.add(privacyPolicy);
            }
            com.dortefen.loginsdk.login.LoginConfig.setProtocols(protocols);
            // Stored even when null; preloadNetConfig loads auth config only when the static list
            // is non-null and non-empty.
            com.dortefen.loginsdk.login.LoginConfig.setAuthLoginAppIds(config.authLoginAppIds);
            com.dortefen.loginsdk.login.LoginConfig.setLoginRelyOnUserInfo(config.isLoginRelyOnUserInfo);
            // The gateway app id goes to LoginStateManager as well as to the static config.
            LoginStateManager.getInstance().setGatewayLoginAppId(config.gatewayLoginAppId);
            // A factory set here replaces the Router's; without one, the Router keeps its current
            // factory.
            if (config.customComponment != null) {
                Router.get().setComponmentFactory(config.customComponment);
            }

            LOGGER.d(TAG, "SetValueProcessor init success");
        }
    }

    /**
     * Builder handed to register. Its setter values take effect only when the processors read them
     * during the first register call, and every setter returns this for chaining.
     */
    public static final class LoginConfig {
        /**
         * 0, the default, sets LOGGER.IS_OUTPUT_ANDROID_LOG to false; InitLogProcessor maps 1 and
         * 2 to logger wrappers.
         */
        int logLevel = 0;
        ILogger logger;
        String locationCode;
        String locationName;
        String productId;
        int logoResId;
        private String mAppId;
        ILoginAction loginActionLog;
        private String loginSpecialTip = null;
        private boolean thirdLoginViewIsShow = true;
        private String gatewayLoginAppId = null;
        ComponmentFactory customComponment;
        String bizPath;
        String bizDomain;
        String appName;
        ArrayList<ProtocolBean> protocols;
        ArrayList<String> authLoginAppIds;
        boolean isLoginRelyOnUserInfo = false;
        /**
         * The online environment is used when setLoginEnvirment is never called.
         */
        private Environment loginEnvirment = Environment.ENVIRONMENT_ONLINE;

        /**
         * 设置app产品线id
         */
        public LoginConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 设置集成流程中的日志等级
         */
        public LoginConfig setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * 设置日志输出对象
         */
        public LoginConfig setLogger(ILogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * 设置城市区县信息
         *
         * @param code 城市或区县的id
         * @param name 区县名字
         */
        public LoginConfig setLocationInfo(String code, String name) {
            // InitPreferenceProcessor writes both values into BiometricRemindStore asynchronously,
            // after register returns.
            this.locationCode = code;
            this.locationName = name;
            return this;
        }

        /**
         * 设置登录页顶部logo的显示图片
         *
         * @param resId drawable资源id
         */
        public LoginConfig setLogoResId(int resId) {
            this.logoResId = resId;
            return this;
        }

        /**
         * 设置统计埋点接口
         */
        public LoginConfig setLoginActionLog(ILoginAction loginAction) {
            this.loginActionLog = loginAction;
            return this;
        }

        /**
         * 设置第三方登录视图是否显示
         */
        public LoginConfig setThirdLoginViewIsShow(boolean isShow) {
            this.thirdLoginViewIsShow = isShow;
            return this;
        }

        /**
         * 设置自定义组件
         */
        public LoginConfig setCustomComponment(ComponmentFactory componmentFactory) {
            this.customComponment = componmentFactory;
            return this;
        }

        /**
         * 设置登录页面的特殊提示文字
         */
        public LoginConfig setLoginSpecialTip(String tips) {
            this.loginSpecialTip = tips;
            return this;
        }

        /**
         * 设置biz
         */
        public LoginConfig setBizPath(String biz) {
            this.bizPath = biz;
            return this;
        }

        /**
         * 设置域名
         */
        public LoginConfig setBizDomain(String domain) {
            this.bizDomain = domain;
            return this;
        }

        /**
         * 设置gatewayloginAppId
         */
        public LoginConfig setGatewayLoginAppId(String gatewayLoginAppId) {
            this.gatewayLoginAppId = gatewayLoginAppId;
            return this;
        }

        /**
         * 设置app的名字
         */
        public LoginConfig setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 设置需要接入方显示的服务协议，接入方若不设置，SDK展示默认的服务协议
         */
        public LoginConfig setProtocols(ArrayList<ProtocolBean> protocols) {
            this.protocols = protocols;
            return this;
        }


        /**
         * 设置授权登录的appId列表
         */
        public LoginConfig setAuthLoginAppIds(ArrayList<String> authLoginAppIds) {
            this.authLoginAppIds = authLoginAppIds;
            return this;
        }

        /**
         * 设置appId
         *
         * @param appId 相关appId
         */
        public LoginConfig setAppId(String appId) {
            this.mAppId = appId;
            return this;
        }

        /**
         * 获取登录信息时是否强依赖userInfo
         *
         * @param isLoginRelyOnUserInfo true为强依赖，false为不强依赖
         */
        public LoginConfig setIsLoginRelyOnUserInfo(boolean isLoginRelyOnUserInfo) {
            this.isLoginRelyOnUserInfo = isLoginRelyOnUserInfo;
            return this;
        }

        /**
         * 注入QQ登录接口
         */
        public LoginConfig injectQQAuth(IQQAuth qqAuth) {
            // Unlike the setters, each inject method registers its implementation at once in a
            // static holder, whether or not this config is ever passed to register.
            QQAuthClient.inject(qqAuth);
            return this;
        }

        /**
         * 注入微信登录接口
         */
        public LoginConfig injectWxAuth(IWXAuth wxAuth) {
            WXAuth.inject(wxAuth);
            return this;
        }

        /**
         * 注入人脸识别接口
         */
        public LoginConfig injectFaceVerify(IFaceVerify faceVerify) {
            FaceVerify.inject(faceVerify);
            return this;
        }

        /**
         * 注入微博登录
         */
        public LoginConfig injectWeiboAuth(IWeiboAuth weiboAuth) {
            WeiboSignInAuth.inject(weiboAuth);
            return this;
        }

        /**
         * 注入指纹验证接口
         */
        public LoginConfig injectBioAuth(IBiometricAuth biometricAuth) {
            // Because it runs immediately, calling it before register puts the injection in place
            // before InitNetWork later calls BioAuth.isInject.
            BioAuth.inject(biometricAuth);
            return this;
        }

        /**
         * 设置集成流程中的环境配置
         */
        public LoginConfig setLoginEnvirment(Environment loginEnvirment) {
            this.loginEnvirment = loginEnvirment;
            return this;
        }
    }

    /**
     * Passed by SetValueProcessor to the static LoginConfig.setEnvironment; ENVIRONMENT_ONLINE is
     * the builder default.
     */
    public enum Environment {
        /**
         * 线上环境
         */
        ENVIRONMENT_ONLINE,
        /**
         * 线下环境
         */
        ENVIRONMENT_OFFLINE,
        /**
         * 联调环境
         */
        ENVIRONMENT_INTEGRATED,
    }
}
