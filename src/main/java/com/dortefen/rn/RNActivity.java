/*
 * Hosts a React Native page described by a JSON protocol string carried in the launching intent.
 * On creation and on every new intent, parseProtocol copies the protocol and two flags into
 * fields, and load then either shows the fragment at once or first launches the login flow. Login
 * is requested only when the protocol's params ask for it and the user is logged out; the page
 * then waits for the login callback. The title-bar methods forward to the current RN fragment when
 * there is one.
 */
package com.dortefen.rn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rn.base.WubaRNActivity;
import com.dortefen.rn.common.ITitileBarPosition;
import com.dortefen.rn.common.RNCommonFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RNActivity extends WubaRNActivity implements DefaultHardwareBackBtnHandler, ITitileBarPosition {

	public static final String TAG = "RNActivity";

	private static final String KEY_PROTOCOL = "protocol";

	private static final String KEY_CONTENT = "content";

	private static final int REQUEST_LOGIN = 1;

	public static final String EXTRA_START_FOR_RESULT = "is_start_for_result";

	public static final String EXTRA_AUTO_FINISH = "is_auto_finish";

	private String protocol;

	private boolean mIsStartForResult;

	private boolean mIsAutoFinish;

	public static String sCurrentUrl = "";

	/**
	 * Packs the protocol JSON and both flags under the same keys that parseProtocol reads back.
	 */
	public static Intent createIntent2(Context context, String jsonStr, boolean isStartForResult, boolean isAutoFinish) {
		Intent intent = new Intent(context, RNActivity.class);
        intent.putExtra(KEY_PROTOCOL, jsonStr);
		intent.putExtra(EXTRA_START_FOR_RESULT, isStartForResult);
		intent.putExtra(EXTRA_AUTO_FINISH, isAutoFinish);
        return intent;
    }

    /**
     * Registered only while a login started by load is pending. Success goes on to show the
     * fragment and failure closes the page. Either way the callback unregisters itself, so a later
     * login result does not reload this activity.
     */
    SimpleLoginCallback mLoginCallback = new SimpleLoginCallback() {

        @Override
        public void onLogin58Finished(boolean success, String s, @Nullable LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(success, s, loginSDKBean);
            if (success) {
                loadFragment();
            } else {
                finish();
            }
            LoginClient.unregister(mLoginCallback);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate so that the overridden getters already hold this intent's
		// values if the base class reads them while it is being created.
		parseProtocol();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rn_layout_activity_rn);
		load();
	}

	@Override
	public String getProtocol() {
		return protocol;
	}

	@Override
	public boolean isStartForResult() {
		return mIsStartForResult;
	}

	@Override
	public boolean isAutoFinish() {
		return mIsAutoFinish;
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets getIntent() return the new intent, and re-reads the protocol fields from it.
        setIntent(intent);
        parseProtocol();
    	// Repeats the login check for the new protocol, so a reused activity can still require
    	// login before it shows the new page.
    	load();
    }

	@Override
	protected void onDestroy() {
		// Also unregistered here because the activity can be destroyed while a login is still
		// pending. This keeps a login result that arrives afterwards from calling loadFragment or
		// finish on this destroyed instance.
		LoginClient.unregister(mLoginCallback);
		super.onDestroy();
	}

	private void parseProtocol() {
		protocol = getIntent().getStringExtra(KEY_PROTOCOL);
		// When the extras are missing, the activity defaults to not started for result and to auto
		// finish.
		mIsStartForResult = getIntent().getBooleanExtra(EXTRA_START_FOR_RESULT, false);
		mIsAutoFinish = getIntent().getBooleanExtra(EXTRA_AUTO_FINISH, true);
	}

	private void load() {
		// Login is launched only when both conditions hold, so a protocol without a needlogin flag
		// loads straight away even for a logged-out user.
		if (!LoginClient.isLogin(this) && isLoginRequired(protocol)) {
			LoginClient.register(mLoginCallback);
			LoginClient.launch(this, REQUEST_LOGIN);
		} else {
            loadFragment();
		}
    }

	@Override
	public void invokeDefaultOnBackPressed() {
		
	}

	@Override
	public void titleFloat(boolean isFloat) {
		// When no RN fragment is current, the title-bar request is dropped without error; the same
		// holds for the two methods below.
		RNCommonFragment fragment = getCurrentRNFragment();
		if (fragment != null) {
			fragment.floatTitle(isFloat);
		}
	}

	@Override
	public void showTitleBar(boolean isShowTitle) {
		RNCommonFragment fragment = getCurrentRNFragment();
		if (fragment != null) {
			fragment.showTitleBarOrNot(isShowTitle);
		}
	}

	@Override
	public void showTitleWiteAnimation(boolean enable, boolean anim) {
		RNCommonFragment fragment = getCurrentRNFragment();
		if (fragment != null) {
			fragment.showTitleBarOrNot(enable, anim);
		}
	}

	/**
	 * Reads params.needlogin from the protocol. For example, {"params":{"needlogin":true}} gives
	 * true, while an empty string, a missing params object, an absent needlogin or malformed JSON
	 * all give false; a parse error is also logged.
	 */
	private boolean isLoginRequired(String jsonParams) {
		if (TextUtils.isEmpty(jsonParams)) {
			return false;
		}
		try {
			JSONObject params = new JSONObject(jsonParams).optJSONObject("params");
			if (params == null) {
				return false;
			}
			return params.optBoolean("needlogin");
		} catch (JSONException e) {
			LOGGER.e(TAG, "parse isNeedLogin", e);
			return false;
		}
	}

	@Override
	public int getContainerId() {
		return R.id.fragment_container_id;
	}
}
