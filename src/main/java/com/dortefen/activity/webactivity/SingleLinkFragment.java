/*
 * Shows one web page in a fragment and adjusts its loading, title bar, cache and JavaScript bridge
 * to the page-jump options and the category name. When the page asks for a location, the first
 * load is held back until a permission result or a location fix. Then loadUrlWithLocation builds
 * the URL through getRealUrl and loads it. For pages that support recovery, onLoadHtmlCache serves
 * a cached or bundled HTML copy first. When the page finishes, a cache refresh is requested, and
 * onHttpResult reloads from cache or shows a tappable failure banner. Share, coin-task, task-data
 * and audio listeners are registered as pages request them and removed in onDestroy.
 */
package com.dortefen.activity.webactivity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.R;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.taskcenter.CoinTaskReceiver;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.fragment.infolsit.LoadStateManager;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.ctrl.ShareCtrl;
import com.dortefen.frame.parse.actions.AudioPlayHandler;
import com.dortefen.frame.parse.actions.HttpsTestHandler;
import com.dortefen.frame.parse.actions.IMCardHandler;
import com.dortefen.frame.parse.actions.InstallCheckHandler;
import com.dortefen.frame.parse.actions.LoginStateHandler;
import com.dortefen.frame.parse.actions.NativeDoneHandler;
import com.dortefen.frame.parse.actions.OpenAppHandler;
import com.dortefen.frame.parse.actions.ThirdBindedHandler;
import com.dortefen.frame.parse.actions.WebPageUpHandler;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.htmlcache.HtmlCacheManager.CacheCallback;
import com.dortefen.htmlcache.HtmlCacheManager.CacheResult;
import com.dortefen.hybrid.ActivityLoginCallback;
import com.dortefen.hybrid.action.CommonCameraCtrl;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.service.RecordPlayService;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.AppPreferences;
import com.dortefen.utils.DeviceVersionUtils;
import com.dortefen.utils.HomeTypeUtils;
import com.dortefen.utils.PageJumpUtils;
import com.dortefen.walle.Response;
import com.dortefen.walle.components.ComponentReceiver;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationService;
import com.dortefen.walle.ext.share.ShareActions;
import com.dortefen.walle.ext.share.ShareSourceCallback;
import com.dortefen.walle.ext.share.ShareTaskUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.json.my.JSONException;
import org.json.my.JSONObject;

