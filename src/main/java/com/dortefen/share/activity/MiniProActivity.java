/*
 * Opens a WeChat mini program. Its id, path, version type, source and dialog flag come from the
 * jump protocol JSON or from intent extras. onCreate stops early when the WeChat app id is unset,
 * WeChat is not installed or the id is empty. With the whitelist disabled it jumps directly. With
 * it enabled it checks the cached whitelist entry for the source, and only on a miss fetches the
 * list from the server, stores it in DateModel and storage, and checks again. A match either jumps
 * or first asks through a confirmation dialog; a miss or a request error opens the error page.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.ServerUrls;
import com.dortefen.share.R;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.DialogBridge;
import com.dortefen.share.api.IShareJump;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.minipro.DateModel;
import com.dortefen.share.minipro.WhiteDataBean;
import com.dortefen.share.minipro.WhiteDataParser;
import com.dortefen.share.minipro.WhiteRequestService;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wmda.autobury.WmdaAgent;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：微信小程序白名单跳转
 */
@Route("/core/callWXMiniPro")
public class MiniProActivity extends Activity {

    private static final String TAG = "MiniProActivity";
    /**
     * Key names shared by the JSON protocol and the intent extras, so start and handleIntent read
     * the same fields.
     */
    private static final String VERSION_TYPE = "versiontype";
    private static final String WX_MINI_PRO_ID = "wxminiproid";
    private static final String WX_MINI_PRO_PATH = "wxminipropath";
    private static final String SHOW_DIALOG = "showdialog"; // 是否弹窗
    private static final String SOURCE = "source";// 小程序数据来源

    private IWXAPI mWxApi;
    private String mVersionType;
    private String mWxminiProID;
    private String mWxminiProPath;
    /**
     * Consulted only when the whitelist is disabled; with it enabled, the entry's showDialog
     * decides.
     */
    private boolean mShowDialog;
    private String mSource;
    /**
     * Stops a second dialog from opening while one is already showing.
     */
    private boolean isJumpWxminProDialogShowing;
    /**
     * The pending whitelist request; it is cancelled before a new request and in onDestroy.
     */
    private Subscription subscription;

    /**
     * Collaborators are taken from the singleton when the activity object is constructed, before
     * onCreate runs.
     */
    private final WubaShareInitializer mShareSDK = WubaShareInitializer.instance();
    private final IShareStorage mShareStorage = mShareSDK.getShareStorage();
    private final IShareJump mJumpCenter = mShareSDK.getJump();
    private final IShareSettings mShareSettings = mShareSDK.getShareSettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero animations are set before super, so the activity appears without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // The fields must be filled first, because the action log below already sends mSource.
        handleIntent();

        ActionLogUtils.writeActionLog(getApplicationContext(), "applet", "awake", mSource);

        String appId = mShareSettings.getWxAppId();

        // Without an app id no WXAPI can be created, so the activity just closes.
        if (TextUtils.isEmpty(appId)) {
            ShareLogger.error(TAG, "WubaShareSettings wxAppId is null");
            finish();
            return;
        }

        mWxApi = WXAPIFactory.createWXAPI(this, appId);

