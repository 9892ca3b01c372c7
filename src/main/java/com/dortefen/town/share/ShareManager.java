/*
 * Connects the share SDK to this app's services: init hands WubaShareInitializer one object each
 * for settings, result callbacks, storage, action logging, navigation, IM contact loading,
 * dialogs, crash reporting and lifecycle, all built as instance fields. Those objects share
 * mutable state in this instance: the current share dialog, the loading dialog and the pending IM
 * contacts callback. While the share dialog is visible, the login listener is registered, and
 * dismissing the dialog unregisters it and the contacts receiver. Contacts are loaded by routing
 * an "im/getTalks" request whose reply is parsed into beans and handed to the stored callback, and
 * share-state changes are turned into action logs.
 */
package com.dortefen.town.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.ActivityLifeCycleFactory;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.rx.RxDataManager;
import com.dortefen.share.activity.IMContactsBean;
import com.dortefen.share.api.AsyncDataCallback;
import com.dortefen.share.api.DialogBridge;
import com.dortefen.share.api.IActivityLifeCycle;
import com.dortefen.share.api.IActivityLifeCycleInstanceBuilder;
import com.dortefen.share.api.ICrashHandler;
import com.dortefen.share.api.IMDataLoader;
import com.dortefen.share.api.IShareCallback;
import com.dortefen.share.api.IShareJump;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStateChangeCallBack;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.IUIAgent;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.minipro.MiniProParseException;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.ResponseReceiver;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wubacomponentapi.log.WebActionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareManager {
    /**
     * Passed to both the app-login and social-bind starts; onLoginResult forwards only login
     * results carrying this code, while bind results are forwarded without a code check.
     */
    private static final int loginRequestCode = 10001;

    /**
     * Construction is only possible through createInstance.
     */
    private ShareManager() {

    }

    /**
     * Returns a new instance on each call, each with its own dialog and contacts-callback state;
     * nothing is cached here.
     */
    public static ShareManager createInstance() {
        return new ShareManager();
    }

    /**
     * All delegates passed here are instance fields assigned during construction, so they are
     * already set when init runs; the mini program white list is switched off before the other
     * settings are applied.
     */
    public void init(Context context) {
        WubaShareInitializer.instance()
                .init(context)
                .enableMiniProgramWhiteList(false)
                .setShareSettings(settings)
                .setShareCallback(shareCallback)
                .setNetWork(new ShareNetWork())
                .setShareStorage(shareStorage)
                .addIShareStateChangeCallBack(shareStateCallback)
                .setActionLog(actionLog)
                .setJump(shareJump)
                .setImDataLoader(imDataLoader)
                .setUiAgent(uiAgent)
                .setCrashHandler(crashHandler)
                .setActivityLifeCycleInstanceBuilder(new IActivityLifeCycleInstanceBuilder() {
                    @Override
                    public IActivityLifeCycle newInstance() {
                        // Each call wraps a newly created factory object, so lifecycle instances
                        // are never shared between callers.
                        return new ActivityLifeCycleDelegate(ActivityLifeCycleFactory.create());
                    }
                });
    }

    /**
     * Key and app-id getters return constants, while the user id, login state and WeChat binding
     * are read from LoginApi on every call, so they reflect the current session rather than the
     * state at init.
     */
    private final IShareSettings settings = new IShareSettings() {
        @Override
        public String getWxAppId() {
            return WubaSettingCommon.CONSUMER_KEY_WEIXIN;
        }

        @Override
        public String getQQApiKey() {
            return WubaSettingCommon.QQ_API_KEY;
        }

        @Override
        public String getSinaAppKey() {
            return WubaSettingCommon.CONSUMER_KEY_SINA;
        }

        @Override
        public String getUserId() {
            return LoginApi.getUserId();
        }

        @Override
        public boolean isAppLogin() {
            return LoginApi.isLogin();
        }

        @Override
        public boolean isWechatBound() {
            return LoginApi.isWeChatBound();
        }

        @Override
        public String getFlipChatAppId() {
            return "";
        }

        @Override
        public String getSinaRedirectUrl() {
            return "https://redirect.example/";
        }
    };

    private WubaDialog shareDialog;
    private RequestLoadingDialog loadingDialog;

    private final IShareCallback shareCallback = new IShareCallback() {
        @Override
        public void onShareDialogShow() {
            // Registering here and unregistering on dismiss limits login and bind notifications to
            // the time the share dialog is open.
            if (loginListener != null) {
                LoginApi.registerReceiver(loginListener);
            }
        }

        @Override
        public void onShareDialogDismiss() {
            if (imContactsReceiver != null) {
                // Detaches the receiver that loadIMContacts registered, so the contacts reply is
                // no longer delivered to it once the dialog is gone.
                WalleRouter.unregisterPath("im/getTalks", imContactsReceiver);
            }
            if (loginListener != null) {
                LoginApi.unregisterReceiver(loginListener);
            }
        }

        @Override
        public void onShareResult(Context c, String result) {
            // The result is broadcast through the router under "share/share_action" together with
            // the share source id stored in public preferences; the passed context is not used.
            Response response = new Response();
            response.putString("share_result", result);
            response.putString("share_source_id", PublicPreferencesUtils.getShareSourceId());
            WalleRouter.dispatch("share/share_action", response);
            LOGGER.d("IShareExtEnv", "sendShareResultBroadCast: result=" + result);
        }
    };

    /**
     * Most values live in one shared-preferences file, but the mini program white-list body goes
     * through file persistence while its version stays in preferences; platform, callback and
     * WeChat values are kept in PublicPreferencesUtils instead.
     */
    private final IShareStorage shareStorage = new IShareStorage() {
        private static final String SP_FILE_NAME = "com.dortefen.share.def_sp_file";
        private static final String SHARE_INFO_LIST_KEY = "share_bean_list";
        private static final String FLIPCHAT_ENABLED_KEY = "flipchat_enabled";
        private static final String MINIPRO_WHITE_FILE_KEY = "minipro_white_file";
        private static final String MINIPRO_WHITE_FILE_VERSION_KEY = "minipro_white_file_version";

        @Override
        public void saveShareInfos(String data) {
            RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME).putStringSync
                    (SHARE_INFO_LIST_KEY, data);
        }

        @Override
        public String getShareInfos() {
            return RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .getStringSync(SHARE_INFO_LIST_KEY);
        }

        @Override
        public void saveFlipchatEnabled(boolean enable) {
            RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME).putBooleanSync
                    (FLIPCHAT_ENABLED_KEY, enable);
        }

        @Override
        public boolean getFlipchatEnabled() {
            // Defaults to true when no value has been saved yet.
            return RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .getBooleanSync(FLIPCHAT_ENABLED_KEY, true);
        }

        @Override
        public boolean saveMiniProWhiteData(String data) {
            return RxDataManager.getInstance().createFilePersistent()
                    .putStringSync(MINIPRO_WHITE_FILE_KEY, data);
        }

        @Override
        public String getMiniProWhiteData() {
            return RxDataManager.getInstance().createFilePersistent()
                    .getStringSync(MINIPRO_WHITE_FILE_KEY);
        }

        @Override
        public void saveMiniProWhiteFileVersion(long version) {
            RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME).putLongSync
                    (MINIPRO_WHITE_FILE_VERSION_KEY, version);
        }

        @Override
        public long getMiniProWhiteFileVersion() {
            // Returns -1 when no version has been saved.
            return RxDataManager.getInstance().createSPPersistent(SP_FILE_NAME)
                    .getLongSync(MINIPRO_WHITE_FILE_VERSION_KEY, -1);
        }

        @Override
        public void saveSharePlatform(String platform) {
            // The same platform is written as both the previous and the current share platform.
            PublicPreferencesUtils.saveSharePrePlatform(platform);
            PublicPreferencesUtils.saveSharePlatform(platform);
        }

        @Override
        public String getSharePlatform() {
            return PublicPreferencesUtils.getSharePlatform();
        }

        @Override
        public void saveShareCallBack(String callback) {
            PublicPreferencesUtils.saveShareCallBack(callback);
        }

        @Override
        public String getShareCallBack() {
            return PublicPreferencesUtils.getShareCallBack();
        }

        @Override
        public void saveIsRevWeixin(boolean isRec) {
            PublicPreferencesUtils.saveIsRevWeixin(isRec);
        }

        @Override
        public void saveWeixinCode(String weixinCode) {
            PublicPreferencesUtils.saveWeixinCode(weixinCode);
        }
    };

    private final WebActionLogger actionLog = new WebActionLogger() {
        @Override
        public void writeWebActionLog(Context context, String pageType, String actionType, String
                curType, String recomdHost, String content) {
            ActionLogUtils.writeWebActionLog(context, pageType, actionType, curType,
                    recomdHost, content);
        }

        @Override
        public void logAction(Context context, String pageType, String actionType, String default_value,
                String trace, HashMap<String, Object> map, String... keyAndValue) {
            ActionLogUtils.writeActionLogWithMap(context, pageType, actionType, default_value,
                map, keyAndValue);
        }
    };
    private final IShareStateChangeCallBack shareStateCallback = new IShareStateChangeCallBack() {
        @Override
        public void onShareStateChanged(int currentState, ShareInfoBean beansBean) {
            // A null bean is ignored for every state.
            if (beansBean == null) {
                return;
            }
            // State 2 writes the detailed log built from the bean's attrs, state 1 writes a
            // "sharecard" log with the share target, and any other state logs nothing.
            switch (currentState) {
                case 2:
                    sendShareActionLog(beansBean);
                    break;
                case 1:
                    ActionLogBuilder.create()
                            .setPageType("tzshare")
                            .setActionType("sharecard")
                            .setActionEventType("sharecard")
                            .setCommonParamsTag("")
                            .setCustomParams("tz_shareTo", beansBean.getShareto())
                            .post();
                    break;
            }
        }
    };

    private final IShareJump shareJump = new IShareJump() {
        @Override
        public String getJumpProtocolFromIntent(@NonNull Intent data) {
            // Returns null when the intent carries no "protocol" extra.
            return data.getStringExtra("protocol");
        }

        @Override
        public void doJumpByProtocol(@NonNull Context context, @NonNull String protocol) {
            TransferHandler.jump(context, protocol);
        }

        @Override
        public void jumpToErrorPage(@NonNull Activity self) {
            // The error page is opened and the current activity finished so the error page takes
            // its place; nothing happens if the activity is already finishing.
            if (!self.isFinishing()) {
                self.startActivity(new Intent(self, MiniProErrorActivity.class));
                self.finish();
            }
        }

        @Override
        public void jumpToAppLogin() {
            LoginApi.startTradelineLogin(loginRequestCode);
        }

        @Override
        public void jumpToBindWeChat() {
            LoginApi.startSocialBind(loginRequestCode);
        }

        @Override
        public void jumpToIM(Context context, IMContactsBean bean, ShareInfoBean shareInfoBean) {
            // The chat protocol is a JSON string of uid, user source and share text, routed to
            // "im/startChatDetail" as the "protocol" query; a JSON error is logged and no
            // navigation happens.
            try {
                JSONObject obj = new JSONObject();
                obj.put("uid", bean.uid);
                obj.put("userSource", bean.userSource);
                obj.put("shareMessageContent", shareInfoBean.shareContent);
                String protocol = obj.toString();
                Request request = Request.obtain().setPath("im/startChatDetail").addQuery
                        ("protocol", protocol);
                WalleRouter.route(context, request);
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }
    };

    /**
     * Holds only the most recent callback: a second loadIMContacts before the first reply replaces
     * it, and both replies then go to the newer caller.
     */
    private AsyncDataCallback<ArrayList<IMContactsBean>> imContactsCallback;
    private final IMDataLoader imDataLoader = new IMDataLoader() {
        @Override
        public void loadIMContacts(int count, AsyncDataCallback<ArrayList<IMContactsBean>>
                callback) {
            // Stored before the request is registered so the receiver finds it when the reply
            // arrives.
            imContactsCallback = callback;
            Request request = Request.obtain().setPath("im/getTalks").addQuery("count",
                    count).addQuery("reqCode", 100);
            WalleRouter.register(request, imContactsReceiver);
        }
    };

    private final IUIAgent uiAgent = new IUIAgent() {
        @Override
        public void showToast(Context context, CharSequence text) {
            // A null context or text shows nothing.
            if (context != null && text != null) {
                ToastUtils.showToast(context, text.toString());
            }
        }

        @Override
        public void showDialog(final DialogBridge dialogBridge) {
            final WubaDialog.Builder builder = new WubaDialog.Builder(dialogBridge
                    .getActivity());
            builder.setTitle(dialogBridge.getTitle())
                    .setMessage(dialogBridge.getMessage())
                    .setBackListener(new WubaDialog.BackPressListener() {
                        @Override
                        public boolean onBack() {
                            // A back press runs the bridge's back listener with a null dialog and
                            // which 0, and returning true consumes the key so the dialog does not
                            // close on its own.
                            dialogBridge.getOnBackClick().onClick(null, 0);
                            return true;
                        }
                    })
                    .setNegativeButton(dialogBridge.getNegativeText(),
                            dialogBridge.getOnNegativeClick())
                    .setPositiveButton(dialogBridge.getPositiveText(),
                            dialogBridge.getOnPositiveClick());
            shareDialog = builder.create();
            // Touching outside cannot cancel it, leaving the buttons and back key as the only ways
            // out.
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
        }

        @Override
        public void dismissDialog() {
            // Only a dialog that is still showing is dismissed and cleared; a reference to a
            // dialog that is not showing is kept.
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
                shareDialog = null;
            }
        }

        @Override
        public void showLoadingDialog(Activity activity, CharSequence text) {
            // A new loading dialog is created on each call; text must not be null because toString
            // is called on it.
            loadingDialog = new RequestLoadingDialog(activity);
            loadingDialog.stateToLoading(text.toString());
        }

        @Override
        public void dismissLoadingDialog() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // The dialog is put back to its normal state before it is dismissed.
                loadingDialog.stateToNormal();
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };

    private final ICrashHandler crashHandler = new ICrashHandler() {
        @Override
        public void handleCrash(MiniProParseException crash) {
            // Mini program parse failures are sent to the app's crash reporting through
            // CatchUICrashManager.
            CatchUICrashManager.getInstance().sendToBugly(crash);
        }
    };

    private ResponseReceiver imContactsReceiver = new ResponseReceiver() {
        @Override
        public void onReceive(Context context, Response response) {
            LOGGER.d("loadIMContacts", "onReceive " + response);
            // Any other outcome, including a null response, a non-zero result code or a different
            // reqCode, delivers null, so callers must tell null apart from an empty list.
            if (response != null && response.getResultCode() == 0 && response.getInt
                    ("reqCode") == 100) {
                String result = response.getString("contacts");
                if (imContactsCallback != null) {
                    imContactsCallback.callback(parseContacts(result));
                }
            } else {
                if (imContactsCallback != null) {
                    imContactsCallback.callback(null);
                }
            }
        }

        // Builds one bean per array element; if the JSON is malformed, the beans parsed before the
        // error are returned, possibly none. For example, [{"uid":"a","userSource":1},{"uid":"b"}]
        // gives two beans: the first with userSource 1, the second keeping the bean's default
        // because the key is absent; a present but non-numeric userSource becomes 2.
        private ArrayList<IMContactsBean> parseContacts(String result) {
            ArrayList<IMContactsBean> contactsList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    IMContactsBean icb = new IMContactsBean();
                    icb.uid = object.optString("uid");
                    icb.uname = object.optString("uname");
                    icb.avatar = object.optString("avatar");
                    icb.avatarId = object.optInt("avatarId");
                    if (object.has("userSource")) {
                        icb.userSource = object.optInt("userSource",2);
                    }
                    // Elements are added in order, so inserting at index i is the same as
                    // appending.
                    contactsList.add(i, icb);
                }
            } catch (JSONException e) {
                LOGGER.e(e);
            }
            return contactsList;
        }
    };

    private final LoginApi.LoginReceiver loginListener = new LoginApi.LoginReceiver() {
        @Override
        public void onLoginResult(int requestCode, boolean isLoginSuccess, Intent data) {
            super.onLoginResult(requestCode, isLoginSuccess, data);
            // Only login results started with loginRequestCode reach the share SDK.
            if (requestCode == loginRequestCode) {
                ShareUtils.notifyAppLoginSuccess(isLoginSuccess);
            }
        }

        @Override
        public void onSocialBindResult(boolean isBindSuccess, Intent data) {
            super.onSocialBindResult(isBindSuccess, data);
            ShareUtils.notifySocialLoginSuccess(isBindSuccess);
        }
    };

    /**
     * Logs nothing when attrs is empty. Missing or empty pagetype, actiontype and eventtype fall
     * back to "tzactivity", "click" and "share"; other fields default to empty strings. For
     * example, attrs {"pagetype":"","cateId":"9"} posts page type "tzactivity", action "click",
     * event "share", cateId "9" and empty infoId, url and domain.
     */
    private void sendShareActionLog(ShareInfoBean beansBean) {
        String attrs = beansBean.getAttrs();
        if (TextUtils.isEmpty(attrs)) {
            return;
        }
        try {
            ArrayList<String> commonParams = new ArrayList<>();
            JSONObject attrsJson = new JSONObject(attrs);
            String pageType = attrsJson.optString("pagetype");
            if (TextUtils.isEmpty(pageType)) {
                pageType = "tzactivity";
            }
            // The WeChat app id comes from the settings registered in init.
            String appid = WubaShareInitializer.instance().getShareSettings().getWxAppId();
            String actionType = attrsJson.optString("actiontype");
            if (TextUtils.isEmpty(actionType)) {
                actionType = "click";
            }
            String curType = attrsJson.optString("eventtype");
            if (TextUtils.isEmpty(curType)) {
                curType = "share";
            }
            String cateId = attrsJson.optString("cateId");
            String infoId = attrsJson.optString("infoId");
            String url = attrsJson.optString("url");
            String domain = attrsJson.optString("domain");
            JSONArray commonParamsJson = attrsJson.optJSONArray("commonParams");
            if (commonParamsJson != null && commonParamsJson.length() > 0) {
                for (int i = 0; i < commonParamsJson.length(); i++) {
                    // getString fails on a null entry, which ends the whole method through the
                    // catch below, so no log is posted.
                    String param = commonParamsJson.getString(i);
                    commonParams.add(param);
                }
            }
            // LinkedHashMap keeps the custom parameters in the order they are put.
            LinkedHashMap<String, String> customMap = new LinkedHashMap<>();
            customMap.put("tz_appid", appid);
            customMap.put("tz_sharelujing", beansBean.getShareto());
            customMap.put("tongzhen_flag", "tongzhen");
            customMap.put("tz_event_type", curType);
            customMap.put("cateId", cateId);
            customMap.put("infoId", infoId);
            customMap.put("url", url);
            customMap.put("domain", domain);
            ActionLogBuilder.create()
                    .setPageType(pageType)
                    .setActionType(actionType)
                    .setActionEventType(curType)
                    .setCommonParams(commonParams)
                    .setMapCustomParams(customMap)
                    .post();
        } catch (Exception e) {
            // Any failure, such as invalid attrs JSON, is only logged, and the share action log is
            // dropped.
            LogUtil2.e(e);
        }
    }
}
