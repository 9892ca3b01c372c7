/*
 * Serves the biometric bridge calls made by a web page. Each public method reads a
 * WNBridgeRequest, checks device support, reads stored per-user data, or runs an open, verify or
 * close operation through BiometricPresenter, and then answers through the given BridgeResponder.
 * Support checks go from getBiometricSupport or getBiometricSupportWithUser to callbackSupport and
 * then to respondSupport, which builds a code/data/msg JSON envelope; the "WithUser" path also
 * adds the logged-in user's stored biometric type when one is found. Operations end in callBackH5,
 * which forwards the server's JSON or a code/msg object built from the result bean.
 */
package com.dortefen.loginsdk.webview.biometric;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.webview.bridge.BridgeResponder;
import com.dortefen.loginsdk.webview.bridge.WNBridgeRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生物识别H5协议的业务逻辑
 */
public class BiometricHybridLogic {

    private static final String TAG = "BiometricHybridLogic";
    /**
     * Replaced on each biometricOperate call with a presenter bound to the responder's activity;
     * nothing else in this class reads it.
     */
    private BiometricPresenter biometricPresenter;

    /**
     * 判断设备生物识别支持性
     */
    public void getBiometricSupport(@NonNull WNBridgeRequest request, BridgeResponder responder) {
        // canDoBiometric returns a pair whose first value says whether the device can use
        // biometrics. When it is true, the second value is parsed as an integer type; otherwise
        // the second value is a reason text that is passed back as msg.
        Pair<Boolean, String> p = BiometricPresenter.canDoBiometric();
        if (p.first) {
            try {
                // A non-numeric second value, such as "face", throws NumberFormatException, which
                // is caught below and reported as a -1 error instead of a support envelope.
                int biometricType = Integer.parseInt(p.second);
                callbackSupport(biometricType, 0, "", false, request, responder);
            } catch (Exception e) {
                LOGGER.d(TAG, "getBiometricSupport:", e);
                responder.respondError(request,-1,"\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301");
            }
            return;
        }

        LOGGER.d(TAG, "getBiometricSupport:" + p.second);
        // An unsupported device still gets a normal respond, not respondError, with type 0, code
        // -1 and the reason as msg, so the page reads the same envelope shape in both cases.
        callbackSupport(0, -1, p.second, false, request, responder);
    }

