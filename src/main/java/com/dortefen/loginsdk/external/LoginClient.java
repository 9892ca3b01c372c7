/*
 * Static entry point of the login SDK. Listeners live in one synchronized list, and every dispatch
 * loop iterates a copy taken by getCallbacks. User state is read from AccountStore, and the getter
 * overloads that take only a Context ignore it. Passport requests go through post, which builds a
 * WuBaRequest POST parsed into PassportCommonBean; a PassportCallback subclass folds success,
 * error and cancel into one done call that updates AccountStore and notifies listeners. The
 * carrier one-tap helpers obtain a BaseOperator, check it, and report every outcome through answer
 * into a GatewayInfoBean.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.internal.AccountStore;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.device.DeviceFingerPoint;
import com.dortefen.loginsdk.network.RequestBuilder;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.router.Router;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.operator.BaseOperator;
import com.dortefen.xxzl.ianus.fastlogin.operator.OperatorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login SDK's public face: launch login screens by operate code, query the signed-in user,
 * and run the passport requests that need no screen. Results go to the registered callbacks.
 */
public class LoginClient {
    private static final String TAG = "LoginClient";
    /**
     * Guarded by its own monitor in register, unregister and getCallbacks. Listeners are notified
     * in the order they registered.
     */
    private static final List<LoginCallback> CALLBACKS = new ArrayList<>();

    public interface IGatewayCallBack {
        void onGatewayCallBack(GatewayInfoBean gatewayInfoBean);
    }

    // ---- callbacks ----

