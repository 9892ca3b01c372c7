/*
 * Startup task that connects the login SDK to the app and turns its results into LoginEvent values
 * on a shared LoginViewModel. call() fetches the view model and registers a preferences
 * dispatcher, then configures and registers the SDK in the main process, then registers the
 * callback object with LoginClient. The callback reads the loginViewModel field that call() set
 * before registering it. Events are sent with LiveData.postValue, so a handler may run off the
 * main thread. The states posted are 1 for success, 3 for code 101, 4 for a login failure or a
 * logout, and 5 for account off.
 */
package com.dortefen.star.client.launch.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.BuglyLog;
import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesProvider;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.loginsdk.external.ILogger;
import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.wxapi.WXAuthImpl;
import com.dortefen.star.client.AppViewModelUtilsKt;
import com.dortefen.star.client.R;
import com.dortefen.town.login.event.LoginEvent;
import com.dortefen.town.login.model.LoginViewModel;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.town.login.provider.LoginPreferencesProvider;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.ProcessUtils;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class InitLoginSDKTask implements Callable<Void> {
    private static final String TAG = "InitLoginSDKTask";

    @Override
    public Void call() throws Exception {
        // This must be set before registerLoginCallback runs, because every handler null-checks
        // the field and skips posting its event when it is null.
        loginViewModel = AppViewModelUtilsKt.appViewModelProvider().get(LoginViewModel.class);

        //注册key=login的Provider; LoginApi.init in initLoginSdk then puts the fuller LoginPreferenceImpl under the
        // same key, so module commands (logout, bind, ...) reach it and not only the login page
        PublicPreferencesProvider.registerProviderDispatcher("login", new LoginPreferencesProvider());

        // initLoginSdk returns early outside the main process, but registerLoginCallback and the
        // provider registration above still run in every process.
        initLoginSdk();
        registerLoginCallback();

        return null;
    }

    private void initLoginSdk() {
        // LoginApi.init runs before the process check, so it runs in every process.
        LoginApi.init(ApplicationHolder.getApplication());

        // When the task runs outside the main process, it returns here and skips the protocols,
        // config, SDK registration, device-id params and the PPU check.
        if (!ProcessUtils.isMainProcess(ApplicationHolder.getApplication())) {//只在主进程初始化登录SDK
            return;
        }

        // The two protocol entries go to the SDK through setProtocols in the order they are added.
        // Each link joins a relative path onto ServerUrls.defaultTalentUrl through
        // UrlUtils.newUrl.
        ArrayList<ProtocolBean> beans = new ArrayList<>();
        ProtocolBean protocolBean1 = new ProtocolBean();
        protocolBean1.protocolName = "《Acme用户服务条款》";
        protocolBean1.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "h5/magic/13915/index.html");

        ProtocolBean protocolBean2 = new ProtocolBean();
        protocolBean2.protocolName = "《隐私权条款》";
        protocolBean2.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "h5/magic/13917/index.html");

        beans.add(protocolBean1);
        beans.add(protocolBean2);

        // The log level is 2 when DEBUG is set and 0 otherwise. The action-log hook forwards each
        // SDK event to ActionLogUtils with an empty third argument and the SDK's varargs
        // unchanged.
        LoginSdk.LoginConfig config = new LoginSdk.LoginConfig()
                .setLogLevel(WubaSettingCommon.DEBUG ? 2 : 0)
                .setBizPath("acme")
                .setBizDomain(".acme.example")
                .setProductId("acme-app")
                .setLogoResId(R.drawable.launch_icon)
                .setThirdLoginViewIsShow(true)
                .injectWxAuth(new WXAuthImpl(ApplicationHolder.getApplication(), WubaSettingCommon.CONSUMER_KEY_WEIXIN))
                .setLoginActionLog(new ILoginAction() {
                    @Override
                    public void writeActionLog(String pagetype, String actiontype, String... maps) {
                        ActionLogUtils.writeActionLog(ApplicationHolder.getApplication(), pagetype, actiontype, "", maps);
                    }
                })
                .setGatewayLoginAppId(WubaSettingCommon.GATEWAY_APPID)
                .setAppId(WubaSettingCommon.APP_ID)
                .setIsLoginRelyOnUserInfo(true)
                .setProtocols(beans);
        // The environment is fixed to online whatever DEBUG is, unlike the log level above.
        config.setLoginEnvirment(LoginSdk.Environment.ENVIRONMENT_ONLINE);

        //设置日志打印
        config.setLogger(new ILogger() {
            // This stays null until the SDK calls setTag, and any log call made before that passes
            // a null tag to LOGGER.d.
            private String tag;

            @Override
            public void setTag(String tag) {
                // For example, setTag("net") stores "acme_net".
                this.tag = String.format("acme_%s", tag);
            }

            @Override
            public void log(String content) {
                LOGGER.d(tag, content);
            }

            @Override
            public void log(String content, Throwable t) {
                LOGGER.d(tag, content, t);
            }
        });

        // The steps below run as soon as register returns and do not wait for onInitialized, which
        // only writes a log line.
        LoginSdk.register(ApplicationHolder.getApplication(), config, new LoginSdk.RegisterCallback() {
            @Override
            public void onInitialized() {
                LogUtil2.d(TAG, "WubaLoginSDK registered");
            }
        });
        /**
         * 设置设备指纹参数
         */
        try {
            //设备指纹
            final String cid = com.dortefen.xxzl.deviceid.DeviceIdManager.getSmartId(ApplicationHolder.getApplication());
            // The extra request params are set only when a non-empty id comes back. An exception
            // while fetching the id is logged and swallowed, so startup goes on.
            if (!TextUtils.isEmpty(cid)) {
                HashMap<String, String> extendParams = new HashMap<>();
                extendParams.put("xxzlcid", cid);
                LoginClient.setReqExtendParams(extendParams);
            }
        } catch (Exception e) {
            LogUtil2.e(TAG, "WubaLoginSDK 设置设备指纹参数失败");
        }

        //设置StoragePathUtils的Context
        StoragePathUtils.setApplicationContext(ApplicationHolder.getApplication());

        //启动检查票据
        LoginClient.checkPPU(true);
    }

    /**
     * Each handler calls super first, then maps the SDK result to a LoginEvent state.
     */
    private LoginCallback loginCallback = new SimpleLoginCallback() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onLogin58Finished(boolean isSuccess, String message, @Nullable LoginSDKBean user) {
            super.onLogin58Finished(isSuccess, message, user);
            try {
                LOGGER.d(TAG, "onLogin58Finished...");
                // Branch order matters here. A failure whose message equals the login-failed text
                // posts state 4 and returns before the network-message and user checks.
                if (!isSuccess && "登录失败".equals(message)) {
                    if (loginViewModel != null) {
                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.loginStates = 4;
                        loginViewModel.getLoginStateLiveData().postValue(loginEvent);
                    }
                    return;
                }

                // The network-unavailable message only shows a toast and posts no event, whatever
                // isSuccess is.
                if ("网络不可用,请检查网络!".equals(message)) {
                    showToast(message);
                    return;
                }

                // With a null user nothing more happens: no toast and no event. The session takes
                // the user before isSuccess is checked, so a failed result that carries a user
                // also replaces the session info.
                if (user != null) {
                    UserSession.getInstance().setUserInfo(user);
                    if (isSuccess) {
                        showToast("登录成功");
                        // A requestType of 11 adds a "wechatsuc" action log before the two generic
                        // success logs.
                        if (user.getRequestType() == 11) {
                            ActionLogBuilder.create().setPageType("tzlogin").attachEventStrategy().setActionType("wechatsuc").setCustomParams("", defaultCustomParam).post();
                        }

                        ActionLogBuilder.create().setPageType("tzlogin").attachEventStrategy().setActionType("suc").setCustomParams("", defaultCustomParam).post();
                        ActionLogBuilder.create().setPageType("tzlogin").attachEventStrategy().setActionType("loginsuc").setCustomParams("", defaultCustomParam).post();

                        if (loginViewModel != null) {
                            LoginEvent loginEvent = new LoginEvent();
                            loginEvent.loginStates = 1;
                            loginViewModel.getLoginStateLiveData().postValue(loginEvent);
                        }
                    } else {
                        // On a failed result, code 1548 opens the bind-failed dialog route and
                        // logs "binding", and code 101 posts state 3. Any other code posts
                        // nothing.
                        if (BIND_FAILED_CODE == user.getCode()) {
                            WBRouter.navigation(ApplicationHolder.getApplication(), "/star/bind_failed_dialog");
                            ActionLogBuilder.create().setPageType("tzlogin").setActionType("binding").attachEventStrategy().setCustomParams("", defaultCustomParam).post();
                        } else if (101 == user.getCode()) {
                            if (loginViewModel != null) {
                                LoginEvent loginEvent = new LoginEvent();
                                loginEvent.loginStates = 3;
                                loginViewModel.getLoginStateLiveData().postValue(loginEvent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the handler is logged to Bugly under a different tag and
                // swallowed, so it never reaches the SDK that called the handler.
                BuglyLog.e("TownLoginActivity", e.toString());
            }
        }

        @Override
        public void onOffAccountFinished(boolean result, String message) {
            super.onOffAccountFinished(result, message);
            // Only a successful result posts an event. Account off posts 5, and logout posts 4,
            // the same state as a failed login.
            if (result) {
                if (loginViewModel != null) {
                    LOGGER.d(TAG, "onOffAccountFinished...");
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.loginStates = 5;
                    loginViewModel.getLoginStateLiveData().postValue(loginEvent);
                }
            }
        }

        @Override
        public void onLogoutFinished(boolean result, String message) {
            super.onLogoutFinished(result, message);
            if (result) {
                if (loginViewModel != null) {
                    LOGGER.d(TAG, "onLogoutFinished...");
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.loginStates = 4;
                    loginViewModel.getLoginStateLiveData().postValue(loginEvent);
                }
            }
        }
    };

    private void registerLoginCallback() {
        LoginClient.register(loginCallback);
    }

    /**
     * This is written once in call(), before the callback is registered.
     */
    private LoginViewModel loginViewModel;

    /**
     * Toast errors are logged and swallowed, so a failing toast cannot abort the callback that
     * called it.
     */
    public void showToast(String toastStr) {
        try {
            ToastUtils.showToast(ApplicationHolder.getApplication(), toastStr);
        } catch (Exception e) {
            LogUtil2.e(TAG, e);
        }
    }

    public static final String TYPE_OTHER = "0";
    /**
     * This field is static and not final, and it starts as TYPE_OTHER ("0"). Every action log in
     * the callback reads its value at post time, so reassigning it changes the custom param of
     * later logs.
     */
    public static String defaultCustomParam = TYPE_OTHER;
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_FOUR = "4";


    /**
     * This is compared with user.getCode() only in the failed-login branch.
     */
    private static int BIND_FAILED_CODE = 1548;
}
