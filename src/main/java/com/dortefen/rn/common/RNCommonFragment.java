/*
 * Hosts a React Native page in a fragment, driven by the protocol string stored in its arguments.
 * Each lifecycle callback goes first to the optional delegate, then to the page listener that
 * RNTriggerProvider.getTrigger(this) returns. Bundle and hot-update progress callbacks switch
 * between the loading, content and error views through one bit flag, and that switching is skipped
 * in debug mode. The title bar is shown or hidden on the UI thread, animating its height.
 * mIsFinish makes realDestroy run the listener's onDestroy at most once, and it also stops later
 * pause events from reaching the listener.
 */
package com.dortefen.rn.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.UiThreadUtil;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.annotation.RNContainer;
import com.dortefen.rn.annotation.RNIdMethod;
import com.dortefen.rn.base.WubaRNBaseFragment;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.config.RNConfig;
import com.dortefen.rn.utils.DisplayUtils;
import com.dortefen.rn.utils.StatusBarUtils;
import com.dortefen.rn.RNPageListener;
import com.dortefen.rn.RNTriggerProvider;
import com.dortefen.rn.views.WubaRNNativeLoadingLayout;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN通用容器类
 *
 */
@RNContainer
public final class RNCommonFragment extends WubaRNBaseFragment implements View.OnClickListener, IRNCommonFragment, IWubaRNVector {

    /**
     * Argument key for the protocol JSON string; getProtocolContent reuses it as the wrapper key.
     */
    public static final String KEY_PROTOCOL = "content";
    /**
     * Written only by the three-argument create.
     */
    public static final String KEY_MANUAL_CLEAR = "manualClear";
    private static final String DELEGATE = "delegate";

    /**
     * Optional; every forwarding call checks it for null, so it must be set before onAttach to see
     * all callbacks.
     */
    private RNCommonFragmentDelegate mFragmentDelegate;
    /**
     * Set to true by realDestroy and never reset.
     */
    private boolean mIsFinish;
    /**
     * Filled in initData from the arguments and passed to load on first view creation and on
     * error-view taps.
     */
    private String mOriginalProtocol;
    /**
     * Compared with the request code in onActivityResult; a match finishes the host activity.
     */
    private static final int RESULT_CODE_APP_UPDATE = 12;

    private FrameLayout mReactRootViewContainer;
    private ImageView mNetErrorIV;
    private RelativeLayout mErrorView;
    private WubaRNNativeLoadingLayout mNativeLoading;
    /**
     * Flags for controlViewState, which shows the one view whose bit equals the masked flag and
     * hides the rest.
     */
    private static final int VIEW_MASK_SHOW_CONTENT = 1;
    private static final int VIEW_MASK_SHOW_LOADING = 2;
    private static final int VIEW_MASK_SHOW_ERROR = 4;
    /**
     * Equals 7, so only the three low bits count.
     */
    private static final int VIEW_MASK = VIEW_MASK_SHOW_CONTENT | VIEW_MASK_SHOW_LOADING | VIEW_MASK_SHOW_ERROR;

    /**
     * Cached across onCreateView calls so a loaded page keeps its view instead of reinflating.
     */
    private View mRootView;
    /**
     * False until showErrorView; decides what the back button does.
     */
    private boolean mIsBackBtnEnable = false;

    public RNCommonFragment() {
    }

