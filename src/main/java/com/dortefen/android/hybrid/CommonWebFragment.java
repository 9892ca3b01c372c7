/*
 * Hosts a hybrid web page inside a fragment. It reads a page config from the arguments, builds the
 * title bar, web view, loading view and error view, and loads the page URL once the activity is
 * created. Page-load events and JS actions all arrive through webPageListener. Its
 * createActionParser first asks the HybridCtrlFetcher for a registered handler and otherwise
 * builds one from a fixed chain of action names, keeping several handlers in fields so back
 * handling and lifecycle callbacks reach the same instances. isAllowBackPressed decides whether
 * back may close the activity by asking, in order, the page loader, the left-button handler, the
 * device-event handler and the web history. Several package-private hooks are empty or return
 * defaults and can be overridden.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.action.pagetype.CallbackAction;
import com.dortefen.android.hybrid.action.vibrate.VibrateAction;
import com.dortefen.android.hybrid.action.vibrate.VibrateParser;
import com.dortefen.android.hybrid.action.titlepanel.TitleBarSwitchAction;
import com.dortefen.android.hybrid.action.userinfo.UserInfoAction;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.android.hybrid.action.back.BackAction;
import com.dortefen.android.hybrid.action.datarange.DataRangeAction;
import com.dortefen.android.hybrid.action.datarange.DataRangeParser;
import com.dortefen.android.hybrid.action.clipboard.ClipboardAction;
import com.dortefen.android.hybrid.action.d.DialogAction;
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl;
import com.dortefen.android.hybrid.action.e.ExtendButtonAction;
import com.dortefen.android.hybrid.action.focus.FocusActionHandler;
import com.dortefen.android.hybrid.action.input.PickerAction;
import com.dortefen.android.hybrid.action.install.InstallAppHandler;
import com.dortefen.android.hybrid.action.installcheck.CheckInstallHandler;
import com.dortefen.android.hybrid.action.loading.LoadingBarActionHandler;
import com.dortefen.android.hybrid.action.loading.LoadingViewFactory;
import com.dortefen.android.hybrid.action.location.LocationActionHandler;
import com.dortefen.android.hybrid.action.navbar.LeftBtnAction;
import com.dortefen.android.hybrid.action.navbar.LeftBtnActionHandler;
import com.dortefen.android.hybrid.action.progress.ProgressActionHandler;
import com.dortefen.android.hybrid.action.r.IsLoginActionHandler;
import com.dortefen.android.hybrid.action.s.OpenAppActionHandler;
import com.dortefen.android.hybrid.action.selector.SelectorAction;
import com.dortefen.android.hybrid.action.selector.SelectorActionParser;
import com.dortefen.android.hybrid.action.t.PageLoadFinishActionHandler;
import com.dortefen.android.hybrid.action.height.HeightAction;
import com.dortefen.android.hybrid.action.textinput.TextInputAction;
import com.dortefen.android.hybrid.action.title.TitleAction;
import com.dortefen.android.hybrid.action.toast.ToastActionHandler;
import com.dortefen.android.hybrid.action.u.CloseActionHandler;
import com.dortefen.android.hybrid.action.v.ClipboardActionHandler;
import com.dortefen.android.hybrid.action.w.StatusBarActionHandler;
import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.hybrid.ui.TitleBarFactory;
import com.dortefen.android.hybrid.ui.BackHandler;
import com.dortefen.android.hybrid.ui.LoadingViewProvider;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.hybrid.util.ClassRegistry;
import com.dortefen.android.hybrid.util.RotatingHeader;
import com.dortefen.android.hybrid.StatusBarHelper;
import com.dortefen.android.hybrid.util.TriggerTracker;
import com.dortefen.android.hybrid.util.UrlHeaderView;
import com.dortefen.android.hybrid.errorview.ConfigurableErrorView;
import com.dortefen.android.hybrid.errorview.DefaultErrorView;
import com.dortefen.android.hybrid.widget.TitleBarView;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.parse.action.PageRetryActionDealer;
import com.dortefen.android.web.webview.ActionDispatcher;
import com.dortefen.android.web.webview.BaseWebChromeClient;
import com.dortefen.android.web.webview.ChromeClientFactory;
import com.dortefen.android.web.webview.WebViewListener;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionManager;
import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.Map;

import org.json.JSONException;

/**
 * Fragment hosting a WubaWebView and dispatching hybrid actions to native handlers.
 */
