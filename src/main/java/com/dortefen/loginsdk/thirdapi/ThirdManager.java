/*
 * Runs social sign-in for an operate code in two steps: get an authorisation from the platform
 * client, then post it to the passport's third-login URL. The paths end in fail or in submit's
 * response handler, which send the result through LoginRequestUtils.dispatchResult and then, if
 * given, the IThirdLoginCallback. WeChat code 43 ends earlier, returning the raw auth code with no
 * passport call. Successful binds and unbinds update stored bind states; other successes raise a
 * login event.
 */
package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.AccountStore;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.thirdapi.qqauth.IQQAuthCallback;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.IWeiboAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboAuthInfoBean;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;

/**
 * Social sign-in by operate code: gets the authorisation from WeChat (10 bind, 11 login, 26
 * unbind, 43 auth code only), QQ (24) or Weibo (25), hands it to the passport, and reports the
 * result to the callbacks of the request type.
 */
public class ThirdManager {
    private static final ThirdManager INSTANCE = new ThirdManager();

    public static ThirdManager getInstance() {
        return INSTANCE;
    }

    public void handleThirdRequest(final Request request, final IThirdLoginCallback callback) {
        // The third type is read once from the request and reused by every async callback below.
        final String type = ThirdUtils.getThirdType(request);
        switch (request.getOperate()) {
            case 24:
                QQAuthClient.getAuthInfo(new IQQAuthCallback() {
                    @Override
                    public void onAuthFinished(int code, String msg, QQAuthInfoBean authInfo) {
                        // Code 1 becomes the cancel text; any other failure, or code 0 with a null
                        // info, passes the client's own message on.
                        if (code == 0 && authInfo != null) {
                            submit(request, type, ThirdUtils.generateQQbeanInfo(authInfo), callback);
                        } else {
                            fail(request, code == 1 ? "取消授权" : msg, callback);
                        }
                    }
                });
                break;
            case 25:
                WeiboSignInAuth.authorize(new IWeiboAuth.IWeiboAuthCalback() {
                    @Override
                    public void onWeiBoAuthFinished(int code, String msg, WeiboAuthInfoBean info) {
                        if (code == 0 && info != null) {
                            // The passport gets the Weibo user id and token joined by "|", e.g.
                            // "123|abc".
                            submit(request, type, info.uid + "|" + info.accessToken, callback);
                        } else {
                            fail(request, code == 1 ? "取消授权" : msg, callback);
                        }
                    }
                });
                break;
            default:
                // The operate code goes out as the WeChat state string, so code 11 sends "11".
                // Every operate other than 24 or 25 takes this branch.
                WXAuth.auth(String.valueOf(request.getOperate()), new IWXAuth.Callback() {
                    @Override
                    public void onResult(int code, String authCode, String state) {
                        if (code != 0) {
                            // Code 1 is a cancel, 4 a missing WeChat app, and anything else gets
                            // the generic failure text.
                            fail(request, code == 1 ? "取消授权" : code == 4 ? "未安装微信" : "微信授权失败", callback);
                        } else if (request.getOperate() == 43) {
                            // The one-time code itself is the message of a successful result, and
                            // no bean is built.
                            LoginRequestUtils.dispatchResult(43, true, authCode, null);
                            if (callback != null) {
                                callback.onFinish(true, authCode);
                            }
                        } else {
                            submit(request, type, authCode, callback);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Failures build their bean from a null response and the request.
     */
    private static void fail(Request request, String msg, IThirdLoginCallback callback) {
        LoginRequestUtils.dispatchResult(request.getOperate(), false, msg,
                LoginSDKBeanParser.getLoginSDKBean(null, request));
        if (callback != null) {
            callback.onFinish(false, msg);
        }
    }

    /** Sends the authorisation to the passport: login, bind or unbind by the operate code. */
    private static void submit(final Request request, final String type, String authData, final IThirdLoginCallback callback) {
        // Kept final so the response callback can tell login from bind or unbind.
        final int operate = request.getOperate();
        new WuBaRequest.PostBuilder<PassportCommonBean>(ApiUrls.getThirdLoginUrl())
                .addParam("type", type == null ? "" : type)
                .addParam("operate", String.valueOf(operate))
                .addParam("auth", authData == null ? "" : authData)
                .setParser(new ResponseParser<PassportCommonBean>() {
                    @Override
                    public PassportCommonBean parser(String json) {
                        return PassportCommonBean.parse(json);
                    }
                }).setCallback(new ResponseCallback<PassportCommonBean>() {
                    @Override
                    public void onSuccess(PassportCommonBean response) {
                        // A null response counts as failure with an empty message.
                        boolean ok = response != null && response.isSucc();
                        String msg = response == null ? "" : response.getMsg();
                        if (ok) {
                            AccountStore.save(response);
                            // Code 10 binds and 26 unbinds. True for 10 and false for 26 goes both
                            // to the bind state of this type and to AccountStore's WX_BOUND flag.
                            if (operate == 10 || operate == 26) {
                                ThirdUtils.saveThirdBindStatus(type, operate == 10);
                                AccountStore.putBoolean(AccountStore.WX_BOUND, operate == 10);
                            } else {
                                LoginEventDispatcher.dispatch(LoginEventDispatcher.EVENT_LOGIN, true, msg, response);
                            }
                        }
                        // Runs on failure too, so every parsed response reaches both the result
                        // dispatch and the callback.
                        LoginRequestUtils.dispatchResult(operate, ok, msg, LoginSDKBeanParser.getLoginSDKBean(response, request));
                        if (callback != null) {
                            callback.onFinish(ok, msg);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Every network error gets the same fixed text, whatever the exception.
                        fail(request, "网络不可用,请检查网络!", callback);
                    }

                    // A cancelled request reports nothing: neither the result dispatch nor the
                    // callback runs.
                    @Override
                    public void onCancel() {
                    }
                }).build().execute();
    }
}