    public static void register(LoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (CALLBACKS) {
            // A listener registered twice is kept once, so it is never notified twice.
            if (!CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
    }

    public static void unregister(LoginCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    public static List<LoginCallback> getCallbacks() {
        synchronized (CALLBACKS) {
            // Returns a snapshot, so dispatch loops run without the lock and are unaffected by
            // register or unregister calls made from inside a listener.
            return new ArrayList<>(CALLBACKS);
        }
    }

    /** Saves the user of a successful login and tells every callback. */
    public static void dispatchLogin(boolean success, String msg, PassportCommonBean passport, LoginSDKBean bean) {
        // Only a successful answer with a body is saved; failures still reach the listeners below.
        if (success && passport != null) {
            AccountStore.save(passport);
        }
        for (LoginCallback cb : getCallbacks()) {
            cb.onLogin58Finished(success, msg, bean);
            cb.onLoginFinished(success, msg, bean);
        }
    }

    // ---- screens ----

    public static void launch(Context context, int operate) {
        // Wraps the bare operate code in a Request with no other settings.
        launch(context, new Request.Builder().setOperate(operate).create());
    }

    public static void launch(Context context, Request request) {
        // A null context or request is dropped silently.
        if (context == null || request == null) {
            return;
        }
        Router.get().route(context, request);
    }

    // ---- user state ----

    public static boolean isLogin() {
        // Signed in means a user id and a PPU are both stored; if either is empty, the user counts
        // as signed out.
        return !TextUtils.isEmpty(AccountStore.get(AccountStore.USER_ID))
                && !TextUtils.isEmpty(AccountStore.get(AccountStore.PPU));
    }

    public static boolean isLogin(Context context) {
        return isLogin();
    }

    public static String getUserID() {
        return AccountStore.get(AccountStore.USER_ID);
    }

    public static String getUserID(Context context) {
        return getUserID();
    }

    public static String doGetUserIDOperate(Context context) {
        return getUserID();
    }

    public static String getPPU(String defaultValue) {
        String ppu = AccountStore.get(AccountStore.PPU);
        // An empty or null stored PPU gives defaultValue.
        return TextUtils.isEmpty(ppu) ? defaultValue : ppu;
    }

    /** The named login ticket; the passport issues one PPU, valid for every cookie domain. */
    public static String getTicket(String domain, String name) {
        // The name match ignores case. domain is not used, and any other name yields an empty
        // string.
        if ("PPU".equalsIgnoreCase(name)) {
            return AccountStore.get(AccountStore.PPU);
        }
        return "";
    }

    public static String getTicket(Context context, String domain, String name) {
        return getTicket(domain, name);
    }

    public static String getUserName() {
        return AccountStore.get(AccountStore.USER_NAME);
    }

    public static String getUserName(Context context) {
        return getUserName();
    }

    public static String getNickname() {
        return AccountStore.get(AccountStore.NICK_NAME);
    }

    public static String getNickname(Context context) {
        return getNickname();
    }

    public static String getUserHeaderImageUrl() {
        return AccountStore.get(AccountStore.HEAD_URL);
    }

    public static String getUserHeaderImageUrl(Context context) {
        return getUserHeaderImageUrl();
    }

    public static String getUserPhone() {
        return AccountStore.get(AccountStore.MOBILE);
    }

    public static String getUserPhone(Context context) {
        return getUserPhone();
    }

    public static String getGender() {
        return AccountStore.get(AccountStore.GENDER);
    }

    public static String getFingerPoint() {
        return DeviceFingerPoint.getFingerPoint();
    }

    public static boolean isPhoneBound() {
        // Bound means a non-empty stored mobile number.
        return !TextUtils.isEmpty(getUserPhone());
    }

    public static boolean isPhoneBound(Context context) {
        return isPhoneBound();
    }

    public static boolean isWeChatBound() {
        return AccountStore.getBoolean(AccountStore.WX_BOUND);
    }

    public static boolean isWeChatBound(Context context) {
        return isWeChatBound();
    }

    public static boolean isQQBound() {
        return AccountStore.getBoolean(AccountStore.QQ_BOUND);
    }

    public static boolean isQQBound(Context context) {
        return isQQBound();
    }

    public static boolean doGetPhoneBindStatOperate(Context context) {
        return isPhoneBound();
    }

    public static boolean doGetWXBindStatOperate(Context context) {
        return isWeChatBound();
    }

    public static boolean doGetQQBindStatOperate(Context context) {
        return isQQBound();
    }

    /** Extra parameters sent with every passport request (device ids and the like). */
    public static void setReqExtendParams(Map<String, String> params) {
        WuBaRequest.setExtendParams(params);
    }

    public static void getUserBiometricByUid(String uid, ICallback<UserBiometricBean> callback) {
        DatabaseManager.getInstance().getUserBiometricByUid(uid, callback);
    }

    // ---- passport requests ----

    private static void post(String url, Map<String, String> params, ResponseCallback<PassportCommonBean> callback) {
        RequestBuilder<PassportCommonBean> builder = new WuBaRequest.PostBuilder<PassportCommonBean>(url);
        builder.addParams(params).setParser(new ResponseParser<PassportCommonBean>() {
            @Override
            public PassportCommonBean parser(String json) {
                return PassportCommonBean.parse(json);
            }
        }).setCallback(callback).build().execute();
    }

    /**
     * Builds the SDK bean for the given operate code; callers also pass the null bean left by an
     * error or a cancel.
     */
    private static LoginSDKBean bean(PassportCommonBean passport, int operate) {
        return LoginSDKBeanParser.getLoginSDKBean(passport, new Request.Builder().setOperate(operate).create());
    }

    private abstract static class PassportCallback implements ResponseCallback<PassportCommonBean> {
        abstract void done(boolean success, String msg, PassportCommonBean bean);

        @Override
        public void onSuccess(PassportCommonBean response) {
            // A parsed response counts as success only if isSucc says so; a null response is a
            // failure with an empty message.
            done(response != null && response.isSucc(), response == null ? "" : response.getMsg(), response);
        }

        @Override
        public void onError(Exception e) {
            // No response exists here, so bean is null; checkPPU relies on that null to tell a
            // transport failure from a passport refusal.
            done(false, "网络不可用,请检查网络!", null);
        }

        @Override
        public void onCancel() {
            done(false, "请求取消", null);
        }
    }

    /** Checks the saved ticket with the passport; an invalid one signs the user out. */
    public static void checkPPU(boolean clearWhenInvalid) {
        final boolean clear = clearWhenInvalid;
        // Without a stored login nothing is sent and no listener is called.
        if (!isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ppu", AccountStore.get(AccountStore.PPU));
        post(ApiUrls.getCheckPPUUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                // Clears only when the passport answered and refused. A network error or cancel
                // leaves bean null, so the user stays signed in.
                if (!success && bean != null && clear) {
                    AccountStore.clear();
                }
                LoginSDKBean sdkBean = bean(bean, 0);
                for (LoginCallback cb : getCallbacks()) {
                    cb.onCheckPPUFinished(success, msg, sdkBean);
                }
            }
        });
    }

    public static void requestUserInfo(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", getUserID());
        post(ApiUrls.getUserInfoUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                // Only a successful answer overwrites the stored user; listeners get the result
                // either way.
                if (success) {
                    AccountStore.save(bean);
                }
                LoginSDKBean sdkBean = bean(bean, 0);
                for (LoginCallback cb : getCallbacks()) {
                    cb.onFetchUserInfoFinished(success, msg, sdkBean);
                }
            }
        });
    }