    public static RNCommonFragment create(String protocol) {
        RNCommonFragment fragment = new RNCommonFragment();
        Bundle data = new Bundle();
        data.putString(KEY_PROTOCOL, protocol);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * The bundle must carry KEY_PROTOCOL, because initData and getProtocol read it.
     */
    public static RNCommonFragment create(Bundle args) {
        RNCommonFragment fragment = new RNCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RNCommonFragment create(String protocol, boolean manualClear) {
        RNCommonFragment fragment = new RNCommonFragment();
        Bundle data = new Bundle();
        data.putString(KEY_PROTOCOL, protocol);
        data.putBoolean(KEY_MANUAL_CLEAR, manualClear);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onAttach();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onCreate(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates again when nothing is cached or the bundle is not loaded; in debug mode
        // isRNHadLoaded is true, so a cached view is always reused. The delegate hears
        // onCreateView only when a view is actually inflated.
        if (mRootView == null || !isRNHadLoaded()) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            if (mFragmentDelegate != null) {
                mFragmentDelegate.onCreateView(inflater, container, savedInstanceState);
            }
        }

        // A reused view may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onResume();
        }
        RNTriggerProvider.getTrigger(this).onResume();
        WubaRNManager.getInstance().invokeFunction(RNCommonFragment.class, this, " " + "resumed");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onPause();
        }

        // After realDestroy the listener has been destroyed, so the pause is not forwarded again.
        if (!mIsFinish) {
            RNTriggerProvider.getTrigger(this).onPause();
            WubaRNManager.getInstance().invokeFunction(RNCommonFragment.class, this, " " + "paused");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragmentDelegate != null) {
            mFragmentDelegate.onDetach();
        }
    }

    /**
     * The FrameLayout with this id is also bound in initView as the React root container.
     */
    @RNIdMethod
    public int getContainerViewId() {
        return R.id.cl_content_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comm_rn_layout;
    }

