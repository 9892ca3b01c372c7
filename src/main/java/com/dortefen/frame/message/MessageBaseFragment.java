/*
 * Hosts an H5 page in a web view and connects the page's action protocol to native handlers. In
 * onCreate, tryToInitData turns the launch arguments into a PageJumpBean and rewrites its URL; if
 * that fails, the activity is finished. onCreateView inflates the layout, and configView attaches
 * the title bar, loading and error views, the load callback and the chrome client.
 * onActivityCreated then loads the URL using the chosen load type. The shared mWebViewCallBack
 * runs the page start, finish and error hooks, and maps each action name from the page to an
 * ActionDealer, trying subclasses first. Back presses and the close button go through
 * isAllowBackPressed, where the left-button config, device events, web history, a back protocol
 * and the home check can each stop the activity from simply closing.
 */
package com.dortefen.frame.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortefen.EnvironmentConfig;
import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.parse.action.ActionHelpDealer;
import com.dortefen.android.web.parse.action.CookieActionDealer;
import com.dortefen.android.web.webview.ChromeClientFactory;
import com.dortefen.android.web.webview.ActionDispatcher;
import com.dortefen.android.web.webview.BaseWebChromeClient;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.UUIDUtils;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.TestHttpRequestUtils;
import com.dortefen.frame.message.view.ErrorView;
import com.dortefen.frame.message.view.LoadingView2;
import com.dortefen.frame.netdiagnose.NetDiagnoseActivity;
import com.dortefen.frame.netdiagnose.NetDiagnoseBean;
import com.dortefen.frame.parse.action.ActivityActionCtrl;
import com.dortefen.frame.parse.action.AlarmAction;
import com.dortefen.frame.parse.action.AuthSdkAction;
import com.dortefen.frame.parse.action.AutoVerifyHandler;
import com.dortefen.frame.parse.action.CancelAlarmHandler;
import com.dortefen.frame.parse.action.ChangeTitleHandler;
import com.dortefen.frame.parse.action.ClearCashHandler;
import com.dortefen.frame.parse.action.CollectStateHandler;
import com.dortefen.frame.parse.action.CommonGetLocalDataHandler;
import com.dortefen.frame.parse.action.CopyClipboardHandler;
import com.dortefen.frame.parse.action.CustomDialogHandler;
import com.dortefen.frame.parse.action.DelHistoryHandler;
import com.dortefen.frame.parse.action.DetailMapCtrl;
import com.dortefen.frame.parse.action.DeviceEventCtrl;
import com.dortefen.frame.parse.action.DeviceFingerPrintCtrl;
import com.dortefen.frame.parse.action.DistributeJumpCtrl;
import com.dortefen.frame.parse.action.DownloadAppCtrl;
import com.dortefen.frame.parse.action.ExtendButtonCtrl;
import com.dortefen.frame.parse.action.FinanceLoginCtrl;
import com.dortefen.frame.parse.action.GetClipboardCtrl;
import com.dortefen.frame.parse.action.GetPositionCtrl;
import com.dortefen.frame.parse.action.GoBackAction;
import com.dortefen.frame.parse.action.LoadingBarAction;
import com.dortefen.frame.parse.action.LoginAction;
import com.dortefen.frame.parse.action.LoginInfoAction;
import com.dortefen.frame.parse.action.LogoutAction;
import com.dortefen.frame.parse.action.OpenPluginAction;
import com.dortefen.frame.parse.action.ParamModifyAction;
import com.dortefen.frame.parse.action.PayAction;
import com.dortefen.frame.parse.action.PhoneAction;
import com.dortefen.frame.parse.action.PhoneLoginAction;
import com.dortefen.frame.parse.action.PostTrackAction;
import com.dortefen.frame.parse.action.RechargeAction;
import com.dortefen.frame.parse.action.RemindAction;
import com.dortefen.frame.parse.action.RemindPushAction;
import com.dortefen.frame.parse.action.ResumeDeliveryAction;
import com.dortefen.frame.parse.action.ReversePhoneAction;
import com.dortefen.frame.parse.action.RightButtonAction;
import com.dortefen.frame.parse.ctrl.ShareCtrl;
import com.dortefen.frame.parse.action.ShowPicAction;
import com.dortefen.frame.parse.action.SmsAction;
import com.dortefen.frame.parse.action.StartChatAction;
import com.dortefen.frame.parse.ctrl.SucceedBackLogicCtrl;
import com.dortefen.frame.parse.action.TelAction;
import com.dortefen.frame.parse.action.ThirdBindAction;
import com.dortefen.frame.parse.action.ThirdUnbindAction;
import com.dortefen.frame.parse.action.ThirdWebLoginAction;
import com.dortefen.frame.parse.action.ToastAction;
import com.dortefen.frame.parse.action.TitlebarButtonAction;
import com.dortefen.frame.parse.action.TransferAction;
import com.dortefen.frame.parse.action.UpdateInfoNumAction;
import com.dortefen.frame.parse.action.WXAuthAction;
import com.dortefen.frame.parse.action.WXPayAction;
import com.dortefen.frame.parse.action.WebLogHandler;
import com.dortefen.frame.parse.action.WebViewTouchHandler;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.DownAppParser;
import com.dortefen.frame.parse.parses.EmalutorJudgeParser;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.hybrid.RefreshActionLogListener;
import com.dortefen.hybrid.leftbtn.LeftBtnActionHandler;
import com.dortefen.hybrid.leftbtn.TitleLeftBtnBean;
import com.dortefen.hybrid.view.DomainHeader;
import com.dortefen.hybrid.view.ProgressRefreshHeader;
import com.dortefen.im.client.entity.IMActionBean;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.utils.ActivityCheckUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.CallPhoneUtils;
import com.dortefen.utils.CommonCookieManager;
import com.dortefen.utils.HttpClientManager;
import com.dortefen.utils.PageJumpUtils;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.WubaLoadingDialog;
import com.dortefen.walle.Request;
import com.dortefen.walle.WalleRouter;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器脚本实现Intent协议需要继承的基类
 */

public abstract class MessageBaseFragment extends Fragment implements View.OnClickListener, BaseFragmentActivity.BackPressGuard {