public class CommonWebFragment extends Fragment implements View.OnClickListener, HybridPageHost,
        BaseFragmentActivity.BackPressGuard {

    public static final String TAG = "CommonWebFragment";
    private static final String CLASS_NAME = "com.dortefen.android.hybrid.CommonWebFragment";

    /**
     * Set in onCreate when parseArguments yields no page config, and checked again in
     * onActivityCreated so that a failed page finishes the activity instead of loading.
     */
    private boolean shouldFinish = false;
    /**
     * Only ever cleared, in hideLoading.
     */
    private boolean loadingVisible = false;
    /**
     * Cleared at every load start and set at the next finish, so onFirstPageLoaded runs once per
     * start/finish pair rather than once per fragment.
     */
    private boolean pageLoaded = false;
    /**
     * True when shouldKeepWebView let onCreateView hand back the existing root view;
     * onActivityCreated then skips loading so the kept page is not reloaded.
     */
    private boolean viewRecreated = false;
    /**
     * Chrome client from ChromeClientFactory; it also receives custom-scheme URLs and gets first
     * refusal on activity results.
     */
    private BaseWebChromeClient webViewDelegate;
    /**
     * These handler fields start null and are created lazily by createActionParser the first time
     * the page asks for their action. The same instance then serves later actions and is read by
     * back handling, navigation resets and lifecycle callbacks, which all null-check them.
     */
    private ExtendButtonAction extendBtnCtrl;
    private ProgressActionHandler publishInputProgressCtrl;
    private CommonDeviceEventCtrl deviceEventCtrl;
    private LeftBtnActionHandler leftBtnCtrl;
    private LoadingBarActionHandler loadingBarCtrl;
    private DialogAction dialogCtrl;
    private TitleAction setTitleCtrl;
    private StatusBarActionHandler setStatusBarCtrl;
    private HeightAction getStatusBarCtrl;
    private PickerAction hawInputCtrl;
    private TextInputAction commentInputBoxCtrl;
    private TitleBarSwitchAction toggleTitlePanelCtrl;

    /**
     * Read from the saved state under "scroll_y" in parseArguments and applied after every page
     * finish while it is non-zero.
     */
    private int savedScrollY = 0;
    private Context context;
    private WubaWebView webView;
    /**
     * The parsed page config; once parseArguments returns true it is non-null and its URL has
     * already been rewritten by resolveLocalUrl.
     */
    private WebPageConfig pageJumpBean;
    private TitleBar2 titleBar;
    private RelativeLayout bottomLayout;
    /**
     * Falls back to "common" when the "pagetype" argument is missing or empty.
     */
    private String pageType;
    /**
     * Created in onCreate before the arguments are parsed, so it exists even when the fragment is
     * about to finish the activity.
     */
    private HybridCtrlFetcher actionDispatcher;

    /**
     * Inflated on the first full-screen custom view; the inflated container is then kept and
     * reused.
     */
    private ViewStub customViewStub;

    /**
     * Hidden while a full-screen custom view is shown and made visible again when it is hidden.
     */
    private RelativeLayout contentContainer;

    /**
     * Held across view recreation only when shouldKeepWebView is true; otherwise every
     * onCreateView replaces it.
     */
    private View rootView;

    /**
     * Handed to LoadingViewFactory when the loading view is created.
     */
    private ClassRegistry sessionHeaders = new ClassRegistry();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be set before parseArguments, because resolveLocalUrl asks it for the
        // application context.
        context = getActivity();
        actionDispatcher = new HybridCtrlFetcher(this);
        // parseArguments returns false only when no page config could be obtained, and that
        // finishes the hosting activity at once.
        shouldFinish = !parseArguments(savedInstanceState, getArguments());
        if (shouldFinish) {
            getActivity().finish();
        } else {
            applySecureFlag();
        }
    }

    /**
     * Adds FLAG_SECURE to the window when the page config reports isNoTitle. Any exception is
     * caught so that creation carries on without the flag.
     */
    private void applySecureFlag() {
        try {
            if (pageJumpBean != null &&
                    pageJumpBean.isNoTitle() && getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String getPageType() {
        return pageType;
    }

    /**
     * Does not call super; every result goes straight to the PermissionManager singleton with the
     * current activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    /**
     * One listener instance serves both the web view and the ActionDispatcher given to the chrome
     * client, so actions from either path are resolved by the same createActionParser.
     */
    private WubaWebView.WebPageLoadCallback webPageListener = new WubaWebView.WebPageLoadCallback() {
        // Runs for each URL about to load. It syncs cookies, calls the onLoadUrl hook and returns
        // shouldHandleUrl, which is false unless a subclass overrides it.
        @Override
        public boolean isNativeUrl(String url) {
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageLoadUrl(): url=", url);
            syncCookies(url);
            onLoadUrl(url);
            return shouldHandleUrl();
        }

        // Resets per-page state before the new page runs. pageLoaded is cleared so the next finish
        // counts as first, the extend button is reset and the title bar is shown again so nothing
        // set by the previous page carries over.
        @Override
        public void onWebPageLoadStart() {
            // Passing true marks the page as loading; hideLoading later passes false.
            onLoadingStateChanged(true);
            pageLoaded = false;
            HybridLog.debug(TAG, "handleWebPageLoadStart");
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageLoadStart(): web page load start, url=", webView.getCurrentUrl());
            if (actionDispatcher != null) {
                actionDispatcher.onWebPageLoadStart();
            }
            if (extendBtnCtrl != null) {
                extendBtnCtrl.resetTitleBar();
            }
            if (toggleTitlePanelCtrl != null) {
                toggleTitlePanelCtrl.showTitleBar();
            }
            onPageStart();
        }

        @Override
        public void onWebPageLoadFinish() {
            // Skips all work once the activity is gone or finishing, since the views may already
            // be torn down.
            if (isActivityGone()) {
                return;
            }
            if (actionDispatcher != null) {
                actionDispatcher.onWebPageLoadFinish();
            }
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageLoadFinish(): web page load finish, url=", webView.getCurrentUrl());
            // On the first finish after a start this calls onLoadingStateChanged(true) and then
            // onFirstPageLoaded, whose hideLoading calls it again with false, so the net state
            // ends as not loading.
            if (!pageLoaded) {
                pageLoaded = true;
                onLoadingStateChanged(true);
                onFirstPageLoaded();
            }
            // Restores the scroll offset saved before recreation. Because savedScrollY is never
            // cleared, later page finishes scroll to the same offset again.
            if (savedScrollY != 0) {
                webView.scrollTo(0, savedScrollY);
            }
            // Uses the document title only when neither the page config nor a set_title action
            // supplied one. For example, an empty config title with no set_title action shows
            // webView.getTitle().
            if (TextUtils.isEmpty(pageJumpBean.getTitle()) && (setTitleCtrl == null || TextUtils.isEmpty(setTitleCtrl.getTitle()))) {
                titleBar.getCenterTitleTextView().setText(webView.getTitle());
            }
            finishPullRefresh();
        }

        // Stops any pull-refresh spinner, clears the loading state and hands the error to the
        // onLoadError hook, which does nothing by default.
        @Override
        public void onReceiveError(int errorCode, String description) {
            if (isActivityGone()) {
                return;
            }
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageLoadError(): errorCode=", errorCode,
                    ", description=", description);
            finishPullRefresh();
            onLoadingStateChanged(false);
            onLoadError(errorCode, description);
        }

        // Only logs and calls the onPageTimeout hook, which is empty by default.
        @Override
        public void onLoadingReset() {
            if (isActivityGone()) {
                return;
            }
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageTimeOut(): web page timeout");
            onPageTimeout();
        }

        // Returns null while the activity is gone; otherwise loadCachedResponse decides whether
        // the URL is served from the versioned HTML cache.
        @Override
        public WebResourceResponse loadHtmlCache(String url) {
            if (isActivityGone()) {
                return null;
            }
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageReadCache(): start try load html cache url=", url);
            WebResourceResponse response = loadCachedResponse(url);
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onWebPageReadCache(): html cache response is null==",
                    response == null);
            return response;
        }

        // Extra parameters for the URL are collected by HybridHeaderCookieInjector from the
        // fragment's context.
        @Override
        public Map<String, String> getCommonParams(String url) {
            return HybridHeaderCookieInjector.getInstance().collectParams(context, url);
        }

        // Returns the app id from HybridManager, the same value getCityCode falls back from.
        @Override
        public String getCityDir2() {
            return HybridManager.getInstance().getAppId();
        }

        // Resolves a JS action name to a handler. The name first passes through HybridManager's
        // alias table; a handler already registered in the dispatcher wins. Otherwise the if-chain
        // below builds or reuses one, and null means the action has no handler here.
        @Override
        public ActionDealer createActionParser(String requestedAction) {
            if (isActivityGone()) {
                return null;
            } else {
                String action = HybridManager.getInstance().resolveAlias(requestedAction);
                HybridLog.debug(TAG, "action=" + action);
                HybridManager.getInstance().sendEvent(CommonWebFragment.class, "start fetch action ctrl from ctrlMap, action=", action);
                WebActionHandler ctrl = actionDispatcher.fetchCtrl(action);
                if (ctrl != null) {
                    return ctrl;
                } else {
                    HybridManager.getInstance().sendEvent(CommonWebFragment.class, "start fetch action ctrl from CommonWebFragment, action=", action);
                    // device_event is the only action registered back into the dispatcher, so
                    // later lookups find it at fetchCtrl. The same instance is used by back
                    // handling, onResume and onPause.
                    if ("device_event".equals(action)) {
                        if (deviceEventCtrl == null) {
                            deviceEventCtrl = new CommonDeviceEventCtrl(CommonWebFragment.this);
                        }
                        if (actionDispatcher != null) {
                            actionDispatcher.registerCtrl(action, deviceEventCtrl);
                        }
                        return deviceEventCtrl;
                    } else if ("page_finish".equals(action)) {
                        return new PageLoadFinishActionHandler();
                    } else if ("reload".equals(action)) {
                        return new CloseActionHandler();
                    } else if ("set_clipboard".equals(action)) {
                        return new ClipboardActionHandler(context);
                    } else if ("get_clipboard".equals(action)) {
                        return new ClipboardAction(context);
                    } else if ("goback".equals(action)) {
                        // The device-event handler passed here is null unless a device_event
                        // action arrived earlier on this fragment.
                        return new BackAction(getActivity(), deviceEventCtrl);
                    } else if ("get_status_bar".equals(action)) {
                        // get_status_bar and set_status_bar each keep one instance for the
                        // fragment's lifetime.
                        if (getStatusBarCtrl == null) {
                            getStatusBarCtrl = new HeightAction(CommonWebFragment.this);
                        }

                        return getStatusBarCtrl;
                    } else if ("set_status_bar".equals(action)) {
                        if (setStatusBarCtrl == null) {
                            setStatusBarCtrl = new StatusBarActionHandler(CommonWebFragment.this);
                        }

                        return setStatusBarCtrl;
                    } else if ("is_install_app".equals(action)) {
                        return new CheckInstallHandler(context);
                    } else if ("install_app".equals(action)) {
                        return new InstallAppHandler(context);
                    } else if ("open_app".equals(action)) {
                        return new OpenAppActionHandler(context);
                    } else if (!HybridManager.getInstance().shouldCheckLogin()) {
                        HybridManager.getInstance().sendEvent(CommonWebFragment.class, "can not fetch action ctrl from CommonWebFragment, action=", action);
                        return null;
                    } else if ("toggle_title_panel".equals(action)) {
                        if (toggleTitlePanelCtrl == null) {
                            toggleTitlePanelCtrl = new TitleBarSwitchAction(CommonWebFragment.this);
                        }
                        return toggleTitlePanelCtrl;
                    } else if ("extend_btn".equals(action)) {
                        if (extendBtnCtrl == null) {
                            // The extend-button handler captures the title bar as it is at first
                            // use; onDestroy releases it.
                            extendBtnCtrl = new ExtendButtonAction(context, titleBar);
                        }
                        return extendBtnCtrl;
                    } else if ("publish_input_progress".equals(action)) {
                        if (publishInputProgressCtrl == null) {
                            publishInputProgressCtrl = new ProgressActionHandler(titleBar);
                        }
                        return publishInputProgressCtrl;
                    } else if ("set_left_btn".equals(action)) {
                        if (leftBtnCtrl == null) {
                            leftBtnCtrl = new LeftBtnActionHandler(CommonWebFragment.this);
                        }
                        return leftBtnCtrl;
                    } else if ("loadingbar".equals(action)) {
                        if (loadingBarCtrl == null) {
                            loadingBarCtrl = new LoadingBarActionHandler(CommonWebFragment.this);
                        }

                        return loadingBarCtrl;
                    } else if ("dialog".equals(action)) {
                        if (dialogCtrl == null) {
                            dialogCtrl = new DialogAction(context);
                        }
                        return dialogCtrl;
                    } else if ("retry".equals(action)) {
                        return new PageRetryActionDealer();
                    } else if ("toast".equals(action)) {
                        return new ToastActionHandler(context);
                    } else if ("set_title".equals(action)) {
                        if (setTitleCtrl == null) {
                            setTitleCtrl = new TitleAction(titleBar);
                        }
                        return setTitleCtrl;
                    } else if ("haw_input".equals(action)) {
                        if (hawInputCtrl == null) {
                            hawInputCtrl = new PickerAction(CommonWebFragment.this);
                        }
                        return hawInputCtrl;
                    } else if ("comment_input_box".equals(action)) {
                        if (commentInputBoxCtrl == null) {
                            commentInputBoxCtrl = new TextInputAction(getActivity());
                        }

                        return commentInputBoxCtrl;
                    } else if (DataRangeParser.actionName.equals(action)) {
                        return new DataRangeAction(CommonWebFragment.this);
                    } else if (SelectorActionParser.ACTION_NAME.equals(action)) {
                        return new SelectorAction(CommonWebFragment.this);
                    } else if ("check_location_setting".equals(action)) {
                        return new LocationActionHandler(CommonWebFragment.this);
                    } else if ("get_user_info".equals(action)) {
                        return new UserInfoAction();
                    } else if ("is_login".equals(action)) {
                        return new IsLoginActionHandler(context);
                    } else if ("sys_keyboard".equals(action)) {
                        return new FocusActionHandler();
                    } else if (VibrateParser.actionName.equals(action)) {
                        return new VibrateAction(CommonWebFragment.this);
                    } else if ("hybrid_page_type".equals(action)) {
                        // Passes pageType as read from the arguments in parseArguments.
                        return new CallbackAction(pageType, CommonWebFragment.this);
                    } else {
                        HybridManager.getInstance().sendEvent(CommonWebFragment.class, "can not fetch action ctrl from CommonWebFragment, action=", action);
                        return null;
                    }

                }
            }
        }

        // Action failures are only reported through sendEvent; nothing is retried or shown to the
        // user.
        @Override
        public void onProtocolError(String action, int errType, String errMsg) {
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onDealActionError(): deal action failed, action=", action,
                    ", errType=", errType, ", errMsg=", errMsg);
        }

        @Override
        public void onActionDispatched(ActionDealer actionDealer, ActionBean action) {
            // Logs the handler's class name, or "null" when no handler was found.
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "onDealActionSuccess(): deal action succeed, action=", action.getAction(),
                    ", actionCtrl=", actionDealer == null ? "null" : actionDealer.getClass().getName());
        }

        @Override
        public void onActionReceived(ActionBean action) {
        }

        @Override
        public void onTrackUrl(String dealerName) {
        }
    };

    /**
     * Builds the page config from the "protocol" JSON argument. A JSON error is logged and treated
     * like a missing protocol. Without a config the createDefaultPageJump hook is tried, and it
     * returns null by default, so a bad or missing protocol makes this return false. The saved
     * scroll offset is read only on success.
     */
    boolean parseArguments(Bundle savedState, Bundle bundle) {
        if (bundle != null) {
            pageType = bundle.getString("pagetype");
            if (TextUtils.isEmpty(pageType)) {
                pageType = "common";
            }

            String protocol = bundle.getString("protocol");
            try {
                pageJumpBean = new PageConfigParser().parse(protocol);
            } catch (JSONException e) {
                HybridLog.errorWithThrowable(TAG, "parse jump content protocol error", e);
            }
        }

        if (pageJumpBean == null) {
            pageJumpBean = createDefaultPageJump(bundle);
        }

        if (pageJumpBean == null) {
            HybridLog.debug(TAG, "PageJumpBean is null");
            return false;
        }

        if (savedState != null) {
            savedScrollY = savedState.getInt("scroll_y");
        }

        resolveLocalUrl();
        return true;
    }

    private void resolveLocalUrl() {
        final String url = pageJumpBean.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String targetUrl;
        if (url.startsWith("content://com.dortefen.hybrid.localfile")) {
            targetUrl = NativeCache.restoreLocalFileUrl(url);
        } else {
            targetUrl = url;
        }

        if (targetUrl.contains("@local@")) {
            String appId = getCityCode(context.getApplicationContext());
            targetUrl = targetUrl.replace("@local@", appId);
        }

        pageJumpBean.setUrl(targetUrl);
    }

    /**
     * The result comes only from HybridManager's app id, falling back to the literal "bj" when the
     * id is empty; the context argument is not read.
     */
    static String getCityCode(Context context) {
        String cityCode = HybridManager.getInstance().getAppId();
        return TextUtils.isEmpty(cityCode) ? "bj" : cityCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With shouldKeepWebView true, the first inflation is kept and later calls return the same
        // view with viewRecreated set, which keeps the loaded page. With the default false, a
        // fresh layout is inflated and initialised every time.
        if (shouldKeepWebView()) {
            if (rootView == null) {
                rootView = inflater.inflate(getLayout(), container, false);
                initViews(rootView);
                viewRecreated = false;
            } else {
                viewRecreated = true;
            }
        } else {
            rootView = inflater.inflate(getLayout(), container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A kept view is already loaded, so only a freshly built view loads here. shouldFinish is
        // checked again because onCreate's finish does not stop the view callbacks.
        if (!viewRecreated) {
            if (shouldFinish) {
                getActivity().finish();
            } else {
                tryToLoadUrl();
            }
        }
    }

    /**
     * The title bar is built first because addTabListener hides it and bottomLayout. onViewReady
     * runs once the web view exists.
     */
    private void initViews(View view) {
        initTitleBar(view);

        initWebView(view);

        onViewReady(view);

        WebPageConfig.WebPageOptions webPageOptions = null;
        if (this.pageJumpBean != null) {
            webPageOptions = this.pageJumpBean.getExtraOptions();
        }
        this.addTabListener(webPageOptions);
    }


    /**
     * Lets the factory from HybridManager build the title bar inside the container, then empties
     * the container. A null result falls back to TitleBarView. The title bar must be a View, or
     * creation throws. Its back button finishes the activity only when isAllowBackPressed(true)
     * lets back through.
     */
    private void initTitleBar(View rootView) {
        RelativeLayout titleBarContainer = (RelativeLayout) rootView.findViewById(R.id.title_container);
        TitleBarFactory factory = HybridManager.getInstance().createActionHandler();
        TitleBar2 titleBar = null;
        if (factory != null) {
            titleBar = factory.create(titleBarContainer);
        }
        // The container is cleared after the factory has seen it, so whatever the factory or the
        // layout put there is replaced by the single title bar added below.
        titleBarContainer.removeAllViews();

        if (titleBar == null) {
            titleBar = new TitleBarView(rootView.getContext());
        }

        if (titleBar instanceof View) {
            titleBarContainer.addView((View) titleBar);
        } else {
            throw new RuntimeException("TitleBar must extends View!");
        }

        this.titleBar = titleBar;
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);

        if (pageJumpBean != null) {
            this.titleBar.getCenterTitleTextView().setText(pageJumpBean.getTitle());
        }

        this.titleBar.getLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (isAllowBackPressed(true)) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Applies page options to the chrome. With isShowTitleBar true, the title bar and bottom
     * layout are hidden and isShowBackButton decides the pop-style status bar. With
     * isShowCloseButton true, status-bar styling stops here. Otherwise getSubtitleText gives the
     * status bar colour and getTitleText equal to "dark" selects dark mode.
     */
    private void addTabListener(WebPageConfig.WebPageOptions options) {
        if (options == null) {
            return;
        }
        boolean showTitleBack = false;

        if (options.isShowTitleBar()) {
            this.titleBar.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            showTitleBack = options.isShowBackButton();
        }

        if (options.isShowCloseButton()) {
            return;
        }

        String statusBarColor = options.getSubtitleText();
        boolean isDarkStatusBar = "dark".equals(options.getTitleText());
        applyStatusBar(statusBarColor, isDarkStatusBar, showTitleBack);
    }


    /**
     * 设置状态栏背景色
     */
    private void applyStatusBar(String color, boolean isDark, boolean preTabIsPop) {
        // Starts from LAYOUT_STABLE. On API 23 and later dark mode replaces it with
        // LIGHT_STATUS_BAR, which asks the system for dark status-bar icons.
        int statusVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isDark) {
            statusVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        // The default colour is white in dark mode and black otherwise; a parsable colour string
        // overrides it, and an unparsable one is logged and leaves the default in place.
        int statusColor = isDark ? Color.WHITE : Color.BLACK;
        int extraFlag = 0;


        // The pop style draws content behind the status bar: on Lollipop and later through
        // LAYOUT_FULLSCREEN plus a colour of 0 (fully transparent), and before Lollipop through
        // FLAG_TRANSLUCENT_STATUS.
        if (preTabIsPop) {
            extraFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        try {
            if (!TextUtils.isEmpty(color)) {
                statusColor = Color.parseColor(color);
            }

        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "invalid color: " + color, e);
        }

        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Example: colour "#FF0000", dark false, pop false on API 23 gives visibility
                // LAYOUT_STABLE and a red status bar.
                window.getDecorView().setSystemUiVisibility(statusVisibility | extraFlag);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(preTabIsPop ? 0 : statusColor);
            } else {
                if (preTabIsPop) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            StatusBarHelper.setDarkStatusBarIcon(getActivity(), isDark);
        }
    }

    /**
     * 子类若有特殊布局，可使用此方法来定制
     *
     * @return 布局的ID，即R.layout.XXX
     */
    public int getLayout() {
        return R.layout.wbu_common_web_view_fragment;
    }

    /**
     * WubaWebView在布局中的ID
     *
     * @return R.id.XXX
     */
    public int getWebViewRes() {
        return R.id.common_web;
    }

    /**
     * 布局完毕后回调，子类可覆盖此方法进行额外初始化，如添加监听器等
     *
     * @param view 当前的view
     */
    void onViewReady(View view) {
    }

    private void initWebView(View view) {
        // The web view id comes from the overridable getWebViewRes, and a layout without it fails
        // fast here.
        webView = (WubaWebView) view.findViewById(getWebViewRes());
        if (webView == null) {
            throw new RuntimeException("cannot find WubaWebView, please check it in xml");
        }
        customViewStub = view.findViewById(R.id.web_video_container_stub);
        contentContainer = view.findViewById(R.id.web_view_content_container);

        // The remaining setup order matters. Loading and error views and the page listener are
        // attached before the chrome client, whose ActionDispatcher wraps the same listener.
        webView.setRmHeader(pageJumpBean != null && pageJumpBean.isRmHeader());
        webView.setLoadingViews(createLoadInterceptor(), createErrorView());
        webView.setWebLoadPageListener(webPageListener);
        webView.setRequestMonitorListener(HybridManager.getInstance().getRequestMonitor());

        webView.setWubaWebViewClient(new HybridWebViewClient() {

            // Runs on every navigation. It clears per-page state in the dispatcher, the
            // device-event handler and the left button. Custom schemes are handed to the chrome
            // client, and anything else goes to the default client.
            @Override
            public boolean shouldOverrideUrlLoading(WubaWebView view, String url) {
                if (actionDispatcher != null) {
                    actionDispatcher.onShouldOverrideUrlLoading();
                }
                if (deviceEventCtrl != null) {
                    deviceEventCtrl.clear();
                }

                //每次页面跳转要重置leftBtnCtrl
                if (leftBtnCtrl != null) {
                    leftBtnCtrl.reset();
                }

                if (handleCustomScheme(view, url)) {
                    return true;
                }

                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }

                return false;
            }
        });

        // The chrome client gets its own ActionDispatcher over the same web view and listener, so
        // JS bridge calls resolve handlers exactly as web-view actions do.
        webViewDelegate = ChromeClientFactory.create(CommonWebFragment.this, new ActionDispatcher(webView, webPageListener));
        webViewDelegate.setCustomViewListener(new BaseWebChromeClient.CustomViewListener() {
            ViewGroup customViewContainer;
            WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View customView, WebChromeClient.CustomViewCallback viewCallback) {
                // Without the stub in the layout, full-screen custom views are ignored.
                if (customViewStub == null) {
                    return;
                }
                setLandscape();
                contentContainer.setVisibility(View.GONE);
                // ViewStub.inflate may be called only once, so the container found on first use is
                // kept and reused for later custom views.
                if (customViewContainer == null) {
                    customViewContainer = (ViewGroup) customViewStub.inflate().findViewById(R.id.web_video_container);
                }
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(customView);
                customViewCallback = viewCallback;
            }

            // Only undoes a custom view that was actually shown: portrait orientation, content
            // back, container emptied, then the web chrome callback is told the view is hidden.
            @Override
            public void onHideCustomView() {
                if (customViewStub != null && customViewContainer != null) {
                    setPortrait();
                    contentContainer.setVisibility(View.VISIBLE);
                    customViewContainer.setVisibility(View.GONE);
                    customViewContainer.removeAllViews();
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                    }
                }
            }
        });

        webViewDelegate.setChromeListener(new BaseWebChromeClient.WebChromeListener() {
            @Override
            public void onProgress(int newProgress) {
                // Every progress value is forwarded to the web view through setErrorType.
                webView.setErrorType(newProgress);
            }

            @Override
            public void onGeolocationRequest(String origin) {
                // A null geolocation origin is sent as an empty string.
                HybridManager.getInstance().dispatchAction(context, "hybrid", "locpermission", origin == null ? "" : origin);
            }

            @Override
            public void onTitleReceived(String title) {
            }

        });
        webView.setWebChromeClient(webViewDelegate);
        initRefreshOrTips();

        // setWebContentsDebuggingEnabled exists from KitKat on; debugging follows HybridManager's
        // debug switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SweetWebView.setWebContentsDebuggingEnabled(HybridManager.getInstance().isDebugEnabled());
        }

        // Taken once at setup, with -1 when there is no activity; every scroll event is tagged
        // with this id.
        int activityId = getActivity() == null ? -1 : getActivity().hashCode();
        webView.setPageCallback(new WebViewListener() {
            // A single Bundle is reused, so each scroll event overwrites the four values of the
            // previous one.
            Bundle scrollArgs = new Bundle();

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollArgs.putInt("scrollX", scrollX);
                scrollArgs.putInt("scrollY", scrollY);
                scrollArgs.putInt("oldScrollX", oldScrollX);
                scrollArgs.putInt("oldScrollY", oldScrollY);
                HybridManager.getInstance().dispatchEvent(activityId, "onScrollChange", scrollArgs);
            }
        });
    }

    private void setLandscape() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setPortrait() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // App-specific schemes are handed to the chrome client instead of being loaded
    private boolean handleCustomScheme(WubaWebView view, String url) {
        // Matching is by prefix only. A null or empty URL returns false, so the normal client
        // handles it.
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("call-app-method://") || url.startsWith("openanjuke://") || url.startsWith("wvjbscheme://"))) {
            webViewDelegate.handleMockAction(view.getSweetWebView(), url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pull-to-refresh takes precedence. Only when it is unsupported and getDomainTips is exactly
     * "1" is the URL tips header shown instead. Tips mode uses pure scroll mode, so the header
     * never triggers a reload.
     */
    private void initRefreshOrTips(){
        if (getPageConfig() != null) {
            if (getPageConfig().isSupportPullRefresh()) {
                RotatingHeader header = new RotatingHeader(getActivity());
                webView.setRefreshHeader(header);
                webView.setHeaderHeight(60);

                webView.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                    @Override
                    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                        // Each refresh dispatches the "webRefresh" log parameter (empty when
                        // absent), then reloads the current URL through loadUrlWithLoading with
                        // false.
                        if (getPageConfig() != null) {
                            // 下拉刷新埋点
                            Map<String, String> pageLoadLogParams = getPageConfig().getLogParamMap();
                            String webRefresh = pageLoadLogParams.get("webRefresh");
                            if (webRefresh == null) {
                                webRefresh = "";
                            }
                            HybridManager.getInstance().dispatchAction(getActivity(), "other", "refresh", webRefresh);
                        }
                        webView.loadUrlWithLoading(webView.getCurrentUrl(), false);
                    }
                });
            }  else if ("1".equals(getPageConfig().getDomainTips())) {
                UrlHeaderView tipsView = new UrlHeaderView(getActivity());
                tipsView.setUrl(getPageConfig().getUrl());

                webView.setRefreshHeader(tipsView);
                webView.setHeaderHeight(60);
                webView.setEnablePureScrollMode(true);
                webView.setEnableOverScrollDrag(true);
                webView.setEnableRefresh(true);
                webView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                webView.setOnMultiPurposeListener(new TriggerTracker());
            }
        }
    }

    /**
     * Acts only for pages with pull-refresh; it ends the spinner and keeps refresh enabled for the
     * next pull.
     */
    private void finishPullRefresh(){
        if (getPageConfig() != null && getPageConfig().isSupportPullRefresh()){
            webView.setEnableRefresh(true);
            webView.finishRefresh();
        }
    }

    /**
     * Loads the page with the default load type and the URL from buildPageUrl, passing now as
     * true.
     */
    @Deprecated
    public void tryToLoadUrl() {
        loadUrl(getDefaultLoadType(), buildPageUrl(), true);
    }

    /**
     * Does nothing when the web view was never found. A non-null URL is announced as a
     * "web"/"show" action and then re-wrapped from its string. POST and AUTO load it; LATER defers
     * the load and passes null rather than the URL; any other type does nothing.
     */
    void loadUrl(final WubaBrowserInterface.LoadType defaultType, LoadUrl url, boolean now) {
        if (webView == null) {
            return;
        }
        HybridLog.debug(TAG, "tryToLoadUrl : " + defaultType);
        if (url != null) {
            HybridManager.getInstance().dispatchAction(getActivity(), "web", "show", url.toString());
            url = new LoadUrl(url.toString());
        }
        switch (defaultType) {
            case POST:
                this.webView.postUrl(url, now);
                return;
            case AUTO:
                this.webView.loadUriChecked(url, now);
                return;
            case LATER:
                this.webView.loadUrlLater(null);
                return;
            default:
                break;
        }
    }

    /**
     * Used from onPause once the activity is finishing; onDestroy uses the full destroy below
     * instead.
     */
    public void recycleWebViewOnPause() {
        if (webView != null) {
            webView.recycle();
        }
    }

    public void recycleWebViewOnDestroy() {
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    public TitleBar2 getPageExtras() {
        return titleBar;
    }

    /**
     * Returns the bottom_layout container found in initTitleBar.
     */
    @Override
    public RelativeLayout getTitleBar() {
        return bottomLayout;
    }

    @Override
    public WebPageConfig getPageConfig() {
        return pageJumpBean;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public WubaWebView getWebView() {
        return webView;
    }

    /**
     * Only returns a handler already held by the dispatcher and never creates one, unlike
     * createActionParser.
     */
    @Override
    public ActionDealer getParser(String name) {
        if (actionDispatcher != null) {
            return actionDispatcher.getCachedCtrl(name);
        }
        return null;
    }

    public WubaWebView getWubaWebView() {
        return webView;
    }

    /**
     * Entry point for BaseFragmentActivity's back guard; it passes false, while the title-bar back
     * button passes true.
     */
    @Override
    public boolean isAllowBackPressed() {
        return isAllowBackPressed(false);
    }

    /**
     * Returns true only when nothing consumed the back. The page loader may veto first, then the
     * loading bar is hidden. Next the left-button config, the device-event handler and the web
     * history each get a chance to handle it. Last, a launcher-started activity goes home and
     * finishes itself. A false return means back was handled here or blocked.
     */
    public boolean isAllowBackPressed(boolean isBackKey) {
        BackHandler handler = HybridManager.getInstance().getPageLoader();
        if (handler != null) {
            if (!handler.onBack(isBackKey, this)) {
                return false;
            }
        }
        if (loadingBarCtrl != null) {
            loadingBarCtrl.hideLoading(getWubaWebView());
        }

        // An active left-button config decides first and clears any pending device-event go-back.
        // With the button and device back both disabled, back is blocked.
        if (leftBtnCtrl != null && leftBtnCtrl.currentAction != null) {
            if (deviceEventCtrl != null) {
                deviceEventCtrl.clearGoBack();
            }

            LeftBtnAction.BackBtnConfig config = leftBtnCtrl.currentAction.backButton;
            if (!config.enabled && !config.deviceBackEnabled) {
                return false;
            }

            // Example: enabled true, deviceBackEnabled false. The guard call (false) falls to the
            // else and blocks; the title button (true) runs the JS callback, and back is consumed
            // when that returns true.
            if (config.deviceBackEnabled || isBackKey) {
                if (leftBtnCtrl.callBackJs(getWubaWebView(), isBackKey)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        // A go-back registered by the page through device_event takes over the back press.
        if (deviceEventCtrl != null && deviceEventCtrl.execGoback(getWubaWebView())) {
            return false;
        }

        if (goBackOrDestroy()) {
            return false;
        }

        // Intents whose "source" extra is "push" are passed to logPushIntent.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String from = getActivity().getIntent().getStringExtra("source");
            if (from != null && "push".equals(from)) {
                logPushIntent(intent);
            }
        }

        Activity activity = getActivity();
        // A task started from the launcher has nothing beneath it, so home is opened and the
        // activity finished here with a custom transition. Returning false stops the caller from
        // finishing it again.
        if (LaunchChecker.isLaunchedFromLauncher(activity)) {
            NavigationHelper.goHome(activity);
            activity.finish();
            NavigationHelper.overrideTransition(activity, R.anim.anim_out_up_to_down, R.anim.anim_in_up_to_down);
            return false;
        }

        return true;
    }

    /**
     * Inverts the flag, since onLoadingStateChanged takes the hide state.
     */
    public void setRightBtnEnableIfNeed(boolean enable) {
        onLoadingStateChanged(!enable);
    }

    /**
     * Returns true only when the web view stepped back in its history. Loading is stopped first.
     * With no config, or with no history, with isBackToRoot set, or with the current URL equal to
     * getUrl, the web view is destroyed and false is returned so the caller goes on to close.
     */
    boolean goBackOrDestroy() {
        webView.stopLoading();
        if (pageJumpBean == null) {
            if (webView.isLoadingShown()) {
                webView.hideLoading();
            }
            webView.destory();
            return false;
        } else {
            if ((!webView.canGoBack() || pageJumpBean.isBackToRoot())
                    || webView.getCurrentUrl().equals(webView.getUrl())) {
                webView.destory();
                return false;
            } else {
                webView.goBack();
                return true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client gets the result first; when it reports the result as handled, the
        // dispatcher is not told.
        if (webViewDelegate != null) {
            if (webViewDelegate.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        if (actionDispatcher != null) {
            actionDispatcher.onActivityResult(requestCode, resultCode, data, getWubaWebView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The web view resumes before the device-event handler's show event and the dispatcher's
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        HybridManager.getInstance().sendEvent(CommonWebFragment.class, this, " onResume");
        if (webView != null) {
            webView.onResume();
        }
        if (deviceEventCtrl != null) {
            deviceEventCtrl.execShow(getWubaWebView());
        }
        if (actionDispatcher != null) {
            actionDispatcher.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HybridManager.getInstance().sendEvent(CommonWebFragment.class, this, " onPause");
        if (webView != null) {
            webView.onPause();
        }

        if (deviceEventCtrl != null) {
            deviceEventCtrl.execPause(getWubaWebView());
        }

        // The web view is recycled at pause only when the activity is gone or finishing; a plain
        // pause keeps it.
        if (getActivity() == null || getActivity().isFinishing()) {
            recycleWebViewOnPause();
        }
        if (actionDispatcher != null) {
            actionDispatcher.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saved under "scroll_y", the same key parseArguments reads back into savedScrollY.
            outState.putInt("scroll_y", webView.getWubaWebViewScrollY());
        }
    }

    /**
     * Called for each URL about to load, after cookies are synced.
     */
    void onLoadUrl(String url) {
    }

    /**
     * Value returned by isNativeUrl for every URL.
     */
    boolean shouldHandleUrl() {
        return false;
    }

    /**
     * Called with true at load start and with false when loading ends or fails.
     */
    void onLoadingStateChanged(boolean hideRightBtn) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A kept web view and its chrome client outlive the fragment; the dispatcher and the
        // extend-button handler are released either way.
        if (!shouldKeepWebView()) {
            if (webViewDelegate != null) {
                webViewDelegate.destroy();
            }
            recycleWebViewOnDestroy();
        }

        if (actionDispatcher != null) {
            actionDispatcher.onDestroy();
        }

        if (extendBtnCtrl != null) {
            extendBtnCtrl.release();
        }
    }

    WubaBrowserInterface.LoadType getDefaultLoadType() {
        return WubaBrowserInterface.LoadType.getDefault();
    }

    /**
     * Last step of buildPageUrl; returns the URL unchanged unless overridden.
     */
    LoadUrl prepareUrl(LoadUrl url) {
        return url;
    }

    /**
     * Also used by the error view's feedback button to pass the page URL along.
     */
    private LoadUrl buildPageUrl() {
        String url = getPageUrl();
        LoadUrl loadUrl = new LoadUrl(url);
        return prepareUrl(loadUrl);
    }

    void onPageStart() {
    }

    void onPageTimeout() {
    }

    void onLoadError(int errorCode, String description) {
    }

    /**
     * When true, onCreateView reuses the first root view and onDestroy leaves the web view alive.
     */
    public boolean shouldKeepWebView() {
        return false;
    }

    /**
     * Third-party cookies are switched on for the inner web view (this call exists from Lollipop
     * on). Failures of initSdk are logged so the URL still loads.
     */
    private void syncCookies(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getSweetWebView(), true);
        }
        try {
            HybridManager.getInstance().initSdk(context, url);
        } catch (Exception e) {
            HybridLog.errorWithThrowable(TAG, "save cookies to site.example exception", e);
        }
    }

    BaseLoadingView createLoadInterceptor() {
        // Uses the config's source tag, or "0" when there is no config.
        String tab = getPageConfig() != null ? getPageConfig().getSourceTag() : "0";
        return LoadingViewFactory.createLoadingView(context, tab, sessionHeaders);
    }

    /**
     * Picks ConfigurableErrorView when HybridManager provides a loading-view provider and
     * DefaultErrorView otherwise. Its title view is hidden when no host activity class is set, but
     * still gets a listener. A click starts that activity with the page URL as the "url" extra,
     * and if building the URL throws, the activity still starts without it.
     */
    WebErrorView createErrorView() {
        WebErrorView errorView;
        LoadingViewProvider handler = HybridManager.getInstance().createNativeHandler();
        if (handler == null) {
            errorView = new DefaultErrorView(getActivity());
        } else {
            errorView = new ConfigurableErrorView(getActivity(), handler);
        }
        View title = errorView.getTitleView();

        final Class<?> clz = HybridManager.getInstance().getHostActivityClass();
        if (title != null) {
            if (clz == null) {
                Logger.INSTANCE.e("WebView", "Please provide your custom Activity, Config#feedback");
                title.setVisibility(View.GONE);
            }

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);
                    Intent intent = new Intent(getActivity(), clz);
                    try {
                        LoadUrl url = buildPageUrl();
                        intent.putExtra("url", url.toString());
                    } catch (Exception e) {
                        Logger.INSTANCE.e("WebView", "get url failed", e);
                    }
                    startActivity(intent);
                }
            });
        }
        return errorView;
    }

    /**
     * Hides the loading state; called from onWebPageLoadFinish once per load.
     */
    void onFirstPageLoaded() {
        hideLoading();
    }

    /**
     * Fallback used when the protocol argument gives no config; null by default, which makes the
     * fragment finish its activity.
     */
    WebPageConfig createDefaultPageJump(Bundle bundle) {
        return null;
    }

    void hideLoading() {
        onLoadingStateChanged(false);
        loadingVisible = false;
    }

    /**
     * An empty string when there is no config.
     */
    String getPageUrl() {
        if (getPageConfig() == null) {
            return "";
        }
        return getPageConfig().getUrl();
    }

    /**
     * Only URLs that NativeCache recognises as versioned paths are served from the cache, read
     * synchronously as text/html; all others return null.
     */
    WebResourceResponse loadCachedResponse(String url) {
        LoadUrl loadUrl = new LoadUrl(url);
        if (!NativeCache.handleVersionedPath(loadUrl)) {
            HybridManager.getInstance().sendEvent(CommonWebFragment.class, "is not cache uri");
            return null;
        } else {
            return ResourceCache.loadSync(getActivity(), loadUrl, "text/html");
        }
    }

    /**
     * True when the fragment is detached or its activity is finishing; the load callbacks bail out
     * on it.
     */
    boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    private void logPushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String pushId = intent.getStringExtra("pushId");
        String category = intent.getStringExtra("cateid");
        String from = intent.getStringExtra("pushsource");
    }

    /**
     * Only reports the click to WmdaAgent.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
    }
}