    public static boolean requestPhoneCodeForLogin(Context context, String phone) {
        // An empty number returns false and sends nothing. A true result means only that the
        // request was sent; the outcome arrives through onSMSCodeSendFinished.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", "0");
        post(ApiUrls.getPhoneCodeUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                // Without a response the code is -1 and the token is empty.
                int code = bean == null ? -1 : bean.getCode();
                String token = bean == null ? "" : bean.getTokenCode();
                for (LoginCallback cb : getCallbacks()) {
                    cb.onSMSCodeSendFinished(success, msg, code, token);
                }
            }
        });
        return true;
    }

    public static boolean requestLoginWithPhone(Context context, String phone, String code, String token) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // A null token is sent as an empty string.
        params.put("tokencode", token == null ? "" : token);
        post(ApiUrls.getPhoneLoginUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                // Routed through dispatchLogin, so phone login and password login save the user
                // and notify listeners the same way; only the operate code given to bean differs.
                dispatchLogin(success, msg, bean, bean(bean, 21));
            }
        });
        return true;
    }

    public static boolean requestLoginWithAccountPassword(Context context, String userName, String password) {
        // Either field empty returns false and sends nothing.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        post(ApiUrls.getLoginUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                dispatchLogin(success, msg, bean, bean(bean, 35));
            }
        });
        return true;
    }

    /** Unbinds a social account; 26 is WeChat. */
    public static void requestThirdUnbind(Context context, final int operate) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(operate));
        post(ApiUrls.getThirdUnbindUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                // Any successful code other than 26 clears the QQ flag; a failure leaves both
                // flags unchanged.
                if (success && operate == 26) {
                    AccountStore.putBoolean(AccountStore.WX_BOUND, false);
                } else if (success) {
                    AccountStore.putBoolean(AccountStore.QQ_BOUND, false);
                }
                for (LoginCallback cb : getCallbacks()) {
                    cb.onUnbindThird(success, msg);
                }
            }
        });
    }

    /** Signs out locally at once, tells the passport, and reports to the callbacks. */
    public static void logoutAccount() {
        Map<String, String> params = new HashMap<>();
        // The ticket is read before clear wipes it, so the logout request still carries it.
        params.put("ppu", AccountStore.get(AccountStore.PPU));
        AccountStore.clear();
        // The passport's answer is only logged; listeners are told of success below without
        // waiting for it.
        post(ApiUrls.getLogoutUrl(), params, new PassportCallback() {
            @Override
            void done(boolean success, String msg, PassportCommonBean bean) {
                LOGGER.d(TAG, "logout reported: " + success);
            }
        });
        // Fires before the listener loop and reports success whatever the request's outcome.
        LoginEventDispatcher.dispatch(LoginEventDispatcher.EVENT_LOGOUT, true, "退出成功", null);
        for (LoginCallback cb : getCallbacks()) {
            cb.onLogoutFinished(true, "退出成功");
        }
    }

    public static void logoutAccount(Context context) {
        logoutAccount();
    }

    // ---- carrier one-tap ----

    private static BaseOperator operator() {
        // No operator can be obtained before LoginConfig.appContext is set.
        if (LoginConfig.appContext == null) {
            return null;
        }
        BaseOperator operator = OperatorManager.getInstance().getOperator(LoginConfig.appContext);
        if (operator != null) {
            // init runs every time, because each call makes a fresh lookup.
            operator.init(LoginConfig.appContext);
        }
        return operator;
    }

    /** Fills the bean from a carrier answer (code 0 and a JSON payload on success). */
    private static void answer(IGatewayCallBack callBack, GatewayInfoBean info, int code, String msg,
                               Object payload, Bundle bundle, boolean login) {
        info.setCode(code);
        info.setMsg(msg);
        // The session id comes from the carrier bundle when it is present; otherwise the bean
        // keeps the one it had.
        if (bundle != null && bundle.getString("sessionId") != null) {
            info.setSessionId(bundle.getString("sessionId"));
        }
        // The payload is read only on code 0. For login it is kept as raw text; for prefetch it is
        // parsed as JSON for phone and operator.
        if (code == 0 && payload != null) {
            if (login) {
                info.setData(String.valueOf(payload));
            } else {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(String.valueOf(payload));
                    info.setPhone(json.optString("phone", null));
                    // A missing operator key keeps the bean's current operator.
                    info.setOperator(json.optInt("operator", info.getOperator()));
                } catch (Exception e) {
                    // Unparseable JSON turns a carrier success into code -1 with a fixed message.
                    info.setCode(-1);
                    info.setMsg("运营商返回数据异常");
                }
            }
        }
        // With a null callback the bean is filled but no one is told.
        if (callBack != null) {
            callBack.onGatewayCallBack(info);
        }
    }

    /**
     * Returns true after the failure has already been reported, so callers only need to return.
     * The two checks give separate codes for no operator and for an unsupported service.
     */
    private static boolean unavailable(BaseOperator operator, GatewayInfoBean info, IGatewayCallBack callBack) {
        if (operator == null) {
            answer(callBack, info, GatewayInfoBean.CODE_NO_OPERATOR, "未获取到运营商", null, null, false);
            return true;
        }
        if (!operator.isSupported(1)) {
            answer(callBack, info, GatewayInfoBean.CODE_FORBID, "一键登录服务不可用", null, null, false);
            return true;
        }
        return false;
    }

    /** Asks the carrier for the masked number of this SIM; code 0 and the number on success. */
    public static void prefetchPhoneInfo(final IGatewayCallBack callBack) {
        // A new bean for each call; answer fills it and hands it to the callback.
        final GatewayInfoBean info = new GatewayInfoBean();
        BaseOperator operator = operator();
        if (unavailable(operator, info, callBack)) {
            return;
        }
        operator.requestPhoneInfo("", new IanusV2CallBack() {
            @Override
            public void onResult(int code, String msg, Object payload, Bundle bundle) {
                answer(callBack, info, code, msg, payload, bundle, false);
            }
        }, 8);
    }

    /** Gets the carrier login payload for the prefetched number. */
    public static void fetchPhoneInfo(final GatewayInfoBean info, final IGatewayCallBack callBack) {
        // Reuses the caller's bean, so the phone and session id already in it feed the request; a
        // null bean is replaced by a fresh empty one.
        final GatewayInfoBean target = info == null ? new GatewayInfoBean() : info;
        BaseOperator operator = operator();
        if (unavailable(operator, target, callBack)) {
            return;
        }
        // The session id travels to the operator in a Bundle under the key sessionId.
        Bundle save = new Bundle();
        save.putString("sessionId", target.getSessionId());
        operator.requestLogin(target.getPhone(), new IanusV2CallBack() {
            @Override
            public void onResult(int code, String msg, Object payload, Bundle bundle) {
                // login is true here, so the payload is stored as raw text in data rather than
                // parsed.
                answer(callBack, target, code, msg, payload, bundle, true);
            }
        }, save, 8);
    }
}
