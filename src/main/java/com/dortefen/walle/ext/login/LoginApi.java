/*
 * Fronts the login module through one router path, login/call, and picks the operation with an
 * integer under the login.command query. Getters pass a query code to queryValue and read a typed
 * value back synchronously, falling back to a default on a non-zero result or a null value.
 * Actions pass a code and an optional request code to sendCommand without reading any reply. Login
 * and binding outcomes arrive later as intents to LoginReceiver instances registered on
 * login/observeLogin, which dispatch by action and match request codes. init registers a
 * preferences provider under the login prefix.
 */
package com.dortefen.walle.ext.login;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PreferencesProviderDispatcher;
import com.dortefen.commons.utils.PublicPreferencesProvider;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.ReceiverCallback;

import java.lang.reflect.Constructor;

public class LoginApi {

    private static final String TAG = "a";

    /**
     * login模块path前缀
     */
    private static final String loginModule = "login";
    /**
     * 统一的调用下沉的path
     */
    private static final String loginCallPath = loginModule + "/call";
    /**
     * 调用下沉时的区分key
     * value为LoginCommand
     */
    private static final String commandKey = "login.command";

    public static final String requestCodeKey = "login.request_code";

    /**
     * In this class, codes below 1000 are only read through queryValue and codes from 1000 up are
     * only sent through sendCommand.
     */
    public static interface LoginCommand {

        int USER_ID_CODE = 0;
        int USER_NAME_CODE = 1;
        int USER_PHONE_CODE = 2;
        int LEGACY_CODE = 3;
        int AVATAR_CODE = 4;
        int LEVEL_CODE = 5;
        int NICKNAME = 6;
        int IS_LOGIN_CODE = 7;
        int WECHAT_BOUND_CODE = 8;
        int PHONE_BOUND_CODE = 9;
        int QQ_BOUND_CODE = 10;
        int FINGER_POINT_CODE = 11;
        int FINGER_POINT_STATE_CODE = 12;

        int LOGOUT_CODE = 1000;
        int LOGIN_CODE = 1001;
        int SOCIAL_BIND_CODE = 1002;
        int SOCIAL_UNBIND_CODE = 1003;
        int PHONE_UNBIND_CODE = 1004;
        int QQ_BIND_CODE = 1005;
        int REFRESH_CODE = 1006;
        int AUTH_CODE = 1007;
        int WX_UNBIND_CODE = 1008;
        int PHONE_BIND_CODE = 1009;
        int WX_AUTH_CODE = 1010;
        int BIND_CHECK_CODE = 1011;
    }

    private static final String resultKey = "login.result";
    public static final String phoneBindSuccessKey = "phone_bind_success";
    public static final String wxUnbindSuccessKey = "wx_unbind_success";
    public static final String authSuccessKey = "auth_success";
    public static final String accessLoginStatePermission = "com.dortefen.permission.ACCESS_LOGIN_STATE";

    private static final int invalidCode = -1;

    private static final String loginServiceName = "login_service";

    private static Context sApplicationContext;