        //未安装微信
        if (!mWxApi.isWXAppInstalled()) {
            Toast.makeText(getApplicationContext(), "微信未安装，请安装微信", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Through the JSON protocol, optString gives "" for a missing id; through extras, the id
        // can be null. Both count as empty here.
        if(TextUtils.isEmpty(mWxminiProID)){
            jumpToError();
            return;
        }

        // 如果白名单关闭,则走默认逻辑
        if (!mShareSDK.isEnableMiniProgramWhiteList()) {
            if (mShowDialog) {
                showJumpWxminProDialog();
            } else {
                jumpWxminPro();
            }
            return;
        }

        //从数据缓存中检查是否在白名单中,不在则发起请求
        WhiteDataBean.WhiteItemBean whiteItem = DateModel.getInstance().getItem(mSource);
        // A hit needs the entry for this source to name the same app id and a path that checkPath
        // accepts; mWxminiProID is known to be non-empty at this point.
        if(whiteItem != null && mWxminiProID.equals(whiteItem.appid)
                    && checkPath(whiteItem.path, mWxminiProPath)){
            if (whiteItem.showDialog) {
                showJumpWxminProDialog();
            } else {
                jumpWxminPro();
            }
            return;
        }

        // Cache miss or mismatch: refresh the whitelist and decide again in handleWhiteData.
        requestData();
    }

    /**
     * <p>
     * 请求最新白名单数据
     * </p>
     *
     */
    private void requestData() {
        // Request URL built from ServerUrls.defaultTalentUrl plus a fixed list path.
        String realUrl = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "/api/baseCore/miniwlist/getlist/-1");
        // Cancels any earlier request, so only one result reaches the jump logic.
        if(subscription != null) {
            subscription.unsubscribe();
        }
        // The fetch runs on the io scheduler, parsing and storage happen in map on that thread,
        // and the result is observed on the main thread before any UI is touched.
        subscription = mShareSDK.getNetWork()
                .request(realUrl, INetWork.Method.GET, null, null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, WhiteDataBean>() {
                    @Override
                    public WhiteDataBean call(String s) {
                        // 返回的结果做转换, 并保存
                        try {
                            WhiteDataBean bean = new WhiteDataParser().parse(s);
                            if (bean == null) {
                                return null;
                            }
                            // Only a 200 response replaces the cache, and only after the raw text
                            // is saved; if saving fails, DateModel and the stored version stay as
                            // they were.
                            if (bean.code == 200) {
                                if (mShareStorage.saveMiniProWhiteData(s)) {
                                    DateModel.getInstance().setDate(bean);
                                    mShareStorage.saveMiniProWhiteFileVersion(bean.version);
                                }
                            } else {
                                // Any other code falls back to the stored raw list. If that list
                                // fails to parse, bean still holds the server response, which gets
                                // cached, and the stored version is reset to -1.
                                String data = mShareStorage.getMiniProWhiteData();
                                try {
                                    bean = new WhiteDataParser().parse(data);
                                } catch (JSONException e) {
                                    mShareStorage.saveMiniProWhiteFileVersion(-1L);
                                }
                                DateModel.getInstance().setDate(bean);
                            }
                            return bean;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WhiteDataBean>() {
                    @Override public void onCompleted() {

                    }

                    // A network or stream error goes straight to the error page, with no further
                    // lookup.
                    @Override public void onError(Throwable e) {
                        jumpToError();
                    }

                    @Override public void onNext(WhiteDataBean whiteDataBean) {
                        handleWhiteData(whiteDataBean);
                    }

                    // Ignores its argument and reads the entry for mSource again from DateModel,
                    // which map updated on success.
                    void handleWhiteData(WhiteDataBean whiteDataBean) {
                        //从数据缓存中检查是否在白名单中
                        WhiteDataBean.WhiteItemBean whiteItem = DateModel.getInstance().getItem(mSource);
                        if(whiteItem != null && mWxminiProID.equals(whiteItem.appid) && checkPath(whiteItem.path, mWxminiProPath)){
                            if (whiteItem.showDialog) {
                                showJumpWxminProDialog();
                            } else {
                                jumpWxminPro();
                            }
                        }else {
                            jumpToError();
                            WhiteRequestService.requestData(MiniProActivity.this);
                        }
                    }
                });
    }

    /**
     * 获取app名称
     */
    private static String getAppName(Context context) {
        // The app name fills the dialog message; if package info cannot be read, a fixed label is
        // used instead.
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "示例应用";
    }

    /**
     * 弹出小程序跳转弹窗
     */
    private void showJumpWxminProDialog(){
        if (isJumpWxminProDialogShowing) {
            return;
        }
        ActionLogUtils.writeActionLog(getApplicationContext(), "xcxdqdialog", "show");
        DialogBridge bridge = new DialogBridge();
        // Each button clears the showing flag. Only the positive button goes on to jumpWxminPro;
        // the negative and back buttons close the activity.
        bridge.setActivity(this).setTitle(getResources().getString(R.string.back_dialog_title))
                .setMessage(getResources().getString(R.string.miniprogram_dialog_msg,getAppName(this)))
                .setPositiveText(getResources().getString(R.string.miniprogram_dialog_btn_yes))
                .setNegativeText(getResources().getString(R.string.miniprogram_dialog_btn_no))
                .setOnPositiveClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WmdaAgent.onDialogClick(dialogInterface,i);
                        dialogInterface.dismiss();
                        isJumpWxminProDialogShowing = false;
                        ActionLogUtils.writeActionLog(getApplicationContext(), "xcxdqdialog", "allowclick");

                        jumpWxminPro();
                    }
                }).setOnNegativeClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WmdaAgent.onDialogClick(dialogInterface,i);
                dialogInterface.dismiss();
                isJumpWxminProDialogShowing = false;
                ActionLogUtils.writeActionLog(getApplicationContext(), "xcxdqdialog", "cancelclick");
                // Skips finish when the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
            }
        }).setOnBackClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WmdaAgent.onDialogClick(dialogInterface,i);
                isJumpWxminProDialogShowing = false;
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        mShareSDK.getUiAgent().showDialog(bridge);
        // The flag is set after the UI agent has been asked to show the dialog.
        isJumpWxminProDialogShowing = true;
    }

    /**
     * 跳转到小程序页面
     */
    private void jumpWxminPro() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mWxminiProID; // 小程序原始id
        req.path = mWxminiProPath;    // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // "1" and "2" map to miniprogramType 1 and 2; any other value, including null or "", gives
        // 0.
        if ("1".equals(mVersionType)) {
            req.miniprogramType = 1;// 可选打开 开发版，体验版和正式版
        } else if ("2".equals(mVersionType)) {
            req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        }
        if (mWxApi != null) {
            mWxApi.sendReq(req);
        }
        // The activity finishes right after the request is sent; when mWxApi is null, nothing is
        // sent and it still closes.
        finish();
    }

    /**
     * 比较路径是否匹配，"*" 匹配任意路径，忽略查询参数
     */
    private boolean checkPath(String pattern, String path) {
        // "*" accepts any path, including null.
        if ("*".equals(pattern)) {
            return true;
        }

        // Nulls become "", so a null pattern matches only a null or empty path.
        pattern = (pattern == null) ? "" : pattern;
        path = (path == null) ? "" : path;

        if (pattern.equals(path)) {
            return true;
        }

        // Example: pattern "pages/index" with path "pages/index?id=3" fails the first compare, is
        // cut to "pages/index" and matches. A pattern that contains a query only matches an
        // identical path.
        int index = path.indexOf('?');

        if (index != -1) {
            path = path.substring(0, index);
        }

        return pattern.equals(path);
    }

    /**
     * 处理传入的参数
     */
    private void handleIntent() {

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A non-empty jump protocol wins and the extras are ignored. If the JSON cannot be parsed,
        // the fields stay unset: the strings null and the dialog flag false.
        String json = mJumpCenter.getJumpProtocolFromIntent(intent);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                mVersionType = jsonObject.optString(VERSION_TYPE);
                mWxminiProID = jsonObject.optString(WX_MINI_PRO_ID);
                mWxminiProPath = jsonObject.optString(WX_MINI_PRO_PATH);
                mSource = jsonObject.optString(SOURCE);
                mShowDialog = jsonObject.optBoolean(SHOW_DIALOG, false);
            } catch (JSONException e) {
                ShareLogger.error(TAG, "handleIntent error: " + e.getMessage());
            }
        } else {
            // start uses this extras route; it never puts showdialog, so the dialog flag stays
            // false there.
            mVersionType = intent.getStringExtra(VERSION_TYPE);
            mWxminiProID = intent.getStringExtra(WX_MINI_PRO_ID);
            mWxminiProPath = intent.getStringExtra(WX_MINI_PRO_PATH);
            mSource = intent.getStringExtra(SOURCE);
            mShowDialog = intent.getBooleanExtra(SHOW_DIALOG, false);
        }
    }

    public static void start(Context context, String mVersionType, String mWxminiProID, String mWxminiProPath, String source) {
        // All four strings are required here, although onCreate itself checks only the id.
        if (context == null || TextUtils.isEmpty(mVersionType) || TextUtils.isEmpty(mWxminiProID) || TextUtils.isEmpty(mWxminiProPath) || TextUtils.isEmpty(source)) {
            ShareLogger.error(TAG, "The parameter cannot be empty or null");
            return;
        }

        Intent intent = new Intent(context, MiniProActivity.class);
        intent.putExtra(VERSION_TYPE, mVersionType);
        intent.putExtra(WX_MINI_PRO_ID, mWxminiProID);
        intent.putExtra(WX_MINI_PRO_PATH, mWxminiProPath);
        intent.putExtra(SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Closes without animation, matching the zero transition used on open.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 跳转到错误页
     */
    private void jumpToError() {
        // Logs the failure with id, path and source, then hands off to the jump center; this
        // method does not finish the activity.
        mShareSDK.getActionLog().logAction(getApplicationContext(), "applet", "awakefail", "-", "-", null, mWxminiProID, mWxminiProPath,mSource);
        mJumpCenter.jumpToErrorPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WeChat API and cancels any pending request, so no callback runs after
        // destruction.
        if(mWxApi != null) {
            mWxApi.detach();
        }
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }
}