    /**
     * With getUser false the response is built at once. With getUser true the stored record is
     * looked up asynchronously and the response is sent from its callback, so this method returns
     * before the page gets an answer.
     */
    private void callbackSupport(int biometricType, int code, String msg, boolean getUser, WNBridgeRequest request, BridgeResponder responder){
        if(getUser){
            String uid = LoginClient.getUserID();
            LOGGER.d(TAG, "callbackSupport:userId :" + uid);
            // With no user id or no login session, no user data is added, but the support part is
            // still returned.
            if(TextUtils.isEmpty(uid) || !LoginClient.isLogin()){
                respondSupport(biometricType, code, msg, null, request, responder);
                return;
            }
            LoginClient.getUserBiometricByUid(uid, new ICallback<UserBiometricBean>() {
                @Override
                public void call(UserBiometricBean result) {
                    if(null != result){
                        LOGGER.d(TAG, "callbackSupport:"+"getUserBiometricByUid");
                        JSONObject userBiometricData = new JSONObject();
                        try {
                            // Only the stored biometric type is exposed here, not the full record;
                            // if put fails, an empty object is sent as user_biometric_data.
                            userBiometricData.put("biometric_type",result.getBiometricType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respondSupport(biometricType, code, msg,userBiometricData, request, responder);
                    }else{
                        LOGGER.d(TAG, "callbackSupport:"+"getUserBiometricByUid\uff1a result  is  null");
                        respondSupport(biometricType, code, msg,null, request, responder);
                    }
                }
            });
        }else{
            respondSupport(biometricType, code, msg,null, request, responder);
        }
    }

    /**
     * Builds
     * {"code":code,"data":{"biometric_support_data":{"type":type},"user_biometric_data":{...}},"msg":msg},
     * leaving out the user entry when userBiometricData is null. For example, an unsupported
     * device yields code -1, type 0 and the reason text as msg.
     */
    private void respondSupport(int type, int code, String msg, JSONObject userBiometricData, WNBridgeRequest request, BridgeResponder responder) {
        JSONObject dataObject = new JSONObject();
        JSONObject result = new JSONObject();
        JSONObject biometricObject = new JSONObject();
        try {
            dataObject.put("type", type);
            result.put("biometric_support_data",dataObject);
            if(userBiometricData != null){
                result.put("user_biometric_data", userBiometricData);
            }
            biometricObject.put("code", code);
            biometricObject.put("data", result);
            biometricObject.put("msg", msg);
            responder.respond(request,biometricObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, the page's callback still runs, receiving error -1.
            responder.respondError(request,-1,"\u8bbe\u5907\u6682\u4e0d\u652f\u6301");
        }
    }

    /**
     * 查询生物识别信息
     */
    public void getUserBiometric(@NonNull WNBridgeRequest request, BridgeResponder responder) {
        // userId is required; a missing key or an empty string gets error -4 with ErrorCode's
        // message, and the database is not read.
        String uid = request.hasParams("userId")?request.getStringParams("userId"):null;
        if(TextUtils.isEmpty(uid)){
            responder.respondError(request,-4,ErrorCode.getErrorMsg(-4));
            return;
        }
        DatabaseManager.getInstance().getUserBiometricByUid(uid, new ICallback<UserBiometricBean>() {
            @Override
            public void call(UserBiometricBean result) {
                if(null != result){
                    JSONObject bioObject = new JSONObject();
                    JSONObject dataObject = new JSONObject();
                    try {
                        bioObject.put("code", 0);
                        JSONObject obj = new JSONObject();
                        // The bean's own encode serialises the whole record into
                        // user_biometric_data, so every field it writes reaches the page.
                        result.encode(obj);
                        dataObject.put("user_biometric_data",obj);
                        bioObject.put("data", dataObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responder.respond(request,bioObject.toString());
                }else{
                    // When no record is stored for the id, error -1 is returned.
                    responder.respondError(request,-1,"\u6ca1\u6709\u76f8\u5173\u6570\u636e");
                }
            }
        });
    }

    /**
     * 开启、关闭、校验：生物识别
     */
    public void biometricOperate(@NonNull WNBridgeRequest request, BridgeResponder responder) {
        // Missing operate or type values default to -1. operate selects 0 for open, 1 for verify
        // and 2 for close; any other value, including -1, falls through to the -4 parameter error.
        int operate = request.hasParams("operate") ? request.getIntParams("operate") : -1;
        int type = request.hasParams("type") ? request.getIntParams("type") : -1;
        // The page's token parameter is passed as the token for open and verify; openToken is used
        // only by verify.
        String result = request.hasParams("token") ? request.getStringParams("token") : null;
        String openToken = request.hasParams("openToken") ? request.getStringParams("openToken") : null;
        // getActivity returns null when the web view has no Activity context or has been cleared,
        // and the presenter is built with that value anyway.
        biometricPresenter = new BiometricPresenter(responder.getActivity());
        if (operate == 0) {
            biometricPresenter.biometricOpen(type, result, null, new ICallback<PassportCommonBean>() {
                @Override
                public void call(PassportCommonBean data) {
                    if(null != data && data.isSucc()){
                        // Only a successful open sets the login-guide biometric flag on the user
                        // instance; the page gets the result either way.
                        UserCenter.getUserInstance().setLoginGuideBiometric(true);
                    }
                    callBackH5(request,responder,data);
                }

                @Override
                public void error(Throwable e) {
                    super.error(e);
                    responder.respondError(request,-1,"\u5f00\u542f\u5931\u8d25");
                }
            });

        } else if (operate == 1) {
            // Verify passes the fixed value 3 as its first argument and does not use the page's
            // type parameter.
            biometricPresenter.biometricVerify(3, result, openToken, null, new ICallback<PassportCommonBean>() {
                @Override
                public void call(PassportCommonBean data) {
                    callBackH5(request,responder,data);
                }

                @Override
                public void error(Throwable e) {
                    super.error(e);
                    responder.respondError(request,-1,"\u9a8c\u8bc1\u5931\u8d25");
                }
            });

        } else if (operate == 2) {
            // Close acts on the id of the currently logged-in user, not on any id sent by the
            // page, and passes the fixed value 1 to closeBiometric.
            String uid = LoginClient.getUserID();
            LOGGER.d(TAG, "biometricOperate:userid" + uid);
            BiometricPresenter.BiometricCloseHelper helper = new BiometricPresenter.BiometricCloseHelper();
            helper.closeBiometric(1, uid, null, new ICallback<PassportCommonBean>() {
                @Override
                public void call(PassportCommonBean data) {
                    callBackH5(request,responder,data);
                }

                @Override
                public void error(Throwable e) {
                    super.error(e);
                    responder.respondError(request,-1,"\u5173\u95ed\u5931\u8d25");
                }
            });
        } else {
            LOGGER.d(TAG, "biometricOperate:\u53c2\u6570\u5339\u914d\u4e0d\u4e0a\uff0c\u53c2\u6570\u975e\u6cd5");
            responder.respondError(request, -4, ErrorCode.getErrorMsg(-4));
        }
    }

    /**
     * Null data gives error -1. Otherwise the server's raw JSON string is forwarded unchanged when
     * present; when it is empty, a {"code","msg"} object is built from the bean. respond then adds
     * the version and tranParams fields.
     */
    private void callBackH5(@NonNull WNBridgeRequest request, BridgeResponder responder,PassportCommonBean data){
        if (data == null) {
            LOGGER.d(TAG, "callBackH5: data is null");
            responder.respondError(request, -1, ErrorCode.getErrorMsg(-1));
            return;
        }
        String json = data.getJsonResult();
        if (TextUtils.isEmpty(json)) {
            LOGGER.d(TAG, "callBackH5: json is null");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", data.getCode());
                jsonObject.put("msg", data.getMsg());
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        responder.respond(request, json);
    }

    /**
     * 判断设备生物识别支持性，并附带当前登录用户的生物识别信息
     */
    public void getBiometricSupportWithUser(WNBridgeRequest request, BridgeResponder responder) {
        // Works like getBiometricSupport except that callbackSupport runs with getUser true, so
        // the logged-in user's stored type is added when found.
        Pair<Boolean, String> p = BiometricPresenter.canDoBiometric();
        if (p.first) {
            try {
                int biometricType = Integer.parseInt(p.second);
                callbackSupport(biometricType, 0, "", true, request, responder);
            } catch (Exception e) {
                LOGGER.d(TAG, "getBiometricSupport:", e);
                responder.respondError(request,-1,"\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301");
            }
            return;
        }

        LOGGER.d(TAG, "getBiometricSupport:" + p.second);
        callbackSupport(0, -1, p.second, true, request, responder);
    }
}