    /**
     * Stores the application context, then loads the provider class by name. It builds the
     * provider through a single-Context constructor, passing the context as given, and registers
     * it under the "login" prefix. Any Throwable, such as a missing class or a failed cast, is
     * logged and swallowed, so only the first line can make init throw, for example on a null
     * context.
     */
    public static void init(@NonNull Context context) {
        sApplicationContext = context.getApplicationContext();
        try {
            // 实例化provider
            Class<?> clazz = Class.forName("com.dortefen.trade.login.LoginPreferenceImpl");
            Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class});
            PreferencesProviderDispatcher loginProvider = (PreferencesProviderDispatcher) constructor.newInstance(new Object[]{context});
            PublicPreferencesProvider.registerProviderDispatcher(loginModule, loginProvider);
        } catch (Throwable e) {
            LOGGER.e(TAG, "register login dispatcher error: ", e);
            e.printStackTrace();
        }
    }

    /**
     * 快速获得用户ID
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空 代表未登录
     * @see #isLogin
     */
    public static String getUserId() {
        // Sends query code 0 and returns the string result, or an empty string when the route
        // fails or carries no value.
        return queryValue(LoginCommand.USER_ID_CODE, "");
    }

    /**
     * 快速获得用户名称
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空 代表未登录
     * @see #isLogin()
     */
    public static String getUserName() {
        return queryValue(LoginCommand.USER_NAME_CODE, "");
    }

    /**
     * 快速获得用户的设备唯一指纹信息
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空 代表未登录
     * @see #isLogin()
     */
    public static String getFingerPoint() {
        return queryValue(LoginCommand.FINGER_POINT_CODE, "");
    }

    @Deprecated
    private static String getLegacyLoginValue() {
        return queryValue(LoginCommand.LEGACY_CODE, "");
    }

    /**
     * 快速获得用户头像地址
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空 代表未登录
     * @see #isLogin()
     */
    public static String getUserAvatar() {
        return queryValue(LoginCommand.AVATAR_CODE, "");
    }

    /**
     * 快速获得用户等级
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空
     * @see #isLogin()
     */
    public static String getUserLevel() {
        return queryValue(LoginCommand.LEVEL_CODE, "");
    }

    /**
     * 快速获得用户昵称
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空
     * @see #isLogin()
     */
    public static String getNickName() {
        return queryValue(LoginCommand.NICKNAME, "");
    }

    /**
     * 快速获得用户手机号码
     * 应避免使用该方法去获得用户的当前状态，因为该方法相比于isLogin方法更不可靠
     *
     * @return 可能为 空
     * @see #isLogin()
     */
    public static String getUserPhone() {
        return queryValue(LoginCommand.USER_PHONE_CODE, "");
    }

    /**
     * 快速判定当前用户的登录状态
     * <p><em>建议使用LoginReceiver配合使用来更准确的获得登录状态</em></p>
     *
     * @return true - 当前处于登录状态，false - 当前未处于登录状态
     * @see #registerReceiver(LoginReceiver)
     */
    public static boolean isLogin() {
        // Returns false both when logged out and when the query fails, so a false here does not
        // tell the two apart.
        return queryValue(LoginCommand.IS_LOGIN_CODE, false);
    }

    /**
     * 快速判定当前用户是否绑定了微信
     *
     * @return true - 绑定了微信，false - 未绑定微信
     */
    public static boolean isWeChatBound() {
        return queryValue(LoginCommand.WECHAT_BOUND_CODE, false);
    }

    /**
     * 快速判定当前用户是否绑定了手机
     *
     * @return true - 绑定了手机，false - 未绑定手机
     */
    public static boolean isPhoneBound() {
        return queryValue(LoginCommand.PHONE_BOUND_CODE, false);
    }

    /**
     * 快速判定当前用户是否绑定了QQ
     *
     * @return true - 绑定了QQ，false - 未绑定QQ
     */
    public static boolean isQQBound() {
        return queryValue(LoginCommand.QQ_BOUND_CODE, false);
    }

    // 获取失败时返回 -1
    public static int getFingerPointState() {
        return queryValue(LoginCommand.FINGER_POINT_STATE_CODE, invalidCode);
    }

    //--------------------------------提供外界触发登录/登出的操作-----------------------------//

    /**
     * 登出
     */
    public static void logout() {
        sendCommand(LoginCommand.LOGOUT_CODE);
    }

    /**
     * 启动Tradeline的登录流程
     *
     * @param requestCode 通过该参数来标记发起登录的请求，可以于广播中通过{@link LoginReceiver#onRequestHit(int, Intent)}得到请求结果
     */
    public static void startTradelineLogin(int requestCode) {
        // Sends code 1001 with requestCode as login.request_code. For example,
        // startTradelineLogin(7) later reaches onRequestHit only on receivers built with 7 among
        // their codes.
        sendCommand(LoginCommand.LOGIN_CODE, requestCode);
    }
    /**
     * 手机绑定
     *
     * @param requestCode 通过该参数来标记发起登录的请求，可以于广播中通过{@link LoginReceiver#onRequestHit(int, Intent)}得到请求结果
     */
    public static void startPhoneBind(int requestCode) {
        sendCommand(LoginCommand.PHONE_BIND_CODE, requestCode);
    }

    public static void startSocialBind(int requestCode) {
        sendCommand(LoginCommand.SOCIAL_BIND_CODE, requestCode);
    }

    public static void startAuthWithCode(int requestCode) {
        sendCommand(LoginCommand.AUTH_CODE, requestCode);
    }

    /**
     * 启动Tradeline的解绑微信流程
     *
     * @param requestCode 通过该参数来标记发起登录的请求，可以于广播中通过{@link LoginReceiver#onRequestHit(int, Intent)}得到请求结果
     */
    public static void startWxUnbind(int requestCode) {
        sendCommand(LoginCommand.WX_UNBIND_CODE, requestCode);
    }

    public static void registerWxAuth() {
        LOGGER.d(TAG, "wxAuth register");
        // Only logs and sends code 1010. On the receiving side, the WX_AUTH action is mapped to
        // onAuthResult.
        sendCommand(LoginCommand.WX_AUTH_CODE);
    }

    public static void startSocialUnbind() {
        sendCommand(LoginCommand.SOCIAL_UNBIND_CODE);
    }

    public static void startPhoneUnbind() {
        sendCommand(LoginCommand.PHONE_UNBIND_CODE);
    }

    /**
     * 启动QQ绑定
     */
    public static void startQQBind() {
        sendCommand(LoginCommand.QQ_BIND_CODE);
    }

    /**
     * 发起绑定检查
     */
    public static void startBindCheck() {
        sendCommand(LoginCommand.BIND_CHECK_CODE);
    }

    /**
     * 刷新登录状态
     */
    public static void refreshLoginState() {
        sendCommand(LoginCommand.REFRESH_CODE);
    }

    /**
     * 侦听登录状态
     */
    public static void registerReceiver(LoginReceiver receiver) {
        LOGGER.d(TAG, "registerReceiver   " + receiver);
        Request request = Request.obtain().setPath("login/observeLogin");
        // This method and unregisterReceiver each build a fresh request for login/observeLogin and
        // pass the receiver itself as the callback.
        WalleRouter.register(request, receiver);
    }

    /**
     * 移除登录状态的侦听器
     */
    public static void unregisterReceiver(LoginReceiver receiver) {
        // Any Exception from unregistering is logged and then ignored.
        try {
            LOGGER.d(TAG, "unregisterReceiver:" + receiver);
            Request request = Request.obtain().setPath("login/observeLogin");
            WalleRouter.unregister(request, receiver);
        } catch (Exception e) {
            LOGGER.e(TAG, "unregisterReceiver failed, ignored");
        }
    }

    ////////////////////////////抽离与login模块交互的机制////////////////////////////
    private static <T> T queryValue(int code, T defaultValue) {
        // Puts the command code on login/call and routes synchronously. The login.result value is
        // returned only when the result code is 0 and the value is non-null; otherwise
        // defaultValue comes back. On a failed route, getFingerPointState therefore returns -1 and
        // isLogin returns false.
        Request request = Request.obtain().setPath(loginCallPath).addQuery(commandKey, code);
        Response response = WalleRouter.route(request);
        if (response.getResultCode() == 0) {
            try {
                //noinspection unchecked
                T result = (T) response.get(resultKey);
                if (result != null) {
                    return result;
                }
            } catch (ClassCastException e) {
                LOGGER.d(TAG, "call error: ", e);
            }
        }
        return defaultValue;
    }

    /**
     * 发送动作指令
     *
     * @param params 第一个元素必须为code，第二个元素可选，为requestCode
     */
    private static void sendCommand(int... params) {
        // A null or empty argument list sends nothing. params[0] goes under login.command and
        // params[1], if present, under login.request_code; later elements are ignored. So
        // sendCommand(1001, 7) routes code 1001 with request code 7.
        if (params == null || params.length < 1) {
            return;
        }
        LOGGER.d(TAG, "exec code: " + params[0]);
        Request request = Request.obtain().setPath(loginCallPath).addQuery(commandKey, params[0]);
        if (params.length > 1)
            request.addQuery(requestCodeKey, params[1]);
        WalleRouter.route(request);
    }

    // ----------------------登录侦听机制---------------------//

    public static final String tradelineLoginAction = "com.dortefen.intent.TradelineLogin";
    /**
     * LoginReceiver.onReceive switches on these action strings; an intent with any other action is
     * dropped.
     */
    public static final String socialBindAction = "com.dortefen.intent.SOCIAL_BIND";
    public static final String phoneBindAction = "com.dortefen.intent.PHONE_BIND";
    public static final String wxAuthAction = "com.dortefen.intent.WX_AUTH";
    public static final String wxUnbindAction = "com.dortefen.intetn.WX_UNBIND";

    /**
     * These extra keys are read from the result intent: the request code and success flag for
     * logins, the success flag for social binds, and the from-provider flag that gates
     * request-code matching.
     */
    public static final String loginSuccessExtra = "login_success";
    public static final String loginCancelledExtra = "login_cancelled_by_user";
    public static final String requestCodeExtra = "request_code";
    public static final String socialBindSuccessExtra = "social_bind_success";
    public static final String fromProviderExtra = "from_content_provider";

    /**
     * 易用的登录观测者
     * <p>
     * 通过{@link LoginApi#registerReceiver(LoginReceiver)} 注册后即可接收登录状态
     * <br/>
     * <p>
     * 主要关注点
     * <ul>
     * <li>{@link #onLoginResult(int, boolean, Intent)}</li>
     * <li>{@link #onRequestHit(int, Intent)}</li>
     * <br/>
     * </ul>
     * <p>
     * 如果一次请求刚好为该接收器服务，则{@link #onRequestHit(int, Intent)}会被调用。
     * 那么意味着requestCode之前和{@link #LoginReceiver(int)}中的是一样的
     * 父类对requestCode以及登录状态进行了判定
     *
     * @see LoginApi#registerReceiver(LoginReceiver)
     */
    public static class LoginReceiver implements ReceiverCallback {

        /**
         * Request codes this receiver answers to. The no-argument constructor leaves this null, so
         * onRequestHit is never called for such a receiver.
         */
        int[] requestCodes;

        public LoginReceiver() {
        }

        public LoginReceiver(int requestCode) {
            requestCodes = new int[]{requestCode};
        }

        /**
         * The array is kept as passed, so changing it afterwards changes which codes match.
         */
        public LoginReceiver(int[] requestCodes) {
            this.requestCodes = requestCodes;
        }

        @Override
        public void onReceive(Context context, Response response) {
            LOGGER.d(TAG, "received broadcast from content provider");
            // Null responses and non-zero result codes are ignored; otherwise the result intent is
            // read from the login.result parcelable.
            if (response == null || response.getResultCode() != 0) {
                return;
            }
            Intent intent = (Intent) response.getParcelable(resultKey);
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Dispatches on the intent's action to one handler per action. Unknown actions fall
            // out of the switch and nothing is called.
            switch (action) {
                case tradelineLoginAction:
                    handleTradelineLogin(intent);
                    break;
                case socialBindAction:
                    handleSocialBind(intent);
                    break;
                case phoneBindAction:
                    handlePhoneBind(intent);
                    break;
                case wxAuthAction:
                    handleAuthResult(intent);
                    break;
                case wxUnbindAction:
                    handleWxUnbind(intent);
                    break;
            }

        }

        private void handleTradelineLogin(@NonNull Intent data) {
            // A missing request_code extra reads as 0, so a receiver whose codes include 0 can
            // match an intent that carried no code.
            int requestCode = data.getIntExtra(requestCodeExtra, 0);
            boolean success = data.getBooleanExtra(loginSuccessExtra, false);
            // onLoginResult runs for every tradeline login intent, success or not, before any
            // matching.
            LoginReceiver.this.onLoginResult(requestCode, success, data);
            // 只有来自ContentProvider且登录成功的结果才按requestCode匹配
            if (data.getBooleanExtra(fromProviderExtra, false) && success && requestCodes != null && requestCodes.length != 0) {
                // Stops at the first match, so duplicates in requestCodes still give one
                // onRequestHit. Example: with codes {3, 7} and an intent carrying request_code 7,
                // login_success true and from_content_provider true, onLoginResult(7, true, ...)
                // runs and then onRequestHit(7, ...).
                for (int cRequestCode : requestCodes) {
                    if (cRequestCode == requestCode) {
                        LOGGER.d(TAG, "hit requestCode：" + cRequestCode);
                        LoginReceiver.this.onRequestHit(requestCode, data);
                        break;
                    }
                }
            }
        }

        private void handleAuthResult(@NonNull Intent data) {
            // Each of these handlers reads one boolean extra, defaulting to false when it is
            // absent, and passes it with the whole intent to the matching callback.
            LoginReceiver.this.onAuthResult(data.getBooleanExtra(authSuccessKey, false), data);
        }

        private void handleWxUnbind(@NonNull Intent data) {
            LoginReceiver.this.onWxUnbindResult(data.getBooleanExtra(wxUnbindSuccessKey, false), data);
        }

        private void handleSocialBind(@NonNull Intent data) {
            LoginReceiver.this.onSocialBindResult(data.getBooleanExtra(socialBindSuccessExtra, false), data);
        }

        private void handlePhoneBind(@NonNull Intent data) {
            LoginReceiver.this.onPhoneBindResult(data.getBooleanExtra(phoneBindSuccessKey, false), data);
        }

        /**
         * 请求登录广播到来时，会将所有的接收器都调用该方法
         *
         * @param requestCode 请求码就是发起一次请求时携带的请求码
         * @param success     是否登录成功
         * @param data        该回调携带Parcelable对象，key和参数在{@link LoginApi}中定义
         * @see #onRequestHit(int, Intent)
         */
        public void onLoginResult(int requestCode, boolean success, Intent data) {
        }

        /**
         * These result callbacks are empty by default; a subclass overrides only the outcomes it
         * needs.
         */
        public void onSocialBindResult(boolean success, Intent data) {
        }

        public void onPhoneBindResult(boolean success, Intent data) {
        }

        public void onWxUnbindResult(boolean success, Intent data) {
        }

        public void onAuthResult(boolean success, Intent data) {

        }

        /**
         * 一次有效的请求会将携带的参数广播出来 其中requestCode用于区分是否为自己发起的请求
         *
         * @param requestCode 与请求{@link LoginApi#startTradelineLogin(int)}是同一个requestCode
         * @param data        该回调携带Parcelable对象，key和参数在{@link LoginApi}中定义
         */
        @Deprecated
        public void onRequestHit(int requestCode, Intent data) {
        }
    }

}