    private static final String TAG = "MessageBaseFragment";
    /**
     * Protected so subclasses can use it. It stays null when the layout has no view with the
     * getWebViewRes id, and configView then stops before wiring anything to it.
     */
    protected WubaWebView mWubaWebView; // 加载H5页面的WubaWebView
    private TitlebarHolder mTitlebarHolder;// 浏览器的标题栏
    private PageJumpBean mPageJumpBean; // 页面跳转参数信息
    private BaseWebChromeClient mChromeClient;// 附加处理带有JS的对话框一些事件的方法，window.alter()
    private Context mContext;
    private String mCategoryName, mCategoryId;// 用于获取列表接口的一些信息
    private CallPhoneUtils mCallPhoneUtils;
    /**
     * Set in onCreate from the result of tryToInitData. onActivityCreated reads it again so that a
     * failed start never reaches tryToLoadUrl.
     */
    private boolean mInitFailed = false;
    private CustomDialogHandler mCustomDialogCtrl;
    private LoadingBarAction mPageLoadingBarCtrl;
    private SucceedBackLogicCtrl mSucceedBackLogicCtrl;
    /**
     * Public and changed through setEditHistory; this class itself only stores and returns it.
     */
    public boolean mIsEditHistory = false;
    private ThirdBindAction mThirdBindCtrl;
    private ThirdUnbindAction mThirdUnbindCtrl;
    private ThirdWebLoginAction mThirdWebLoginCtrl;
    private DeviceEventCtrl mDeviceEventCtrl;
    private AuthSdkAction mAuthSDKCtl;
    private WXPayAction mWXPayCtrl;//微信支付
    private WXAuthAction mWXAuthCtrl;//微信授权
    private LoginAction mLoginCtrl;
    private AutoVerifyHandler mAutoVerifyCtrl;
    private PhoneLoginAction mPhoneLoginCtrl;
    private FinanceLoginCtrl mFinanceLoginCtrl;
    /**
     * Starts at -1, and no method in this class changes it.
     */
    protected int mLoginSource = -1;       //登录入口来源，默认为-1

    private LeftBtnActionHandler mTitleLeftBtnCtrl;

    /* 用于保留滚动位置 */
    private static final String SCROLL_Y = "scroll_y";
    /**
     * Restored from the saved state in tryToInitData. After each page finish, a nonzero value
     * scrolls the web view back to that position.
     */
    private int mLastScrollY = 0;

    private static final String PAGE_ID_KEY = "pageid";
    /**
     * Kept across recreation by onSaveInstanceState, so a restored fragment keeps the same id in
     * its stay-time log. A new id is generated only when none was saved.
     */
    private String mPageId = "";

    /**
     * Copied before filterUrl rewrites the bean's URL, so the stay log in onStop reports the URL
     * as it was launched.
     */
    private String mOriginUrl;
    /**
     * Set in onStart and onStop. onStop logs their difference in milliseconds, so each visible
     * span is logged on its own.
     */
    private long mStartTime, mStopTime;
    /**
     * Value of the "webloadingmaidian" key in the launch JSON. When it is empty, both the
     * load-success log and the stay log in onStop are skipped.
     */
    private String mLoadingStateAction;
    private NativeLoadingLayout mLoadingView;
    /**
     * Becomes true after the first successful load and is never reset. onStop reports it as a
     * string.
     */
    private boolean mFirstLoadSucess = false;
    /**
     * Reset in onWebPageLoadStart. It makes the finish work (hiding loading, the finish hook, the
     * success check) run once per load even if the finish callback arrives again.
     */
    private boolean mReceivedPageFinish = false;

    /**
     * Called from onWebPageLoadFinish only when the load neither failed nor was intercepted.
     * mFirstLoadSucess is set on every call, but hasSucessActionLog limits the "loadingsucceed"
     * log to once per fragment instance.
     */
    protected void onPageLoadSucess() {
        LOGGER.d("WebViewClient", "onPageLoadSucess");
        mFirstLoadSucess = true;

        if (!hasSucessActionLog) {
            hasSucessActionLog = true;
            if (!TextUtils.isEmpty(mLoadingStateAction)) {
                ActionLogUtils.writeActionLogNC(getActivity(), mLoadingStateAction, "loadingsucceed");
            }

        }
    }

    /**
     * Lazily creates the handler. onCreate already builds one, so this usually returns that
     * instance, which the "dialog" action also uses.
     */
    public CustomDialogHandler getCustomDialogCtrl() {
        if (mCustomDialogCtrl == null) {
            mCustomDialogCtrl = new CustomDialogHandler(mContext);
        }

        return mCustomDialogCtrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page id is restored before a new one is generated, so recreation keeps the original
        // id.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPageId = savedInstanceState.getString(PAGE_ID_KEY);
        }
        if (TextUtils.isEmpty(mPageId)) {
            mPageId = UUIDUtils.getUUID(32);
        }
        // mContext must be set before tryToInitData, because filterUrl uses it to look up the city
        // directory when the URL contains "@local@".
        mContext = getActivity();
        mCallPhoneUtils = new CallPhoneUtils();
        mCustomDialogCtrl = new CustomDialogHandler(mContext);
        // This passes the fragment arguments, not the saved state, as the launch bundle. The saved
        // state only supplies the scroll position.
        mInitFailed = !tryToInitData(savedInstanceState, getArguments());

        // 如果初始化错误
        if (mInitFailed) {
            LOGGER.e(TAG, "初始化失败: PageJumpBean is null");
            // Finishing the activity does not stop the fragment lifecycle, so onActivityCreated
            // checks mInitFailed again and returns before loading.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getLayout, initTitlebarHolder and configView are all overridable, so subclasses can swap
        // the layout or title bar while the same wiring still applies.
        int layout = getLayout();
        View rootView = inflater.inflate(layout, container, false);
        TitlebarHolder titlebarHolder = initTitlebarHolder(rootView);
        configView(rootView, titlebarHolder);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Second guard for a failed start: finish again and skip tryToLoadUrl, which would
        // otherwise use a placeholder bean with no URL.
        if (mInitFailed) {
            getActivity().finish();
            return;
        }
        tryToLoadUrl();
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState saveInstance bundle
     * @param bundle             页面启动参数
     * @return isDataInitSuccess
     */
    public boolean tryToInitData(Bundle savedInstanceState, Bundle bundle) {
        // A null bundle skips parsing completely, so the bean can only come from
        // generatePageJumpBean.
        if (bundle != null) {
            // the router hands the jump's params JSON on under "protocol" (RoutePacket)
            String params = bundle.getString("protocol");
            // The log key is read with its own parser, so it is still available when the
            // PageJumpBean parse below fails.
            mLoadingStateAction = parseParams(params, "webloadingmaidian");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject json = new JSONObject(params);
                    mPageJumpBean = new PageJumpParser().parseWebjson(json);
                    // A parsed bean without a URL is thrown away, so generatePageJumpBean gets a
                    // chance to supply one.
                    if (mPageJumpBean != null && TextUtils.isEmpty(mPageJumpBean.getUrl())) {
                        mPageJumpBean = null;
                    }
                } catch (JSONException e) {
                    // A malformed JSON is only logged; mPageJumpBean stays null and the subclass
                    // fallback below runs.
                    LOGGER.e(TAG, "parse PagJumpBean error", e);
                }
            }
        }
        // 未能从参数解析时，由子类在generatePageJumpBean中提供
        if (mPageJumpBean == null) {
            // The default generatePageJumpBean returns null, so without an override the start
            // fails unless the arguments parsed.
            mPageJumpBean = generatePageJumpBean(bundle);
        }