public class SingleLinkFragment extends MessageBaseFragment implements
		CacheCallback {

    /**
     * How long the update banner may stay in the loading state before MSG_UPDATE_TIMEOUT turns it
     * into a refresh-cache failure: 45 × 1000 = 45000 ms.
     */
    private static final long updateTimeoutMs = 45 * 1000;
    private static final int maxShowDelayMs = 300;

	/**
	 * Back type used when the page's backtype string can't be parsed as an integer; it falls into
	 * the switch's default branch, which shows only the back button.
	 */
	private static final int BACK_TYPE_DEFAULT = 1;

	/**
	 * Sent by showUpdateSuccess 500 ms after a successful load; it hides the update banner.
	 */
	private static final int MSG_UPDATE_DONE = 280;

	/**
	 * Failure-banner mode: tapping the banner asks HtmlCacheManager for a fresh copy of the page.
	 */
	private static final int TYPE_REFRESH_CACHE = 32;

	/**
	 * Failure-banner mode: tapping the banner reloads the page-jump URL in the web view.
	 */
	private static final int TYPE_RELOAD_PAGE = 34;

	/**
	 * Posted by showUpdateLoading; it only acts if updateVisible is still true when it fires.
	 */
	private static final int MSG_UPDATE_TIMEOUT = 286;

	public static final String TAG = LogUtil.makeLogTag(SingleLinkedActivity.class);

	/**
	 * Cleared when the banner is dismissed or a reload failure is shown, so a pending timeout
	 * message won't then replace the banner with a refresh-cache failure.
	 */
	public boolean updateVisible = true;

	/**
	 * Read from the "need_login" argument in onCreate; when true, login is launched before the
	 * page is used.
	 */
	private boolean needLogin = false;

	private boolean mIsPause;

	private CoinTaskReceiver coinTaskReceiver;

	private ComponentReceiver taskObserver;

	/**
	 * Set by the task-data observer and consumed once in onResume, which reloads the page and
	 * clears it.
	 */
	private boolean needReload;

	/**
	 * Longitude and latitude already used for a location load; while both are non-zero,
	 * loadUrlWithLocation ignores any later fix.
	 */
	private float locationLon;

	private float locationLat;

	/**
	 * City id sent as the "cid" query parameter by getRealUrl; restored from saved state or taken
	 * from the currently set city.
	 */
	private String thirdFolderCityDir;

	private boolean thirdFolderShortcut;

	private String locationCallbackName;

	/**
	 * Wall-clock time of the last page finish; onDestroy uses it to log how long the user stayed
	 * on the page, and it stays 0 if no page ever finished.
	 */
	private long pageFinishTime;

	/**
	 * Created lazily on the first "open_third_app" action and kept, so onNewIntent can later read
	 * its bean's callback name.
	 */
	private OpenAppHandler openThirdAppAction;

	/**
	 * Reused across "vali_url" actions so onDestroy can release it.
	 */
	private HttpsTestHandler validateUrlAction;

	/**
	 * Reused across "upload_img" actions; onActivityResult hands request code 20 to it and each
	 * page start resets its picture items.
	 */
	private CommonCameraCtrl uploadImgAction;

	private ShareSourceCallback mShareReceiver;

	/**
	 * File-chooser callback that receives the picked Uri for request code 1; it is set to null
	 * after one use, so it fires at most once.
	 */
	private ValueCallback<Uri> filePathCallback;

	private Button phoneButton;

	private View driverTipView;

	private View updateView;

	private ProgressBar updateProgress;

	private ImageView updateFailIcon;

	private LoadStateManager loadStateManager;

	/**
	 * Observes cache updates for this page's URL key; initLayout registers it through a
	 * WeakReference.
	 */
	private HtmlCacheManager htmlCacheManager;

	private LoginCallback mLoginCallback;

	/**
	 * Forwards the app's audio-finished broadcast to the page as a JavaScript audiostate call;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver audioFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.dortefen.action.AUDIO_PLAY_FINISHED".equals(action)) {
				getWubaWebView().loadDirect("javascript:$.audiostate('3')");
			}
		}
	};

	/**
	 * Runs banner state changes on the thread it was created on; onHttpResult also posts its work
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops every message once the host is finishing, so delayed banner messages don't
			// touch views after exit.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Hides the loading state and shows the reload-page failure banner.
			case 158:
				updateVisible = false;
				showUpdateFail(TYPE_RELOAD_PAGE);
				break;
			case MSG_UPDATE_DONE:
				updateVisible = false;
				LOGGER.d(TAG, "mHandler dissmiss update view");
				updateView.setVisibility(View.GONE);
				break;
			case MSG_UPDATE_TIMEOUT:
				// 超时后仍在显示更新状态，提示刷新缓存失败
				if (updateVisible) {
					showUpdateFail(TYPE_REFRESH_CACHE);
				}
				break;
			}
		}
	};

	/**
	 * htmlCacheManager and loadStateManager are assigned before super.onCreate; initLayout and
	 * onLoadHtmlCache read both. Any exception here is logged and swallowed, so the steps after
	 * the failing one are skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			htmlCacheManager = HtmlCacheManager.getInstance();
			loadStateManager = new LoadStateManager(true, false, false);
			super.onCreate(savedInstanceState);
			setupTaskObserver();
			// Unregistered in onDestroy, which tolerates a "Receiver not registered" error.
			getActivity().registerReceiver(audioFinishReceiver,
					new IntentFilter("com.dortefen.action.AUDIO_PLAY_FINISHED"));
			needLogin = getArguments().getBoolean("need_login", false);
			if (needLogin) {
				startLogin();
			}
			// Adjust-pan keeps the blowprize page from being resized when the soft keyboard opens.
			if (isBlowPrizeCategory()) {
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		} catch (Exception e) {
			LOGGER.s("singleLink oncreate null" + e.toString());
		}

	}

	/**
	 * Launches the login SDK and reacts to its result through a callback that is created once and
	 * reused. The callback unregisters itself after every result, and onDestroyView also
	 * unregisters it. On success the page reloads with a loading view. On a failed login with an
	 * expired session, the same back logic as the back key runs.
	 */
	private void startLogin() {
		if (mLoginCallback == null) {
            mLoginCallback = new ActivityLoginCallback(getActivity()) {
				@Override
				public void onLogin58Finished(boolean isSuccess, String error, @Nullable LoginSDKBean ssoResultBean) {
					super.onLogin58Finished(isSuccess, error, ssoResultBean);
					// activityValid guards against a result arriving after the host has gone.
					if (activityValid()) {
						if (isSuccess) {
                            getWubaWebView().reloadWithLoading(true);
                        } else {
                            if (isSessionExpired(ssoResultBean)) {
                                // isAllowBackPressed returns false on every path; any finish it
                                // causes happens inside it.
                                if(SingleLinkFragment.this.isAllowBackPressed()){
                                    SingleLinkFragment.this.getActivity().finish();
                                    if(shouldCloseWithTransition()) {
                                        ActivityUtils.closeDialogAcitvityTrans(SingleLinkFragment.this.getActivity());
                                    }
                                }
                            }
                        }
					}
					LoginClient.unregister(this);
				}
			};
		}
		// Registered before launch so the result can't arrive before a listener exists.
		LoginClient.register(mLoginCallback);
		int homeType = HomeTypeUtils.getHomeType(getContext());
		// Home type 2 sends city_type "abroad" as an extra; other home types launch with the plain
		// operate code 1.
		if (homeType == 2) {
			Bundle bundle = new Bundle();
			bundle.putString("city_type", "abroad");
			Request request = new Request.Builder().setOperate(1).
					setExtra(bundle).create();
			LoginClient.launch(getActivity(), request);
		} else {
			LoginClient.launch(getActivity(), 1);
		}
		ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Only pages whose locate demand is 1 or 2 ask for fine location; permissionAction then
        // starts location updates or falls back to loading without coordinates.
        if(needsLocate()) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				permissionAction);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the login-once flag on every resume.
		PublicPreferencesUtils.saveLoginOnceFlag(false);
		// The "freedial" list page is told through appFreeCallback each time it becomes visible
		// again.
		if ("freedial".equals(getPageJumpBean().getListname())) {
			LOGGER.d("LaiDian", "进入免费电话web页面");
			getWubaWebView().loadDirect("javascript:appFreeCallback()");
		}
		LOGGER.d("zzp", "onResume()");
		// A pending task-data reload takes priority and returns early, so the scan-success check
		// waits until the next resume.
		if (needReload) {
			LOGGER.d(TAG, "webview reload");
                getWubaWebView().reloadWithLoading(true);
			needReload = false;
			return;
		}
		// The scan-success flag is cleared after one reload, so the reload happens once per
		// successful scan.
		if (AppPreferences.isScanSuccessFlag(getActivity())) {
            getWubaWebView().reloadWithLoading(true);
			AppPreferences.setScanSuccessFlag(getActivity(), false);
		}
	}

	@Override
	public void onPageStartOperation() {
		super.onPageStartOperation();
		if (uploadImgAction != null) {
			uploadImgAction.resetPicItems();
		}
	}

    /**
     * Starts LocationService and listens until a final state arrives. Intermediate states are
     * ignored. A failure falls back to onLocationFailed. Success and business failure both carry
     * coordinates that go to loadUrlWithLocation. The observer removes itself on any final state.
     */
    private void startLocationUpdates() {
        final LocationService lcSer = LocationService.getInstance(getActivity());
        lcSer.startLocating();
        lcSer.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // A fix may arrive after the user has left; nothing is loaded then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
                switch (locationData.state) {
                    case ILocation.WubaLocationData.STATE_LOCATING:
                    case ILocation.WubaLocationData.STATE_REQUESTING_BUSINESS:
                        break;
                    case ILocation.WubaLocationData.STATE_FAILED:
                        lcSer.removeObserver(this);
                        onLocationFailed();
                        break;

                    // A business-lookup failure still has a raw location, so it is treated like
                    // success.
                    case ILocation.WubaLocationData.STATE_BUSINESS_FAILED:
                    case ILocation.WubaLocationData.STATE_SUCCESS:
                        lcSer.removeObserver(this);
                        if (locationData != null && locationData.location != null)
                            loadUrlWithLocation(locationData.location.lon, locationData.location.lat, locationData.location.owner);
                        break;
                }
            }
        });
    }

	/**
	 * Holds the fragment weakly so a permission result that arrives late doesn't keep the fragment
	 * alive; if it has already been collected, the result is dropped.
	 */
	private static class LocationPermissionAction extends PermissionsResultAction {
		private WeakReference<SingleLinkFragment> fragmentRef;
		public LocationPermissionAction(SingleLinkFragment f){
			fragmentRef = new WeakReference<>(f);
		}

        @Override
        public void onGranted() {
            LOGGER.d("PermissionsManager", "Permission granted");
            SingleLinkFragment f =  fragmentRef.get();
            if(f != null) {
                f.startLocationUpdates();
            }
        }

        @Override
        public void onDenied(String permission) {
            SingleLinkFragment f =  fragmentRef.get();
            if(f != null) {
               f.onLocationFailed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    /**
     * Still loads the page, with empty lon and lat and owner "baidu", so a LATER-type load doesn't
     * stay blank; the edaijia page also shows a toast.
     */
    private void onLocationFailed() {
        loadUrlWithLocation("","","baidu");
        if (isEDaijiaCategory()) {
            Toast.makeText(getActivity().getApplicationContext(), "定位失败了~点击底部按钮，客服帮您找代驾！", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Created during field initialization so onActivityCreated can pass it to PermissionsManager.
	 */
	private LocationPermissionAction permissionAction = new LocationPermissionAction(this);
	@Override
	public void onNewIntent(Intent intent) {
		LOGGER.d("zhifubao", "singlelinkfragment onnewintent");
		// 接受移动开发支付宝返回码
		if (openThirdAppAction != null && openThirdAppAction.openAppBean != null) {
			// Intents without a "query" extra are ignored.
			if (intent == null || intent.getStringExtra("query") == null) {
				return;
			}
			String sql = intent.getStringExtra("query");
			String callback = openThirdAppAction.openAppBean.callback;

			if (TextUtils.isEmpty(callback)) {
				return;
			}

			// 转义后再拼入 js 字符串参数
			sql = escapeJsString(sql);
			LOGGER.d("zhifubao", "singlelinkfragment callback = javascript:"
					+ callback + "('" + sql + "')");
			getWubaWebView().loadDirect(
					"javascript:" + callback + "('" + sql + "')");
		}
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() * 6);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void configWebViewInAdvance(View view) {
		super.configWebViewInAdvance(view);
		// && binds tighter than ||, so subway pages always get zoom controls; other pages get them
		// only with a non-null bean that supports zoom.
		if (isSubwayCategory() || getPageJumpBean() != null && getPageJumpBean().isSupportZoom()) {
			getWubaWebView().getWubaWebSetting().enableBuiltInZoomControls();
		}
	}

	/**
	 * Registers a one-shot share result listener and restarts the coin-task receiver.
	 */
	private void startShareListening() {
		// Removing any earlier listener first leaves mShareReceiver null, so the block below
		// always creates a fresh listener and only one is registered at a time.
		stopShareListening();
		if (mShareReceiver == null) {
			mShareReceiver = new ShareSourceCallback() {
				@Override
				public void onShareResult(Context context, Response response) {
					// The share result is turned into a JavaScript call for the page; an empty
					// script is skipped, but the listener is still removed.
					String js = ShareActions.getShareResultCallbackUrl(response);
					if (!TextUtils.isEmpty(js)) {
						getWubaWebView().loadDirect(js);
					}
					stopShareListening();
				}
			};
			ShareActions.addShareActionListener(mShareReceiver);
		}
		//启动任务中心分享
		startCoinTask();
	}

	private void stopShareListening() {
		if (null != mShareReceiver) {
			ShareActions.removeShareActionListener(mShareReceiver);
			mShareReceiver = null;
		}
	}

	private void stopCoinTask() {
		if (coinTaskReceiver != null) {
			coinTaskReceiver.unregister(getActivity());
			coinTaskReceiver = null;
		}
	}

	/**
	 * Unregisters any previous receiver first, so repeated shares never leave two registrations.
	 */
	private void startCoinTask() {
		stopCoinTask();
		if (coinTaskReceiver == null) {
			coinTaskReceiver = new CoinTaskReceiver();
		}
		coinTaskReceiver.register(getActivity());
	}

	/**
	 * Only pages whose URL starts with the task mall URL (TASK_DOMAIN plus "pmall/index") get a
	 * data-change listener. Any change marks the page for a reload on the next onResume.
	 */
	private void setupTaskObserver() {
		PageJumpBean pageJumpBean = getPageJumpBean();
		String mallurl = UrlUtils.newUrl(WubaSettingCommon.TASK_DOMAIN,
				"pmall/index");
		LOGGER.d(TAG, "url=" + pageJumpBean.getUrl() + ",mallurl=" + mallurl);
		if (pageJumpBean != null && pageJumpBean.getUrl() != null
				&& pageJumpBean.getUrl().startsWith(mallurl)) {
			taskObserver = new ComponentReceiver() {
				@Override
				public void onReceive(Context context, Response response) {
                    LOGGER.d("zzp", "TaskObserver Update...mCoinRefresh="
                            + needReload);
					if (!needReload) {
						needReload = true;
					}
				}
			};
			ShareTaskUtils.addDataChangeListener(taskObserver);
		}
	}

	/**
	 * True when the page-jump URL starts with the task domain.
	 */
	private boolean isTaskUrl() {
		if (getPageJumpBean() != null) {
			return getPageJumpBean().getUrl().startsWith(
					WubaSettingCommon.TASK_DOMAIN);
		}
		return false;
	}

	/**
	 * Detaches the task-data listener registered by setupTaskObserver; the field keeps its
	 * reference afterwards.
	 */
	private void removeObserver() {
		if (taskObserver != null) {
			ShareTaskUtils.removeDataChangeListener(taskObserver);
		}
	}

	@Override
	public void initDataFromIntent(Bundle savedInstanceState) {
		super.initDataFromIntent(savedInstanceState);
		// The saved city dir is only restored when the shortcut flag was saved as true.
		if (savedInstanceState != null) {
			thirdFolderShortcut = savedInstanceState
					.getBoolean("third_folder_shortcut_intent");
			if (thirdFolderShortcut) {
				thirdFolderCityDir = savedInstanceState
						.getString("pre_key_third_folder_city_dir");
			}
		}

		// Falls back to the currently set city when nothing was restored, or when an empty value
		// was restored.
		if (TextUtils.isEmpty(thirdFolderCityDir)) {
			thirdFolderCityDir = ActivityUtils.getSetCityId(getActivity());
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_singlelinkweb_loading;
	}

	@Override
	public boolean onPageJumpBean(PageJumpBean pageJumpBean) {
		return false;
	}

	@Override
	public void initLayout(View root) {
		super.initLayout(root);
		// The WeakReference means the cache manager's callback list doesn't by itself keep this
		// fragment reachable; without a URL key nothing is registered, and no cache result
		// arrives.
		if (htmlCacheManager != null && getUrlKey() != null) {
			htmlCacheManager.registerCallback(getUrlKey(),
					new WeakReference<CacheCallback>(this));
		}
		updateView = root.findViewById(R.id.ll_infolist_update);
		updateProgress = (ProgressBar) root.findViewById(R.id.pb_infolist_update);
		updateFailIcon = (ImageView) root.findViewById(R.id.im_infolist_update);
        driverTipView = root.findViewById(R.id.driver_tip_layout);
        phoneButton = (Button)root.findViewById(R.id.btn_call_number);
		// Taps on the call button reach onClick, which dials the number shown on the button.
		phoneButton.setOnClickListener(this);

		if (isEDaijiaCategory()) {
            driverTipView.setVisibility(View.VISIBLE);
        }

		setupTitleBar();
		if(getWubaWebView() != null) {
			getWubaWebView().prepareWebView();
		} else {
			LOGGER.s("getWubaWebView method return null when initLayout in SingleLinkedActivity");
		}
	}

	/**
	 *
	 * TitleBar：根据 backtype 属性设置返回/关闭按钮
	 * backtype: 2 返回+关闭按钮; 3 隐藏返回，显示关闭按钮; 其他显示返回
	 */
	public void setupTitleBar() {
		// Without a title bar holder the buttons keep their layout defaults.
		TitlebarHolder mTitleBarHolder = getTitlebarHolder();
		if (mTitleBarHolder == null) {
			LOGGER.s("TitlebarHolder instance is null when call setTitleBar in SingleLinkedActivity");
			return;
		}
        PageJumpBean pageJumpBean = getPageJumpBean();
		if (pageJumpBean != null && !TextUtils.isEmpty(pageJumpBean.getBackType())) {
			int backBtnType = BACK_TYPE_DEFAULT;
			// A non-numeric backtype such as "abc" throws, is logged, and leaves backBtnType at 1,
			// which shows only the back button.
			try {
				backBtnType = Integer.parseInt(pageJumpBean.getBackType());
			} catch (Exception e) {
				LOGGER.e(e);
			}

			switch (backBtnType) {
			default:
				mTitleBarHolder.backButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				mTitleBarHolder.backButton.setVisibility(View.VISIBLE);
				mTitleBarHolder.closeButton.setVisibility(View.VISIBLE);
				mTitleBarHolder.closeButton.setOnClickListener(this);
				break;
			case 3:
				mTitleBarHolder.backButton.setVisibility(View.GONE);
				mTitleBarHolder.closeButton.setVisibility(View.VISIBLE);
				mTitleBarHolder.closeButton.setOnClickListener(this);
				break;
			}
		} else {// 默认显示返回
			mTitleBarHolder.backButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 判断能否回退，默认回退 1、当前webview可以回退 2、当前webview可以回退，然后webview回退到上一级
	 * 3、当前webview可以不回退，则直接退出
	 */
	@Override
	public boolean isAllowBackPressed() {
		// Returns false on every path and finishes the host itself. If the web view has no history
		// and the arguments request finishing on back, it finishes without the slide transition.
		// Otherwise it finishes only when the base class allows back, with the bottom-slide exit
		// transition when the anim option asks for it.
		ActionLogUtils.writeActionLogNC(getActivity(), "back", "back");
		if (!getWubaWebView().canGoBack()
				&& PageJumpUtils.shouldFinishOnBack(getArguments())) {
			getActivity().finish();
			return false;
		}

		if (super.isAllowBackPressed()) {
			getActivity().finish();
			if(shouldCloseWithTransition()) {
				ActivityUtils.closeDialogAcitvityTrans(getActivity());
			}
		}
		return false;
	}

	/**
	 * True only when the page-jump bean's anim is "slideinbottom"; a null bean gives false.
	 */
	private boolean shouldCloseWithTransition() {
		PageJumpBean bean = getPageJumpBean();
		return bean == null ? false: "slideinbottom".equals(bean.getAnim());
	}

	/**
	 * Calls the page's location callback with three string arguments: the set city id, the app
	 * version code string, and the JSON from buildLocationJson.
	 */
	private void callJsCityCallback() {
		JSONObject deviceInfo = buildLocationJson();
		final String Url = "javascript:" + this.locationCallbackName + "('"
				+ ActivityUtils.getSetCityId(getActivity()) + "','"
				+ AppCommonInfo.sVersionCodeStr + "'," + "'"
				+ deviceInfo.toString() + "')";
		getWubaWebView().loadDirect(Url);
	}

	/**
	 * Collects the city, business area, region, coordinates and geo type saved in public
	 * preferences into one JSON object.
	 */
	private JSONObject buildLocationJson() {
		JSONObject jsonObject = new JSONObject();
		String localid;

		String cateCityId = PublicPreferencesUtils.getLocationCityId();

		Context context = getActivity();
		localid = ActivityUtils.getSetCityId(context.getApplicationContext());
		String cateTradelineId = PublicPreferencesUtils
				.getLocationBusinessareaId();
		String cateRegionId = PublicPreferencesUtils.getLocationRegionId();
		String latString = PublicPreferencesUtils.getLat();
		String lonString = PublicPreferencesUtils.getLon();
		String geoType = PublicPreferencesUtils.getOwner();
		// Geo type defaults to "baidu" when no owner was saved.
		if (TextUtils.isEmpty(geoType)) {
			geoType = "baidu";
		}

		// If a put fails, the error is logged and the object is returned with only the keys added
		// so far.
		try {
			jsonObject.put("localid", localid);
			jsonObject.put("locationCid", cateCityId);
			jsonObject.put("businessid", cateTradelineId);
			jsonObject.put("regionid", cateRegionId);
			jsonObject.put("lat", latString);
			jsonObject.put("lon", lonString);
			jsonObject.put("geotype", geoType);
		} catch (JSONException e) {
			LOGGER.e(e);
		}
		return jsonObject;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the file chooser: a cancel, a non-OK result or missing data all
        // deliver null, so the page still gets an answer.
        if(requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 20) {
            // Request code 20 belongs to the image upload action, which handles the result and
            // talks back to the web view itself.
            if (uploadImgAction != null) {
                uploadImgAction.onActivityResult(requestCode,resultCode,data,getWubaWebView());
            }
        }

	}

	@Override
	public WubaBrowserInterface.LoadType getLoadType() {
		String requestType = (getPageJumpBean() != null) ? getPageJumpBean()
				.getRequestType() : "";
		// Location pages are loaded LATER, meaning the first real load comes from
		// loadUrlWithLocation. Otherwise "post" selects a POST load, and anything else, including
		// a null bean, is AUTO.
		if (needsLocate()) {
			return WubaBrowserInterface.LoadType.LATER;
		} else if ("post".equals(requestType)) {
			return WubaBrowserInterface.LoadType.POST;
		} else {
			return WubaBrowserInterface.LoadType.AUTO;
		}
	}

    /**
     * Adds lon, lat and owner to the resolved page URL and loads it as AUTO, but only once per
     * real fix. Example: a first call with "116.4","39.9" stores both values and loads. A later
     * call with coordinates sees non-zero values and skips. Empty or unparsable values always
     * load.
     */
    private void loadUrlWithLocation(String lon, String lat, String owner) {
        boolean shouldProcess = true;
        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
            float newLon;
            float newLat;
            try {
                newLon = Float.parseFloat(lon);
                newLat = Float.parseFloat(lat);
                // Non-zero stored values mean a location load already happened.
                if (locationLon != 0 && locationLat != 0) {
                    shouldProcess = false;
                } else {
                    locationLon = newLon;
                    locationLat = newLat;
                }
            } catch (Exception e) {
                LOGGER.e(TAG, "ERROR", e);
            }
        }

		if (shouldProcess) {
            LoadUrl locationUrl = getRealUrl(new LoadUrl(getUrlKey()));
            locationUrl.appendQueryParameter("lon", lon);
            locationUrl.appendQueryParameter("lat", lat);
            locationUrl.appendQueryParameter("owner", owner);
            tryToLoadUrl(WubaBrowserInterface.LoadType.AUTO, locationUrl);
        }
    }

    /**
     * Locate demand 1 and 2 both count as needing a location; any other value, or a null bean,
     * does not.
     */
    private boolean needsLocate() {
        PageJumpBean pageJumpBean = getPageJumpBean();
		if (pageJumpBean == null) {
			return false;
		}
		LOGGER.d(TAG, ">>>>>>>>>>>>>>" + pageJumpBean.getLocateDemand());
        return pageJumpBean.getLocateDemand() == 1 || pageJumpBean.getLocateDemand() == 2;
    }

    /**
     * Pages support recovery only when the bean says so; recovery enables the HTML cache paths in
     * onLoadHtmlCache and onPageFinishOperation.
     */
    private boolean isRecoverable() {
        PageJumpBean pageJumpBean = getPageJumpBean();
		if (pageJumpBean == null) {
			return false;
		}

        return pageJumpBean.isSupportRecovery();
    }

    @Override
    public LoadUrl getRealUrl(LoadUrl url) {
        if ("content".equals(url.getAuthority())) {
			int secondDotIndex = url.getPath().indexOf(".");
            String catename = url.getPath().substring(1, secondDotIndex);
            String finalUrl = "https://"
                    + url.getPath().substring(secondDotIndex + 1) + "?" + url.getQuery();
			LoadUrl realUrl = new LoadUrl(finalUrl);
			realUrl.setScheme("https");
			url = realUrl;
        }

        // Subway, dingding and pages with URL-city support get the city id as "cid".
        if (isSubwayCategory() || isDingdingCategory() || getPageJumpBean().isSupportUrlCity()) {
            url.appendQueryParameter("cid", thirdFolderCityDir);
        }
        return url;
    }

	private String getCurrentUrl() {
		return getWubaWebView().getUrl();
	}

	private void clearWebHistory() {
		getWubaWebView().clearHistory();
	}

	@Override
	public void onPageErrorOperation(int domain, String errorMessage) {
        super.onPageErrorOperation(domain, errorMessage);
		// The reload failure banner only appears while loadStateManager still allows a refresh.
		if (loadStateManager.canRefresh()) {
			showUpdateFail(TYPE_RELOAD_PAGE);
		}
	}

	@Override
	public boolean onPageLoadOriginalUrl() {
		// True, telling the base class to load the URL as given, for lottery pages or pages whose
		// bean doesn't support URL formatting.
		if (isLotteryCategory() || !getPageJumpBean().isSupportUrlFormat()) {
			LOGGER.d(TAG, "onPageLoadOriginalUrl");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onPageFinishOperation() {
		// Nothing is recorded or shown once the host is finishing.
		if (isFinishing()) {
			return;
		}
		// Recorded before the base class runs, so the stay time counts from the latest finished
		// load.
		pageFinishTime = System.currentTimeMillis();
		super.onPageFinishOperation();
		LOGGER.d(TAG, "onPageFinishOperation : " + isRecoverable());
		// Recoverable pages show the success banner when a refresh is still allowed, then refresh
		// the HTML cache or drop the web history.
		if (isRecoverable()) {
			if (loadStateManager.canRefresh()) {
				showUpdateSuccess();
			}
			handleCacheAfterLoad();
		}
		PageJumpBean pageJumpBean = getPageJumpBean();
		if (pageJumpBean == null) {
			return;
		}
		// The bean's jsCallback is called with no arguments after every finished load.
		if (!TextUtils.isEmpty(pageJumpBean.getJsCallback())) {
			getWubaWebView().loadDirect("javascript:"
					+ pageJumpBean.getJsCallback()
					+ "()");
		}

	}
	@Override
	protected void onPageLoadSucess() {
		super.onPageLoadSucess();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isFinishing()) {
			return;// 正在退出，直接返回。
		}
		PageJumpBean pageJumpBean = getPageJumpBean();
		if (pageJumpBean == null) {
			return;
		}
		// Pages opened with a jsCallback are closed when they stop being visible, unless the host
		// is already finishing.
		if (!TextUtils.isEmpty(pageJumpBean.getJsCallback())) {
			getActivity().finish();
		}
	}

	private boolean isPhoneBookCategory() {
		return "shenghuohaomabu".equals(getCategoryName());
	}

	private boolean isTrainTicketCategory() {
		return "huochepiao".equals(getCategoryName());
	}

	public boolean isSubwayCategory() {
		return "subwayline".equals(getCategoryName());
	}

	private boolean isHoroscopeCategory() {
		return "xingzuo".equals(getCategoryName());
	}

    private boolean isEDaijiaCategory() {
        return "edaijia".equals(getCategoryName());
    }

	private boolean isDingdingCategory() {
		return "dingding".equals(getCategoryName());
	}

	private boolean isLotteryCategory() {
		return "caipiao".equals(getCategoryName());
	}

    private boolean isChuichuileCategory() {
		return "chuichuile".equals(getCategoryName());
	}

	private boolean isBlowPrizeCategory() {
		return "blowprize".equals(getCategoryName());
	}

	/**
	 * Cache results can arrive off the UI thread, so the work is posted to mHandler. A successful
	 * result reloads from cache only when the web view still shows the same URL and, for a
	 * temporary result, its target file exists. A failed result shows the refresh-cache banner
	 * unless another fetch for this key is still running.
	 */
	@Override
	public void onHttpResult(final String cacheKey, final String url,
			final CacheResult cacheResult) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cacheResult != null && cacheResult.result) {
					LOGGER.d(TAG, "onHttpCacheResult success");
					boolean hasData = true;
					if (cacheResult.temporary) {
						File makeDir = new File(cacheResult.path);
						File target = CacheFileUtils.getTargetFile(
								cacheKey, makeDir);
						if (target == null || !target.exists()) {
							hasData = false;
						}
					}
					if (hasData && getCurrentUrl().equals(url)) {
						reloadFromCache();
					}
					//cacheresult为true，表示拉取更新成功了，下面的代码不会执行
				} else {
					LOGGER.d(TAG, "onHttpCacheResult failed");
					if (getCurrentUrl().equals(url)
							&& htmlCacheManager != null
							&& !htmlCacheManager.isTaskRunning(getUrlKey())) {
						showUpdateFail(TYPE_REFRESH_CACHE);
					}
				}
			}
		});
	}
	/**
	 * Reloads the current URL with "iscache=1" added or replaced, but only while loadStateManager
	 * still allows a refresh.
	 */
	private void reloadFromCache() {
		if (loadStateManager.canRefresh()) {
			LOGGER.d(TAG, "Relaod from Cache in First load");
			String newUrl = UrlUtils.addReplaceParam(getCurrentUrl(), "iscache=1");
			getWubaWebView().loadUrl(newUrl);
		}
	}

	/**
	 * When the HTTP cache may be read, shows the loading banner and requests a fresh copy;
	 * otherwise it clears the web view's history.
	 */
	private void handleCacheAfterLoad() {
		if (loadStateManager.canReadHttpCache()) {
			LOGGER.d(TAG, "callSaveCacheIfSupport : showUpdateList");
			showUpdateLoading();
		}
		if (loadStateManager.canReadHttpCache()) {
			requestHttpCache();
		} else {
			clearWebHistory();
		}
	}

 	/**
 	 * Always schedules a timeout; if the banner is still in the loading state 45 s later, it turns
 	 * into a refresh-cache failure.
 	 */
 	private void showUpdateLoading() {
		LOGGER.d(TAG, "infolist showUpdate ");
		updateView.setVisibility(View.VISIBLE);
		updateView.setClickable(false);
		updateProgress.setVisibility(View.VISIBLE);
		updateFailIcon.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMEOUT, updateTimeoutMs);
	}

	/**
	 * The banner is hidden 500 ms later through MSG_UPDATE_DONE.
	 */
	private void showUpdateSuccess() {
		LOGGER.d(TAG, "infolist showUpdateOk");
		updateView.setVisibility(View.VISIBLE);
		updateView.setClickable(false);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DONE, 500L);
	}

	/**
	 * Makes the banner tappable. Only ACTION_DOWN is handled, and it is consumed. A tap switches
	 * back to loading and then retries according to type.
	 */
	private void showUpdateFail(final int type) {
		LOGGER.d(TAG, "infolist showUpdateFail type=" + type);
		updateView.setVisibility(View.VISIBLE);
		updateView.setClickable(true);
		updateProgress.setVisibility(View.GONE);
		updateFailIcon.setVisibility(View.VISIBLE);
		updateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				showUpdateLoading();
				if (type == TYPE_REFRESH_CACHE) {
					// In JS mode or with the cache disabled, a refresh-cache tap only shows the
					// loading state again, and the 45 s timeout can turn it back into a failure.
					if (loadStateManager.getJsMode() || loadStateManager.isCacheDisabled()) {

					} else {
						LOGGER.d(TAG, "Manual to refresh cache");
						requestHttpCache();
					}
				} else if (type == TYPE_RELOAD_PAGE) {
					// A reload tap loads the original page-jump URL, not the URL currently shown.
					getWubaWebView().loadUrl(getPageJumpBean().getUrl());
				}
				return true;
			}
		});
	}

	/**
	 * Passes both the URL the web view currently shows and the original page-jump URL to the cache
	 * manager; onHttpResult compares the result URL with the current URL.
	 */
	private void requestHttpCache() {
		if (htmlCacheManager != null) {
			LOGGER.d(TAG, "callHttpRequest >>>>>>>>>>");
			String currentNativeUrl = getCurrentUrl();
			htmlCacheManager.fetchCatePhonebook(currentNativeUrl,
					getPageJumpBean().getUrl());
		}
	}

	@Override
	public WebResourceResponse onLoadHtmlCache(String url) {

		// Pages without recovery support always use the base class behavior.
		if (!isRecoverable()) {
			return super.onLoadHtmlCache(url);
		}
		WebResourceResponse response = null;

		// A cache file for the page-jump URL is preferred. Phonebook pages without one get a
		// bundled HTML asset, with a separate file for KitKat and above. Failures to open either
		// leave the response null.
		if (loadStateManager.canReadCache()) {
			File cacheFile = CacheFileUtils.getCacheFile(getPageJumpBean()
					.getUrl());
			if (cacheFile != null && cacheFile.exists()) {
				InputStream stream;
				try {
					stream = new FileInputStream(cacheFile);
					response = new WebResourceResponse("text/html", "UTF-8",
							stream);
				} catch (Exception e) {
					LOGGER.d(TAG, "Read cached failed");
				}
			} else if (isPhoneBookCategory()) {
				try {
					InputStream stream = null;
					if (DeviceVersionUtils.isKitkatOrAbove()) {
						stream = getActivity().getAssets().open(
								"phonebook_data" + File.separator
										+ "phonebook_4.4.html", 2);
					} else {
						stream = getActivity().getAssets().open(
								"phonebook_data" + File.separator
										+ "phonebook.html", 2);
					}
					response = new WebResourceResponse("text/html", "UTF-8",
							stream);
				} catch (Exception e) {
				}
			}
			// The load state advances whether or not a copy was found, with true only when a
			// response was built; later calls follow the new state.
			loadStateManager.advanceState(response != null);
		}
		// With no cached copy, the base class decides how to load the URL.
		if (response == null) {
			return super.onLoadHtmlCache(url);
		} else {
			return response;
		}
	}

	@Override
	public void onClick(View v) {
		WmdaAgent.onViewClick(v);
		super.onClick(v);
		int id = v.getId();
		// The call button logs the action and opens the dialer; the back and close title buttons
		// finish the host, with the bottom-slide transition when configured.
		if (id == R.id.btn_call_number) {
            ActionLogUtils.writeActionLogNC(getActivity(), "drive", "400tel");
            dialPhone();
		} else if (id == R.id.ibt_back || id == R.id.ibt_close_all) {
			getActivity().finish();
			if(shouldCloseWithTransition()) {
				ActivityUtils.closeDialogAcitvityTrans(getActivity());
			}
		}
	}

	private void dialPhone() {
		try {
			// Opens the dialer with "tel:" plus the button's trimmed text. A missing dialer, a
			// security error or any other failure each shows a toast.
			Intent dailIntent = new Intent();
			dailIntent.setAction(Intent.ACTION_DIAL);
			String phoneNum = phoneButton.getText().toString().trim();
			String uriStr = "tel:" + phoneNum;
			dailIntent.setData(Uri.parse(uriStr));
			startActivity(dailIntent);
		} catch (ActivityNotFoundException e) {
			LOGGER.e("DetailBaseActivity",
					"the activity responsed to android.intent.action.DIAL"
							+ "is not found");
			ToastUtils.showToast(getActivity(), "您的设备不支持拨打电话");
		} catch (SecurityException ec) {
			ToastUtils.showToast(getActivity(), "没有拨打电话权限");
		} catch (Exception e) { 
			ToastUtils.showToast(getActivity(), "您的设备不支持拨打电话");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stay time is logged only for pages with a category name that finished loading at
		// least once. Example: 90500 ms after the last finish gives 90 seconds.
		String action = getCategoryName();
		// 页面停留时间
		if (!TextUtils.isEmpty(action) && pageFinishTime > 0) {
			long count = (System.currentTimeMillis() - pageFinishTime) / 1000;
			ActionLogUtils.writeActionLog(getActivity(), "thirdparty",
					"residencetime", action, count + "");
		}

		// A "Receiver not registered" error is ignored, and any other IllegalArgumentException is
		// rethrown. When unregistering throws, the two stop calls after it in this block don't
		// run.
		try {
			getActivity().unregisterReceiver(audioFinishReceiver);
			stopShareListening();
			stopCoinTask();
		} catch (IllegalArgumentException e) {
			String message = e.getMessage();
			// ignore the exception
			if (!message.contains("Receiver not registered"))
				throw e;
		}
		// Task-data and playback cleanup run after the receiver block whether or not it threw an
		// ignored error.
		removeObserver();

		// 与页面关联的录音播放，还没播放完，页面已关闭，需停止播放
		RecordPlayService.stopPlayback(getActivity());
		if(validateUrlAction != null) {
			validateUrlAction.onDestroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Maps a page action type to its handler; an unknown type returns null. The validate-url,
	 * open-app and upload-image handlers are kept in fields and reused, because later callbacks
	 * need the same instances.
	 */
	@Override
	protected ActionDealer onMatchActionCtrl(String type) {

		LOGGER.d(TAG, "onjsAction singlelink action = " + type);
		ActionDealer actionCtrl = null;
		if ("info_share".equals(type)) {
			// 接收到分享后，收集分享处理，并启动任务系统。
			startShareListening();
			// Share listening starts before the share control is returned, so the result listener
			// is in place when sharing begins.
			actionCtrl = new ShareCtrl(getActivity());
		} else if ("webpageup".equals(type)) {
			actionCtrl = new WebPageUpHandler();
		} else if ("nativedone".equals(type)) {
			mLoginSource = 767;
			actionCtrl = new NativeDoneHandler(this);
		} else if ("audio".equals(type)) {
			actionCtrl = new AudioPlayHandler(getActivity());
		} else if ("loginstate".equals(type)) {
			actionCtrl = new LoginStateHandler(getActivity());
		} else if ("tel_binded_state".equals(type)) {
			actionCtrl = new ThirdBindedHandler(getActivity());
		} else if ("imcardpage".equals(type)) {
			actionCtrl =new IMCardHandler(getActivity());
		} else if("is_app_installed".equals(type)) {
			actionCtrl = new InstallCheckHandler(getActivity());
		} else if ("vali_url".equals(type)) {
			if(validateUrlAction == null) {
				validateUrlAction = new HttpsTestHandler(getActivity());
			}
			actionCtrl = validateUrlAction;
		} else if ("open_third_app".equals(type)) {
			if (openThirdAppAction == null) {
				openThirdAppAction = new OpenAppHandler(getActivity());
			}
			actionCtrl = openThirdAppAction;
		} else if ("upload_img".equals(type)) {
			if (uploadImgAction == null) {
				uploadImgAction = new CommonCameraCtrl(this);
			}
			// Each new upload request starts with no picture items from earlier uploads.
			uploadImgAction.resetPicItems();
			actionCtrl = uploadImgAction;
		}

		return actionCtrl;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the login callback in case no login result has arrived yet.
		if (mLoginCallback != null) {
			LoginClient.unregister(mLoginCallback);
		}
	}

	/**
	 * JavaScript cache results need no handling here.
	 */
	@Override
	public void onJsResult(String cacheKey, String url, CacheResult cacheResult) {
	}
}