    /**
     * Binds the container, loading and error views; tapping the error view reloads through
     * onClick.
     */
    @Override
    public void initView() {
        mReactRootViewContainer = (FrameLayout) findViewById(R.id.cl_content_container);
        mNativeLoading = (WubaRNNativeLoadingLayout) findViewById(R.id.cl_rn_loading);
        mErrorView = (RelativeLayout) findViewById(R.id.cl_rn_net_error);
        mErrorView.setOnClickListener(this);
        mNetErrorIV = (ImageView) findViewById(R.id.cl_rn_net_error_img);

        getBackIBtn().setVisibility(View.VISIBLE);
        getBackIBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The back button pops the activity only once an error has enabled it and the
                // fragment is attached; otherwise the JS page receives prepare_finish_page and
                // decides.
                if (isBackEnable() && isAdded()) {
                    getActivity().onBackPressed();
                } else {
                    notifyJSPageFinish();
                }
            }
        });

        getTitileBar().setBackgroundColor(getResources().getColor(R.color.window_background));
    }

    @Override
    public boolean isTitleFloatOnContent() {
        return false;
    }

    @Override
    public void initData() {
        // The title bar is toggled only when params exist, and config is applied with the same
        // hideBar value.
        RNCommonBean commonBean = RNTriggerProvider.getTrigger(this).getProtocolData();
        if (commonBean != null) {
            updateTitle(commonBean.getTitle());

            boolean hideBar = false;
            if (commonBean.getParams() != null) {
                hideBar = commonBean.getParams().isHideBar();
                isShowTitleBar(!hideBar);
            }
            if (commonBean.getConfig() != null) {
                initDisplayConfig(commonBean.getConfig(), hideBar);
            }
        }

        // Assumes arguments are present; an empty protocol returns before the error image is
        // chosen.
        mOriginalProtocol = getArguments().getString(KEY_PROTOCOL);
        if (TextUtils.isEmpty(mOriginalProtocol)) {
            return;
        }
        // The delegate's drawable is used when one is set, otherwise the default.
        mNetErrorIV.setImageResource(mFragmentDelegate == null ? R.drawable.loading_error_ioception : mFragmentDelegate.getNetErrorDrawableId());
    }

    private void initDisplayConfig(RNCommonBean.Config config, boolean hideBar) {
        if (config == null) {
            return;
        }

        // The status bar mask is drawn only when both are true, for example a hidden title bar
        // with containStatusBar set.
        boolean showStatusBarMask = hideBar && config.isContainStatusBar();
        // Only the exact string "dark" selects dark mode; any other value, null included, gives
        // false.
        StatusBarUtils.setStatusBar(getActivity(), config.getStatusBarColor(), "dark".equals(config.getStatusBarMode()), showStatusBarMask);

        configCarrierPageBackgroundColor(config);

        // Applies hide-navigation and immersive-sticky flags through the window attributes.
        if (config.isHideSoftMenu()) {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(params);
        }
    }

    /**
     * 设置活动页容器的颜色
     */
    private void configCarrierPageBackgroundColor(@NonNull RNCommonBean.Config config) {
        if (TextUtils.isEmpty(config.getBackgroundColor())) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            // Only the first child of the activity's content view is recolored.
            ViewGroup mActivityContainer = (ViewGroup) activity.findViewById(android.R.id.content);
            if (mActivityContainer.getChildCount() > 0) {
                mActivityContainer.getChildAt(0).setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
            }
        } catch (Exception e) {
            WubaRNLogger.e(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WubaRNManager.getInstance().invokeFunction(RNCommonFragment.class, "onViewCreated(): is bundle had loaded=", RNTriggerProvider.getTrigger(this).isBundleHadLoaded());
        //默认加载
        if (!RNTriggerProvider.getTrigger(this).isBundleHadLoaded()) {
            load(mOriginalProtocol, true);
        }
    }

    /**
     * Loading view only, through flag 2.
     */
    @Override
    public void showLoading() {
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    @Override
    public void dismissLoading() {
        // Content view only, through flag 1.
        controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    /**
     * Marks the fragment finished at once, even when the listener's onDestroy is only posted to
     * the main thread, so a second call does nothing.
     */
    public void realDestroy() {
        if (!mIsFinish) {
            final RNPageListener iWubaRNTrigger = RNTriggerProvider.getTrigger(this);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // 切换到主线程执行销毁
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iWubaRNTrigger.onDestroy();
                    }
                });
            } else {
                iWubaRNTrigger.onDestroy();
            }
            mIsFinish = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RNPageListener iWubaRNTrigger = RNTriggerProvider.getTrigger(this);
        iWubaRNTrigger.onActivityResult(requestCode, resultCode, data);
        // Runs after the listener has received the result.
        if (requestCode == RESULT_CODE_APP_UPDATE) {
            getActivity().finish();
        }
    }

    @Override
    public RNCommonFragmentDelegate getFragmentDelegate() {
        return mFragmentDelegate;
    }

    @Override
    public void showErrorView() {
        //出错后允许回退页面
        mIsBackBtnEnable = true;
        controlViewState(VIEW_MASK_SHOW_ERROR);
    }

    @Override
    public void updateTitle(String newTitle) {
        setTitleText(newTitle);
    }

    @Override
    public void isShowTitleBar(boolean isShowTitle) {
        showTitleBarOrNot(isShowTitle);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The work is posted to the UI thread, so this may be called from another thread.
     */
    @Override
    public void floatTitle(final boolean isFloat) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutTitleBar(isFloat);
            }
        });
    }

    public boolean isRNHadLoaded() {
        // Debug mode always counts as loaded.
        return RNConfig.getInstance().isDebug() || RNTriggerProvider.getTrigger(this).isBundleHadLoaded();
    }

    public void showTitleBarOrNot(boolean isShow) {
        showTitleBarOrNot(isShow, false);
    }

    @Override
    public void showTitleBarOrNot(final boolean isShow, boolean needAnim) {
        // 300 ms when animated, otherwise 0 so the change completes at once.
        final int duration = needAnim ? 300 : 0;
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View titleBar = findViewById(R.id.rn_title_bar);
                    // Does nothing when the activity is null, the bar is missing or the fragment
                    // is not added.
                    if (titleBar != null && isAdded()) {
                        if (isShow) {
                            showTitle(titleBar, duration);
                        } else {
                            hideTitle(titleBar, duration);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns early if the bar is already visible; otherwise it grows from 0 to 45 dp converted to
     * pixels.
     */
    private void showTitle(View titleBar, int duration) {
        if(titleBar.getVisibility() == View.VISIBLE) {
            return;
        }

        int defHeight = DisplayUtils.dipToPx(getContext(), 45f);
        titleBar.setVisibility(View.VISIBLE);
        ValueAnimator anim = createDropAnim(titleBar,  0, defHeight);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * Shrinks from 45 dp to 0 and sets GONE only when the animation ends, so the shrink stays
     * visible.
     */
    public void hideTitle(final View titleView, int duration) {
        if(titleView.getVisibility() == View.GONE) {
            return;
        }

        int defHeight = DisplayUtils.dipToPx(titleView.getContext(), 45f);
        ValueAnimator anim = createDropAnim(titleView, defHeight, 0);
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    /**
     * Rewrites the view's layout height on every frame; the view must already have layout params.
     */
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return anim;
    }

    public boolean isBackEnable() {
        return mIsBackBtnEnable;
    }

    /**
     * Same path as the automatic first load.
     */
    public void startLoad(String protocol) {
        load(protocol, false);
    }

    /**
     * Outside debug mode it starts the page through the listener; in debug mode
     * loadBundleFromRemote ends the page and onPageStart is skipped.
     */
    private void load(String protocol, boolean manualClear) {
        if (!loadBundleFromRemote()) {
            RNTriggerProvider.getTrigger(this).onPageStart();
        }
    }

    public void notifyJSPageFinish() {
        RNTriggerProvider.getTrigger(this).sendEvent("prepare_finish_page", null);
    }

    public void setRNCommonFragmentDelegate(RNCommonFragmentDelegate delegate) {
        this.mFragmentDelegate = delegate;
    }

    public RNCommonFragmentDelegate getRNCommonFragmentDetegate() {
        return mFragmentDelegate;
    }

    public void emitEvent2React(String eventName, Object eventData) {
        RNTriggerProvider.getTrigger(this).sendEvent(eventName, eventData);
    }

    /**
     * Reports the page as no longer visible to the listener.
     */
    public void doHotUpdate() {
        RNTriggerProvider.getTrigger(this).onVisibilityChanged(false);
    }

    @Override
    public void statistics(String operator, long delta) {
        RNTriggerProvider.getTrigger(this).statistics(operator, delta);
    }

    /**
     * Returns true only in debug mode, after calling onPageEnd.
     */
    private boolean loadBundleFromRemote() {
        if (RNConfig.getInstance().isDebug()) {
            RNTriggerProvider.getTrigger(this).onPageEnd();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        // Only the error view uses this listener, because the back button has its own.
        if (view.getId() == R.id.cl_rn_net_error) {
            load(mOriginalProtocol, true);
        }
    }

    @Override
    public String getProtocol() {
        return getArguments().getString(KEY_PROTOCOL);
    }

    /**
     * Wraps the parsed protocol under "content", for example {"a":1} becomes {"content":{"a":1}};
     * a protocol that fails to parse gives an empty string.
     */
    public String getProtocolContent() {
        try {
            JSONObject json = new JSONObject(getProtocol());
            JSONObject param = new JSONObject();
            param.put(KEY_PROTOCOL, json);
            return param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bundle and hot-update callbacks map to loading, content and error states.
     */
    @Override
    public void startLoadBundle() {
        showLoading();
    }

    @Override
    public void completeLoadBundle() {
        dismissLoading();
    }

    @Override
    public void exception(Exception e) {
        showErrorView();
    }

    @Override
    public void startHotUpdate() {
        showLoading();
    }

    @Override
    public void completeHotUpdate() {
        dismissLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible emits fragment_visible; any failure is logged so the
        // visibility change itself does not crash.
        if (isVisibleToUser) {
            Log.i("RNCommonFragment", "emit fragment visible event");
            try {
                RNTriggerProvider.getTrigger(this).sendEvent("fragment_visible", null);
            } catch (Throwable t) {
                WubaRNLogger.e(t);
            }
        }
    }

    //调试模式下不控制界面显示的变化
    private void controlViewState(final int flag) {
        // Skipped when there is no activity, when the fragment is detached, or in debug mode.
        if (getActivity() != null) {
            if (!isDetached() && !RNConfig.getInstance().isDebug()) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, flag 4 gives 4 & 7 = 4, so only the error view shows; a
                        // combined flag such as 3 matches none and hides all three.
                        mErrorView.setVisibility(((flag & VIEW_MASK) == VIEW_MASK_SHOW_ERROR) ? View.VISIBLE : View.GONE);
                        mReactRootViewContainer.setVisibility(((flag & VIEW_MASK) == VIEW_MASK_SHOW_CONTENT) ? View.VISIBLE : View.GONE);
                        mNativeLoading.setVisibility(((flag & VIEW_MASK) == VIEW_MASK_SHOW_LOADING) ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }
    }

}