        if (mPageJumpBean == null) {
            LOGGER.d(TAG, "PageJumpBean is null");
            // An empty placeholder bean keeps later getters from returning null. Returning false
            // makes onCreate finish the activity.
            mPageJumpBean = new PageJumpBean();
            return false;
        }

        // 缓存信息
        this.mOriginUrl = mPageJumpBean.getUrl();
        // Category name and id are cached before initDataFromIntent, which uses getCategoryName to
        // resolve the title.
        mCategoryName = mPageJumpBean.getListname();// 页面名称
        mCategoryId = mPageJumpBean.getCategoryId();// 页面id

        // The scroll position is restored only on the success path, after a usable bean exists.
        if (savedInstanceState != null) {
            mLastScrollY = savedInstanceState.getInt(SCROLL_Y);
        }

        // 过滤URL
        filterUrl();

        // 更新bundle中相关数据到实例对象
        initDataFromIntent(bundle);

        // Reached only when mPageJumpBean came from the arguments or from generatePageJumpBean,
        // and it is never null here.
        return true;
    }

    /**
     * Returns "" for empty input, for a parse failure (logged), and for a missing key, since
     * optString defaults to "". For example, {"webloadingmaidian":"abc"} with that key gives
     * "abc".
     */
    private String parseParams(String params, String key) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }

        String value = "";
        try {
            org.json.my.JSONObject jsObj = new org.json.my.JSONObject(params);
            value = jsObj.optString(key);
        } catch (Exception e) {
            LOGGER.e(TAG, "parseParams", e);
        }
        return value;
    }

    /**
     * 解析jsonParam中的Url，补全相关项参数
     */
    private void filterUrl() {
        // 替换本地目录字段
        String url = mPageJumpBean.getUrl();
        // An empty URL is left as it is; the load later receives whatever getUrlKey returns.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // content开头的本地资源地址重新拼装为url
        if (url.startsWith("content://com.dortefen.hybrid.localfile")) {
            // URLs under the local-file content scheme are converted by WebResourceCache into a
            // web URL before any other rewriting.
            url = WebResourceCache.toHttpsUrl(url);
        }
        if (url.contains("@local@")) {
            String cityPath = ActivityUtils.getSetCityDir(mContext.getApplicationContext());
            url = url.replace("@local@", cityPath);
        }
        // The URL is written back even when nothing changed, so getUrlKey and getHtmlUrl always
        // see the filtered form.
        mPageJumpBean.setUrl(url);
    }

    public void configView(View view, TitlebarHolder titlebarHolder) {
        // The bean's title is shown at once. If it is empty, onWebPageLoadFinish later fills in
        // the page's own title.
        mTitlebarHolder = titlebarHolder;
        if (mTitlebarHolder.mTitleTextView != null
                && getPageJumpBean() != null) {
            mTitlebarHolder.mTitleTextView.setText(getPageJumpBean().getTitle());
        }
        // initLayout runs before the null check, so the title bar click listeners are attached
        // even when the layout has no web view.
        mWubaWebView = (WubaWebView) view.findViewById(getWebViewRes());
        initLayout(view);
        if (mWubaWebView == null) {
            return;
        }
        // Test builds show a red "-----web页面" marker in the top-right corner of the web view.
        if (WubaSettingCommon.AUTO_TEST_SWITCH) {
            TextView testView = new TextView(getActivity());
            testView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            testView.setText("-----web页面");
            testView.setTextColor(Color.RED);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.RIGHT | Gravity.TOP;
            mWubaWebView.addView(testView, fl);
        }

        // 设置进度条和错误页面
        mWubaWebView.setLoadingViews(getWebProgressView(view), getWebErrorView(view));
        // 页面加载事件的设置
        mWubaWebView.setWebLoadPageListener(mWebViewCallBack);
        //设置WubaWebViewJs 代理对象实例的名称
        mWubaWebView.setDefaultJavascriptInterfaceName("stub");
        mWubaWebView.setWubaWebViewClient(new WebUrlInterceptor());
        // The dispatcher receives the same mWebViewCallBack whose createActionParser maps action
        // names to handlers, and the web view also uses that callback for its load events.
        mChromeClient =
                ChromeClientFactory.create(this, new ActionDispatcher(mWubaWebView, mWebViewCallBack));
        mWubaWebView.setWebChromeClient(mChromeClient);
        // Needs mWubaWebView, so it must stay after the null check above.
        initPullRefreshConfig();
        configWebViewInAdvance(view);
    }

    /**
     * Two modes that exclude each other. With pull-refresh support, pulling reloads the current
     * URL. Otherwise, when domain tips are "1", a header showing the page's domain appears on
     * over-scroll, and its listener only logs.
     */
    private void initPullRefreshConfig() {
        if (getPageJumpBean() != null) {
            if (getPageJumpBean().isSupportPullRefresh()) {//开启列表页下拉刷新
                ProgressRefreshHeader header = new ProgressRefreshHeader(getActivity());
                mWubaWebView.setRefreshHeader(header);
                mWubaWebView.setHeaderHeight(60.0F);
                mWubaWebView.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                        // A missing "webRefresh" entry in the log params is logged as "".
                        String webRefresh = getPageJumpBean().getLogParamMap().get("webRefresh");
                        if (webRefresh == null) webRefresh = "";
                        ActionLogUtils.writeActionLogNC(getActivity(), "other", "refresh", webRefresh);
                        mWubaWebView.loadUrlWithLoading(mWubaWebView.getCurrentUrl(), false);
                    }
                });
            } else if ("1".equals(getPageJumpBean().getDomainTips())){
                DomainHeader header = new DomainHeader(getActivity());
                header.showDomain(getPageJumpBean().getUrl());
                mWubaWebView.setRefreshHeader(header);
                mWubaWebView.setHeaderHeight(60.0F);
                // Pure scroll mode with refresh enabled lets the domain header be pulled into view
                // while the listener does no reload.
                mWubaWebView.setEnablePureScrollMode(true);
                mWubaWebView.setEnableOverScrollDrag(true);
                mWubaWebView.setEnableRefresh(true);
                mWubaWebView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                mWubaWebView.setOnRefreshListener(new RefreshActionLogListener());
            }
        }
    }

    /**
     * Only pull-refresh mode is touched: refresh is enabled again and the spinner is closed. The
     * domain-header mode keeps its own settings.
     */
    private void refreshFinish() {
        if (getPageJumpBean() != null && getPageJumpBean().isSupportPullRefresh()) {
            mWubaWebView.setEnableRefresh(true);
            mWubaWebView.finishRefresh();
        }
    }

    /**
     * One-shot flag so "loadingsucceed" is logged once per fragment instance, even across reloads.
     */
    private boolean hasSucessActionLog = false;

    /**
     * One callback instance shared by the web view and the action dispatcher. It turns load events
     * into the overridable hooks and resolves page actions.
     */
    private WubaWebView.WebPageLoadCallback mWebViewCallBack =
            new WubaWebView.WebPageLoadCallback() {

                @Override
                public boolean isNativeUrl(String url) {
                    // Each URL check first saves cookies, then lets subclasses see the URL. The
                    // result comes from onPageLoadOriginalUrl, which is false by default.
                    saveCookies(url);
                    onPageLoadUrlOperation(url);
                    return onPageLoadOriginalUrl();
                }

                @Override
                public void onWebPageLoadStart() {
                    // The right buttons are disabled while a page loads, unless a right-button
                    // config has been received.
                    setRightBtnIfNeed(true);
                    mReceivedPageFinish = false;
                    LOGGER.d(TAG, "handleWebPageLoadStart");
                    // Device-event and left-button state belong to the previous page, so both are
                    // cleared before the new page can register its own.
                    if (mDeviceEventCtrl != null) {
                        mDeviceEventCtrl.clear();
                    }
                    if(mTitleLeftBtnCtrl != null){
                        mTitleLeftBtnCtrl.reset();
                    }
                    onPageStartOperation();
                    // 非正式包检查页面是否有http请求
                    if (!EnvironmentConfig.IS_RELEASE_PACKGAGE && mWubaWebView != null && mWubaWebView.getSweetWebView() != null) {
                        TestHttpRequestUtils.getInstance().checkIsHttpRequest(getActivity(), mWubaWebView.getSweetWebView().getUrl());
                    }
                }

                @Override
                public void onWebPageLoadFinish() {
                    // Once the activity is gone or finishing, finish handling stops here. Every
                    // other callback below guards the same way.
                    if (isFinishing()) {
                        return;
                    }
                    if (mReceivedPageFinish == false) {
                        mReceivedPageFinish = true;
                        setRightBtnIfNeed(true);
                        mWubaWebView.hideLoading();
                        onPageFinishOperation();

                        // Success means no load failure and no interception during loading. The
                        // interception flag is cleared after every finish, whether or not the
                        // once-per-load block ran.
                        if (!mWubaWebView.isLoadFailed() && !mWubaWebView.isInterceptWhileLoading()) {
                            onPageLoadSucess();
                        }
                    }
                    mWubaWebView.setInterceptWhileLoading(false);

                    // Applied on every finish, not only the first, so a reload also returns to the
                    // restored scroll position.
                    if (mLastScrollY != 0) {
                        mWubaWebView.scrollTo(0, mLastScrollY);
                    }

                    // If the launch gave no title, the page title is used, whenever a finish
                    // arrives.
                    if (mPageJumpBean != null && mTitlebarHolder != null && mTitlebarHolder.mTitleTextView != null && TextUtils.isEmpty(mPageJumpBean.getTitle())) {
                        mTitlebarHolder.mTitleTextView.setText(mWubaWebView.getTitle());
                    }
                    refreshFinish();
                }

                @Override
                public void onReceiveError(int errorCode, String description) {
                    if (isFinishing()) {
                        return;
                    }
                    // On error, the refresh spinner is closed and the right buttons are enabled
                    // again before the subclass hook runs.
                    refreshFinish();
                    setRightBtnIfNeed(false);
                    onPageErrorOperation(errorCode, description);
                }

                @Override
                public void onLoadingReset() {
                    if (isFinishing()) {
                        return;
                    }
                    onPageTimeOutOperation();
                }

                @Override
                public WebResourceResponse loadHtmlCache(String location) {
                    if (isFinishing()) {
                        return null;
                    }
                    // Delegates to onLoadHtmlCache. A null result lets the web view load the page
                    // from the network.
                    return MessageBaseFragment.this.onLoadHtmlCache(location);
                }

                @Override
                public Map<String, String> getCommonParams(String path) {
                    // Request headers come from CommonCookieManager for the requested path.
                    return CommonCookieManager.getHeadersWithProxyCookie(mContext.getApplicationContext(), path);
                }

                @Override
                public String getCityDir2() {
                    return ActivityUtils.getSetCityDir(mContext.getApplicationContext());
                }

                // 子类的onMatchActionCtrl优先匹配，未匹配时再由基类处理
                @Override
                public ActionDealer createActionParser(String action) {
                    LOGGER.d("PayCtrl", "matchActionCtrl action=" + action);
                    if (isFinishing()) {// 不执行后续工作
                        return null;
                    }
                    ActionDealer actionCtrl = onMatchActionCtrl(action);
                    if (actionCtrl != null) {//如果子类有优先执行逻辑
                        return actionCtrl;
                    }
                    if ("loadingbar".equals(action)) {
                        if (mPageLoadingBarCtrl == null) {
                            mPageLoadingBarCtrl = new LoadingBarAction(MessageBaseFragment.this);
                        }
                        actionCtrl = mPageLoadingBarCtrl;
                    } else if ("loadpage".equals(action) || "pagetrans".equals(action)) {
                        actionCtrl =
                                new TransferAction(MessageBaseFragment.this);
                    } else if (EmalutorJudgeParser.ACTION.equals(action)) {
                        actionCtrl =
                                new ActivityActionCtrl(getActivity());
                    } else if ("info_share".equals(action)) {
                        actionCtrl = new ShareCtrl(mContext);
                    } else if ("changetitle".equals(action)) {// 设置标题
                        actionCtrl = new ChangeTitleHandler(mTitlebarHolder);
                    } else if ("editbtn".equals(action)) {
                        actionCtrl =
                                new RightButtonAction(mTitlebarHolder, MessageBaseFragment.this);
                    } else if (("dialog").equals(action)) {
                        // Shares the instance returned by getCustomDialogCtrl, so dialogs opened
                        // from native code and from the page go through one handler.
                        if (mCustomDialogCtrl == null) {
                            mCustomDialogCtrl = new CustomDialogHandler(mContext);
                        }
                        actionCtrl = mCustomDialogCtrl;
                    } else if ("reversephone".equals(action)) {
                        actionCtrl = new ReversePhoneAction();
                    } else if ("extend_btn".equals(action)) {
                        actionCtrl = new ExtendButtonCtrl(mTitlebarHolder);
                    } else if ("multi_extend_btn".equals(action)) {
                        actionCtrl = new TitlebarButtonAction(mTitlebarHolder);
                    } else if ("job_dialog".equals(action)) {
                        actionCtrl = new ResumeDeliveryAction(mContext);
                    } else if ("toast".equals(action)) {// 气泡提示框
                        actionCtrl = new ToastAction(mContext);
                    } else if ("goback".equals(action)) {
                        actionCtrl = new GoBackAction(getActivity());
                    } else if ("tel".equals(action)) {
                        actionCtrl = new TelAction(mContext, mCallPhoneUtils);
                    } else if ("weblog".equals(action)) {
                        actionCtrl = new WebLogHandler(mContext);
                    } else if ("param_modify".equals(action)) {
                        actionCtrl = new ParamModifyAction(mContext);
                    } else if ("post_tracklog".equals(action)) {
                        actionCtrl = new PostTrackAction();
                    } else if ("update_infonum".equals(action)) {
                        actionCtrl = new UpdateInfoNumAction(mContext);
                    } else if ("phonenum".equals(action)) {
                        actionCtrl = new PhoneAction(mContext);
                    } else if ("setarrayalarm".equals(action)) {
                        actionCtrl = new AlarmAction(mContext);
                    } else if ("cancelalarm".equals(action)) {
                        actionCtrl = new CancelAlarmHandler(mContext);
                    } else if ("setalarm".equals(action)) {
                        actionCtrl = new RemindPushAction(mContext);
                    } else if ("succeed_back_logic".equals(action)) {
                        if (mSucceedBackLogicCtrl == null) {
                            mSucceedBackLogicCtrl = new SucceedBackLogicCtrl();
                        }
                        actionCtrl = mSucceedBackLogicCtrl;
                    } else if ("clearcache".equals(action)) {
                        actionCtrl = new ClearCashHandler(mContext);
                    } else if ("delhistory".equals(action)) {
                        actionCtrl = new DelHistoryHandler(mContext);
                    } else if ("sms".equals(action)) {
                        actionCtrl = new SmsAction(mContext);
                    } else if ("detailmap".equals(action)) {
                        //查看地图详情
                        actionCtrl = new DetailMapCtrl(mContext);
                    } else if ("im".equals(action)) {
                        //新建聊天
                        actionCtrl = new StartChatAction(mContext);
                    } else if ("login".equals(action)) {
                        // Cached so onDestroy can destroy the same instance the page used.
                        if (mLoginCtrl == null) {
                            mLoginCtrl = new LoginAction(MessageBaseFragment.this);
                        }
                        actionCtrl = mLoginCtrl;
                    } else if ("login_mobile_dynamic".equals(action)) {
                        if (mPhoneLoginCtrl == null) {
                            mPhoneLoginCtrl = new PhoneLoginAction();
                        }
                        actionCtrl = mPhoneLoginCtrl;
                    } else if ("showpic".equals(action)) {
                        actionCtrl = new ShowPicAction(mContext);
                    } else if ("getposition".equals(action)) {
                        actionCtrl = new GetPositionCtrl(getActivity(), MessageBaseFragment.this);
                    } else if (DownAppParser.ACTION.equals(action)) {
                        actionCtrl = new DownloadAppCtrl(mContext);
                    } else if ("open_plugin".equals(action)) {
                        actionCtrl = new OpenPluginAction(mContext);
                    } else if ("jumpfinish".equals(action)) {//分发跳转完毕
                        actionCtrl = new DistributeJumpCtrl(mContext);
                    } else if ("collectstate".equals(action)) {//页面收藏状态
                        actionCtrl = new CollectStateHandler(mTitlebarHolder);
                    } else if ("logout".equals(action)) {
                        actionCtrl = new LogoutAction(mContext);
                    } else if ("autoverify".equals(action)) {
                        if (mAutoVerifyCtrl == null) {
                            mAutoVerifyCtrl = new AutoVerifyHandler(mContext);
                        }
                        actionCtrl = mAutoVerifyCtrl;
                    } else if ("detailpug".equals(action)) {
                        actionCtrl = new RemindAction(mContext);
                    } else if ("islogin".equals(action)) {
                        actionCtrl = new LoginInfoAction(mContext);
                    } else if ("webviewTouch".equals(action)) {
                        actionCtrl = new WebViewTouchHandler();
                    } else if ("help".equals(action)) {
                        actionCtrl = new ActionHelpDealer();
                    } else if ("get_user_info".equals(action)) {
                        actionCtrl = new CookieActionDealer();
                    } else if ("third_bind".equals(action)) {
                        if (mThirdBindCtrl == null) {
                            mThirdBindCtrl = new ThirdBindAction(MessageBaseFragment.this);
                        }
                        actionCtrl = mThirdBindCtrl;
                    } else if ("unbind_account".equals(action)) {
                        if (mThirdUnbindCtrl == null) {
                            mThirdUnbindCtrl = new ThirdUnbindAction(MessageBaseFragment.this);
                        }
                        actionCtrl = mThirdUnbindCtrl;
                    } else if ("get_app_plugin".equals(action)) {
                        if (mFinanceLoginCtrl == null) {
                            mFinanceLoginCtrl = new FinanceLoginCtrl(MessageBaseFragment.this);
                        }
                        actionCtrl = mFinanceLoginCtrl;
                    } else if ("third_login".equals(action)) {
                        if (mThirdWebLoginCtrl == null) {
                            mThirdWebLoginCtrl = new ThirdWebLoginAction(MessageBaseFragment.this);
                        }
                        actionCtrl = mThirdWebLoginCtrl;
                    } else if ("get_pay".equals(action)) {
                        actionCtrl = new PayAction(MessageBaseFragment.this);
                    } else if ("deviceevent".equals(action)) {
                        // Cached because page start, onResume and isAllowBackPressed all work on
                        // the same instance the page registered events with.
                        if (mDeviceEventCtrl == null) {
                            mDeviceEventCtrl = new DeviceEventCtrl();
                        }
                        actionCtrl = mDeviceEventCtrl;
                    } else if ("get_recharge".equals(action)) {
                        actionCtrl = new RechargeAction(MessageBaseFragment.this);
                    } else if ("get_local_data".equals(action)) {
                        actionCtrl = new CommonGetLocalDataHandler();
                    } else if ("open_auth_sdk".equals(action)) {
                        if (mAuthSDKCtl == null) {
                            mAuthSDKCtl = new AuthSdkAction(MessageBaseFragment.this);
                        }
                        actionCtrl = mAuthSDKCtl;
                    } else if ("wechat_pay".equals(action)) {
                        // Cached together with the auth handlers below so that
                        // recycleWebViewOnDestroy can destroy them.
                        if (mWXPayCtrl == null) {
                            mWXPayCtrl = new WXPayAction(mContext);
                        }
                        actionCtrl = mWXPayCtrl;
                    } else if ("wx_auth".equals(action)) {
                        if (mWXAuthCtrl == null) {
                            mWXAuthCtrl = new WXAuthAction(mContext);
                        }
                        actionCtrl = mWXAuthCtrl;
                    } else if (TextUtils.equals("devicefingerprint", action)) {
                        actionCtrl = new DeviceFingerPrintCtrl(mContext);
                    } else if ("set_clipboard".equals(action)) {
                        actionCtrl = new CopyClipboardHandler(mContext);
                    } else if("get_clipboard".equals(action)) {
                        actionCtrl = new GetClipboardCtrl(mContext);
                    } else if ("set_left_btn".equals(action)){
                        // Cached because the back and close paths read its leftBtnBean, and page
                        // start resets it.
                        if(mTitleLeftBtnCtrl == null){
                            mTitleLeftBtnCtrl = new LeftBtnActionHandler(MessageBaseFragment.this);
                        }
                        actionCtrl = mTitleLeftBtnCtrl;
                    }
                    // Null when neither the subclass nor any branch above matched the action.
                    return actionCtrl;
                }

                // The four remaining callbacks are left empty here.
                @Override
                public void onActionReceived(ActionBean actionBean) {

                }

                @Override
                public void onActionDispatched(ActionDealer actionCtrl, ActionBean actionBean) {

                }

                @Override
                public void onProtocolError(String error, int errorCode, String errType) {

                }

                @Override
                public void onTrackUrl(String url) {

                }
            };

    /**
     * Called from onPause only when the activity is finishing. The full teardown happens later, in
     * onDestroy.
     */
    public void recycleWebViewOnPause() {
        if (mWubaWebView != null) {
            mWubaWebView.recycle();
        }
    }

    /**
     * Destroys the web view first, then releases the phone helper and the auth and payment
     * handlers that exist. Each one is null-checked because it may never have been created.
     */
    public void recycleWebViewOnDestroy() {
        if (mWubaWebView != null) {
            mWubaWebView.destroyWebView();
        }
        if (mCallPhoneUtils != null) {
            mCallPhoneUtils.release();
        }
        if (mAuthSDKCtl != null) {
            mAuthSDKCtl.destroy();
        }
        if (mWXPayCtrl != null) {
            mWXPayCtrl.destroy();
        }
        if (mWXAuthCtrl != null) {
            mWXAuthCtrl.destroy();
        }
    }

    /**
     * Return null to let the base-class mapping handle the action.
     */
    protected abstract ActionDealer onMatchActionCtrl(String action);

    public TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    public PageJumpBean getPageJumpBean() {
        return mPageJumpBean;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public WubaWebView getWubaWebView() {
        return mWubaWebView;
    }

    public boolean isEditHistory() {
        return mIsEditHistory;
    }

    public void setEditHistory(boolean isEdit) {
        this.mIsEditHistory = isEdit;
    }

    /**
     * While true, setRightBtnIfNeed only keeps the extend button enabled. handlePageFinish clears
     * it after each page finish.
     */
    private boolean mReceivedRightButtonBean = false;

    public void setReceivedRightButtonBean(boolean receivedRightButtonBean) {
        this.mReceivedRightButtonBean = receivedRightButtonBean;
    }

    /**
     * The path argument is not used. On API 21 and later, the web view accepts third-party
     * cookies. A failure while saving common cookies is logged and swallowed, so the URL check
     * goes on.
     */
    private void saveCookies(String path) {
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWubaWebView.getSweetWebView(),true);
        }
        try {
            CommonCookieManager.saveCommonCookies(mContext);
        } catch (Exception e) {
            LOGGER.e(TAG, "save cookies to site.example exception", e);
        }
    }

    /**
     * Only the close button's id is handled; other views are logged by WmdaAgent and otherwise
     * ignored.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.button_close) {// 关闭按钮
            if (isAllowBackPressed(true)) {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        return isAllowBackPressed(false);
    }

    /**
     * 返回键监听和顶部关闭回调从这里执行
     */
    public boolean isAllowBackPressed(boolean isCloseButton) {
        // With a left-button config, a button that is hidden and has device back disabled blocks
        // both back and close. For example, hardware back with visible=true and
        // deviceBackEnabled=false returns false, while the close button in that same state reaches
        // the page callback.
        if(mTitleLeftBtnCtrl != null && mTitleLeftBtnCtrl.leftBtnBean != null){
            if (mDeviceEventCtrl != null) {
                // Pending device go-back events are cleared whenever a left-button config exists,
                // before its checks run.
                mDeviceEventCtrl.clearGoBack();
            }
            TitleLeftBtnBean.BackBtnState backBtnState = mTitleLeftBtnCtrl.leftBtnBean.back;
            if (!backBtnState.visible && !backBtnState.deviceBackEnabled) {
                return false;
            }
            if (!isCloseButton && !backBtnState.deviceBackEnabled) {
                return false;
            }
            // A page callback that consumes the back or close action stops the exit here.
            if (mTitleLeftBtnCtrl.executeBackCallback(getWubaWebView(),isCloseButton)){
                return false;
            }
        }

        if (mDeviceEventCtrl != null) {
            // A page that registered for device back handles the press itself.
            if (mDeviceEventCtrl.execGoback(getWubaWebView())) {
                return false;
            }
        }
        // canGoBack also stops loading, and it destroys the web view when it returns false, so
        // every path below runs with the web view already torn down.
        if (canGoBack()) {
            return false;
        }

        // 如果是通知进入的页面，返回时需要记录actionlog
        Intent intent = getActivity().getIntent();
        // Pages opened from a push notification log their exit before any back protocol or home
        // redirect.
        if(intent != null && "push".equals(getActivity().getIntent().getStringExtra("source"))){
            fromPushBackActionLog(intent);
        }

        if (mPageJumpBean != null && !TextUtils.isEmpty(mPageJumpBean.getBackProtocol())) {
            LOGGER.d(TAG, "backprotocal=" + mPageJumpBean.getBackProtocol());
            // A back protocol that TransferHandler handles replaces normal back. If it is not
            // handled, the code falls through to the home check.
            if (TransferHandler.handle(getActivity(), Uri.parse(mPageJumpBean.getBackProtocol()))) {
                getActivity().finish();
                return false;
            }
        }

        Activity activity = getActivity();
        // When the home check passes, the home screen starts, this activity finishes with a
        // slide-out animation, and the host's default back is skipped.
        if (ActivityCheckUtils.shouldBackToHome(activity)) {
            ActivityUtils.startHomeActivity(activity);
            activity.finish();
            ActivityUtils.acitvityTransition(activity, R.anim.slide_left_in, R.anim.slide_right_out);
            return false;
        }
        // True lets the host activity do its default back.
        return true;
    }

    public void setRightBtnEnableIfNeed(boolean enable) {
        // The meaning flips: enable=true passes setDisable=false.
        setRightBtnIfNeed(!enable);
    }

    /**
     * Has side effects. It always stops loading first, then either navigates back in history
     * (true) or destroys the web view (false).
     */
    public boolean canGoBack() {
        // 先结束当前页面加载
        mWubaWebView.stopLoading();
        if (mPageJumpBean == null) {
            // 隐藏加载视图后再销毁
            if (mWubaWebView.isLoadingShown()) {
                mWubaWebView.hideLoading();
            }
            mWubaWebView.destory();
            return false;
        }

        // isBackToRoot forces an exit even when web history exists.
        if (mWubaWebView.canGoBack() && !mPageJumpBean.isBackToRoot()) {
            mWubaWebView.goBack();
            return true;
        } else {
            mWubaWebView.destory();
            return false;
        }
    }

    /**
     * Fragment has no such callback, so this runs only when something calls it. A "reload" extra
     * reloads the page with the loading view.
     */
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("reload", false)) {//重新加载
            getWubaWebView().reloadWithLoading(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is ignored; the results are passed on to PermissionsManager.
        PermissionsManager.getInstance()
                .notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client gets the first chance and consumes results it claims.
        if (mChromeClient != null
                && mChromeClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        //成功回调后，开始与ta聊天
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            Intent intentresult = data;
            IMActionBean imActionBean = (IMActionBean) intentresult.getSerializableExtra("IMACTIONBEAN");
            WalleRouter.route(mContext, Request.obtain().setPath("im/startChatDetail").addQuery("protocol", imActionBean.action));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taken on every start, so each visible span pairs with the next onStop.
        mStartTime = System.currentTimeMillis();

        if (mAutoVerifyCtrl != null) {
            mAutoVerifyCtrl.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(mLoadingStateAction)) {
            mStopTime = System.currentTimeMillis();
            // Logs the page id, the time spent in milliseconds, the launch URL and whether any
            // load succeeded.
            ActionLogUtils.writeActionLogNC(getActivity(), mLoadingStateAction, "left", mPageId, Long.toString(mStopTime - mStartTime), mOriginUrl, Boolean.toString(mFirstLoadSucess));
        }
        if (mAutoVerifyCtrl != null) {
            mAutoVerifyCtrl.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWubaWebView != null) {
            mWubaWebView.onResume();
        }

        // The page's registered show event runs each time the fragment resumes.
        if (mDeviceEventCtrl != null) {
            mDeviceEventCtrl.execShow(getWubaWebView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWubaWebView != null) {
            mWubaWebView.onPause();
        }
        // The web view is recycled only when the activity is really leaving, not on a temporary
        // pause.
        if (getActivity()==null|| getActivity().isFinishing()) {
            recycleWebViewOnPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFinanceLoginCtrl != null){
            mFinanceLoginCtrl.destroy();
        }
        if(mLoginCtrl != null){
            mLoginCtrl.destroy();
        }
        if(mThirdBindCtrl != null){
            mThirdBindCtrl.destroy();
        }
        if (mThirdUnbindCtrl != null){
            // The unbind handler's teardown method is onDestroy, while the others use destroy.
            mThirdUnbindCtrl.onDestroy();
        }
        if (mThirdWebLoginCtrl != null){
            mThirdWebLoginCtrl.destroy();
        }
        if (mPhoneLoginCtrl != null){
            mPhoneLoginCtrl.destroy();
        }
        // The web view and the remaining handlers are torn down last.
        recycleWebViewOnDestroy();
    }

    /**
     * 设置页面的加载方式
     */
    public WubaBrowserInterface.LoadType getLoadType() {
        // Used by tryToLoadUrl whenever no load type is passed. Subclasses override it to change
        // how the page loads.
        return WubaBrowserInterface.LoadType.getDefault();
    }

    /**
     * Builds the URL from getUrlKey and passes it through the getRealUrl hook. The error view also
     * uses it for the diagnostic URL.
     */
    private LoadUrl getHtmlUrl() {
        String url = getUrlKey();
        LoadUrl loadUrl =
                new LoadUrl(url);
        return getRealUrl(loadUrl);
    }

    /**
     * 子类可在此提供页面跳转参数
     */
    public PageJumpBean generatePageJumpBean(Bundle savedInstanceState) {
        // The argument passed in is the fragment arguments bundle, which may be null.
        return null;
    }

    private boolean mIsShortcutIntent;

    public boolean isShortcutIntent() {
        return mIsShortcutIntent;
    }

    /**
     * Receives the arguments bundle. The shortcut flag comes from the bean when one exists;
     * otherwise it is read from the bundle.
     */
    public void initDataFromIntent(Bundle savedInstanceState) {
        PageJumpBean jumpBean = getPageJumpBean();
        if (jumpBean != null) {
            mIsShortcutIntent = jumpBean.fromShortCut();
        } else {
            mIsShortcutIntent = PageJumpUtils.isFromShortcut(savedInstanceState);
        }
        // The title is resolved from the category name and the bean title by PageJumpUtils, then
        // written back into the bean that configView reads.
        getPageJumpBean().setTitle(PageJumpUtils.resolveTitle(getCategoryName(),
                getPageJumpBean().getTitle()));
    }

    public void initLayout(View view) {
        if (getTitlebarHolder().mLeftBtn != null) {
            getTitlebarHolder().mLeftBtn.setOnClickListener(this);
        }
        if (getTitlebarHolder().mLeftTxtCloseBtn != null) {
            // The text close button first lets the left-button handler consume the close.
            // Otherwise it goes to onClick, which acts only when the view's id is button_close.
            getTitlebarHolder().mLeftTxtCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if(mTitleLeftBtnCtrl != null
                            && mTitleLeftBtnCtrl.leftBtnBean != null
                            && mTitleLeftBtnCtrl.executeCloseCallback(getWubaWebView())){
                        return;
                    }
                    MessageBaseFragment.this.onClick(v);
                }
            });
        }
    }

    public int getLayout() {
        return R.layout.mb_base_activity;
    }

    // -----------------------网络加载页面参数------------------------------------

    public int getWebViewRes() {
        // 设置加载页面的属性
        return R.id.base_activity_webview;
    }

    public BaseLoadingView getWebProgressView(View view) {
        // Inflated without a parent and kept in mLoadingView, then wrapped in LoadingView2 for the
        // web view.
        mLoadingView = (NativeLoadingLayout) getActivity().getLayoutInflater().inflate(
                R.layout.mb_base_loading_layout, null);
        return new LoadingView2(getActivity(), mLoadingView);
    }

    public String getWaitingInfo() {
        return null;
    }

    // ----------------------网络出错页面参数-------------------------------------
    public WebErrorView getWebErrorView(View view) {
        // Tapping the error title opens network diagnostics with the current page URL when the
        // network is up, and shows a toast otherwise.
        ErrorView errorView = new ErrorView(getActivity());
        errorView.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (NetUtils.isNetworkAvailable(getActivity())) {
                    NetDiagnoseBean bean = new NetDiagnoseBean();
                    bean.errUrl = getHtmlUrl().toString();
                    NetDiagnoseActivity.start(getActivity(), bean);
                } else {
                    Toast.makeText(getActivity(), "网络连接失败，请检查", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return errorView;
    }

    public WubaLoadingDialog getWubaLoadingDialog() {
        return new RequestLoadingDialog(getActivity());
    }

    // -----------------------页面动作处理-----------------------------------------

    public void configWebViewInAdvance(View view) {

    }

    public LoadUrl getRealUrl(LoadUrl url) {
        return url;
    }

    protected void tryToLoadUrl() {
        // A null load type tells the overload to use getLoadType.
        tryToLoadUrl(null, getHtmlUrl());
    }

    public void tryToLoadUrl(WubaBrowserInterface.LoadType loadType, LoadUrl url) {
        if (null == loadType) {
            loadType = getLoadType();
        }
        if(null!=url){
            // The URL is logged as given, then rewritten by HttpClientManager.transferUrl. A null
            // URL skips both steps.
            ActionLogUtils.writeActionLogNC(getActivity(),"web","show",url.toString());
            url = new LoadUrl(HttpClientManager.transferUrl(url.toString()));
        }
        // AUTO loads the URL, LATER passes null to the web view's deferred load, and POST posts
        // the URL. Any other type does nothing.
        switch (loadType) {
            case AUTO:
                mWubaWebView.loadWubaUri(url);
                break;
            case LATER:
                mWubaWebView.loadUrlLater(null);
                break;
            case POST:
                mWubaWebView.postUrl(url, true);
                break;
            default:
                break;
        }
    }

    public void onPageStartOperation() {
    }

    /**
     * The default finish hook resets the right buttons; an override that does not call super skips
     * that reset.
     */
    public void onPageFinishOperation() {
        handlePageFinish();
    }

    public void onPageErrorOperation(int errorCode, String description) {
    }

    public boolean onPageLoadOriginalUrl() {
        return false;
    }

    public void onPageLoadUrlOperation(String url) {
    }

    public void onPageTimeOutOperation() {
    }

    public void handlePageFinish() {
        // Enables the right buttons again and clears the received flag, so the next page starts
        // without a right-button config.
        setRightBtnIfNeed(false);
        mReceivedRightButtonBean = false;//重置按钮标识
    }

    /**
     * true disables. Returns early if either main right button is missing; the two sub-buttons are
     * then used without a null check.
     */
    public void setRightBtnIfNeed(boolean setDisable) {
        LOGGER.e(TAG,"mReceivedRightButtonBean = " + mReceivedRightButtonBean + ", enable = " + setDisable);

        if (mTitlebarHolder.mRightBtn == null || mTitlebarHolder.mRightExtendBtn == null) {
            return;
        }

        if (!mReceivedRightButtonBean) {
            // 未收到右上角按钮设置时，按需禁用或恢复右上角按钮
            if (setDisable) {
                mTitlebarHolder.mRightBtn.setEnabled(false);
                mTitlebarHolder.mRightSubBtn.setEnabled(false);
                mTitlebarHolder.mRightExtendBtn.setEnabled(false);
                mTitlebarHolder.mRightExtendSubBtn.setEnabled(false);
            } else {
                mTitlebarHolder.mRightBtn.setEnabled(true);
                mTitlebarHolder.mRightSubBtn.setEnabled(true);
                mTitlebarHolder.mRightExtendBtn.setEnabled(true);
                mTitlebarHolder.mRightExtendSubBtn.setEnabled(true);
            }
        } else {
            // 已收到右上角按钮设置时，保持按钮可用
            mTitlebarHolder.mRightExtendBtn.setEnabled(true);
        }
    }

    public void setLeftTxtCloseBtnEnable(boolean enable) {
        // Assumes the title bar has a text close button; it is toggled between visible and gone.
        mTitlebarHolder.mLeftTxtCloseBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean isLeftTxtCloseButtonEnable() {
        return mTitlebarHolder.mLeftTxtCloseBtn.getVisibility() == View.VISIBLE;
    }

    public TitlebarHolder initTitlebarHolder(View view) {
        return new TitlebarHolder(view);
    }

    /**
     * Final, so subclasses read the same result that onCreate stored.
     */
    public final boolean isDataInitFailed() {
        return mInitFailed;
    }

    public void onBaseLoginSuccess(int loginSource, Intent intent) {
    }

    @Deprecated
    public boolean onPageJumpBean(PageJumpBean pageJumpBean) {
        return false; // 默认不处理
    }

    public String getUrlKey() {
        // "" when no bean exists, and that becomes the LoadUrl built by getHtmlUrl.
        return getPageJumpBean() == null ? "" : getPageJumpBean().getUrl();
    }

    // 优先从本地缓存读取html
    public WebResourceResponse onLoadHtmlCache(String uri) {
        LoadUrl url = new LoadUrl(uri);
        // If the URL is not recognized as a versioned cache URL, null is returned so the page
        // loads from the network. Otherwise the cached copy is served as text/html through
        // ResourceCache.
        if (!WebResourceCache.normalizeVersionedUrl(url)) {
            LOGGER.i(KEY_TAG, "web_native", "html_cache", "normal load html:" + url);
            return null;// 从网络加载
        }
        LOGGER.i(KEY_TAG, "web_native", "html_cache", "read html cache: url=" + url);
        return ResourceCache.getCachedResponse(getActivity(), url, "text/html");
    }

    private static final String KEY_TAG = LogUtil.makeKeyLogTag(MessageBaseFragment.class);

    /**
     * True when the fragment is detached as well as when the activity is finishing. Every load
     * callback uses this as its guard.
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWubaWebView != null) {
            // The scroll position is saved for tryToInitData and the page id for onCreate when the
            // fragment is recreated.
            outState.putInt(SCROLL_Y, mWubaWebView.getScrollY());
        }
        if (!TextUtils.isEmpty(mPageId)) {
            outState.putString(PAGE_ID_KEY, mPageId);
        }
    }

    /**
     * 来自推送页面返回行为埋点信息收集
     *
     * @param intent
     */
    private void fromPushBackActionLog(Intent intent) {
        // Logs the push source, the push id and the category id, with an empty category id when it
        // is missing.
        if (intent == null) {
            return;
        }
        String pushId = intent.getStringExtra("pushId");
        String cateId = intent.getStringExtra("cateid");
        String pushsource = intent.getStringExtra("pushsource");
        ActionLogUtils.writeActionLogNC(getActivity(), "pushmessage","back", pushsource,pushId,TextUtils.isEmpty(cateId) ? "" : cateId);
    }
}
