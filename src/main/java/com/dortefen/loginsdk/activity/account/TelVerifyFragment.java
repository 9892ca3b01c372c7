/*
 * Runs the phone-number and SMS-code login page: the user types a number, or sees the passed-in
 * number masked, asks for a code, then submits the code to log in. Three presenters are made in
 * onCreate, wired to the views by bindPresenters in onCreateView and detached in onDestroyView.
 * Their UIAction callbacks drive the loading view, the 60-second countdown on the get-code button
 * and closing the activity. Text watchers and countdown ticks keep both buttons in step through
 * updateGetCodeButton and updateSubmitButton. isAllowDestoryCallbak decides whether
 * telVerifyLoginPresenter.onExit runs when the page is left, and a finished login clears it.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TelVerifyLoginPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 手机号验证码登录
 */
public class TelVerifyFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {

	private EditText verifyCodeEdit;
	private Button getCodeButton;
	private Button submitButton;
	private LoginAutoClearEditView mobileEdit;
	private TextView verifyCodeTipView;
	/**
	 * The number used for requests and reports: taken from the "mobile" argument, or read from
	 * mobileEdit when empty or while that field is shown.
	 */
	private String mMobile;
	private String mVerifyNumber;
	/**
	 * Set by the first valid code request; later taps on get-code report 10164 instead of 10162.
	 */
	private boolean hasRequestedCode;

	private InputMethodManager inputMethodManager;

	private TimerPresenter mCountDownTimerPresenter;
	private PhoneCodeSenderPresenter phoneCodeSender;
	private TelVerifyLoginPresenter telVerifyLoginPresenter;
	/**
	 * True from a successful code send until the countdown reaches 0; while true the get-code
	 * button stays disabled.
	 */
	private boolean mIsCountingOn = false;

	/**
	 * Cleared once login has finished, so leaving the page then no longer calls
	 * telVerifyLoginPresenter.onExit.
	 */
	private boolean isAllowDestoryCallbak = true;
	private RequestLoadingView mLoadingView;

	/**
	 * The fragment itself reads back only "mobile", but bindPresenters hands the whole bundle to
	 * both presenters' bindData, so the keys must stay as they are.
	 */
	public static Bundle buildArguments(String mobile, String token, String nickname,
										String headurl, String password, boolean isThird,
										String warnkey, String thirdLoginType, String username) {
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		args.putString("token", token);
		args.putString("nickname", nickname);
		args.putString("headurl", headurl);
		args.putString("password", password);
		args.putBoolean("isthird", isThird);
		args.putString("warnkey", warnkey);
		args.putString("thirdlogintype", thirdLoginType);
		args.putString("username", username);
		return args;
	}

	public static TelVerifyFragment newInstance(
			String mobile, String token, String nickname,
			String headurl, String password, boolean isThird,
			String warnkey, String thirdLoginType, String username) {
		TelVerifyFragment fragment = new TelVerifyFragment();
		fragment.setArguments(buildArguments(mobile, token, nickname, headurl, password, isThird, warnkey, thirdLoginType, username));
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenters must exist before onCreateView, because bindPresenters there attaches to
		// them and registers callbacks.
		mCountDownTimerPresenter = new TimerPresenter();
		phoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
		telVerifyLoginPresenter = new TelVerifyLoginPresenter(getActivity());
		LoginReport.trackEvent(10161L);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so mobileEdit is already bound when it is focused and the
		// keyboard is shown.
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mobileEdit.setFocusable(true);
		// 输入法获取焦点
		inputMethodManager.showSoftInput(mobileEdit, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.login_fragment_verify,
				container, false);
		LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "pageshow", LoginConfig.clientLogSource);
		mobileEdit = (LoginAutoClearEditView) root.findViewById(R.id.fra_mobile_edit);
		verifyCodeEdit = (EditText) root.findViewById(R.id.fra_verify_code_edit);
		getCodeButton = (Button) root.findViewById(R.id.fra_get_verify_button);
		submitButton = (Button) root.findViewById(R.id.fra_submit_button);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		//加载时让两个钮失效，只有满足某些条件才有效
		submitButton.setClickable(false);
		getCodeButton.setClickable(false);

		verifyCodeTipView = (TextView) root.findViewById(R.id.fra_tip_textview);
		verifyCodeTipView.setText(AppConfig.getString("verifyCodeTip"));

		TextView mTitle = (TextView) root.findViewById(R.id.tv_title);
		mTitle.setVisibility(View.VISIBLE);
		ImageButton mExitButton = (ImageButton) root.findViewById(R.id.lp_dialog_exit_button);
		mExitButton.setOnClickListener(this);
		mTitle.setText("手机号验证");

		// A missing "mobile" key gives ""; with no arguments at all mMobile stays null, and
		// getHiddenMobile works from that.
		if (getArguments() != null) {
			mMobile = getArguments().getString("mobile", "");
		}

		// When the masked number is non-empty, no typing is needed: the editable field is made
		// INVISIBLE (it keeps its layout space), the masked text is shown instead and get-code can
		// be tapped at once.
		if (!TextUtils.isEmpty(getHiddenMobile())) {
			mobileEdit.setVisibility(View.INVISIBLE);
			TextView hiddenMobile = (TextView) root.findViewById(R.id.tv_mobile_edit);
			hiddenMobile.setVisibility(View.VISIBLE);
			hiddenMobile.setText(getHiddenMobile());

			getCodeButton.setClickable(true);
			int disableColor = getResources().getColor(
					R.color.lp_login_mobile_verify_yellow);
			getCodeButton.setTextColor(disableColor);
		}

		// Every keystroke in the number field re-checks both buttons, since each depends on an
		// 11-character number.
		mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateGetCodeButton();
				updateSubmitButton();
			}
		});

		verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitButton();
			}
		});

		bindPresenters();
		// Sets the starting state, e.g. enabled at once when a masked number is shown, disabled
		// for an empty field.
		updateGetCodeButton();

		mLoadingView = (RequestLoadingView) root.findViewById(R.id.btn_submit);
		// No click listener is put on the loading view; submitting goes only through
		// submitButton's onClick.
		mLoadingView.setOnButClickListener(null);

		updateSubmitButton();
		return root;
	}

	@Override
	public boolean onBack() {
		report(10165L);
		LOGGER.log("login back");
		RequestLoadingView.State currentState = mLoadingView.getState();
		// While a request is loading, the first back press cancels the login request and resets
		// the view, and the page stays open.
		if (currentState == RequestLoadingView.State.Loading) {
			cancelLoginRequest();
			mLoadingView.stateToNormal();
			return true;
		}

		if (currentState == RequestLoadingView.State.Error) {
			mLoadingView.stateToNormal();
			return true;
		}

		if (isAllowDestoryCallbak) {
			telVerifyLoginPresenter.onExit();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Click tracking runs before the button dispatch for every click.
		WmdaAgent.onViewClick(v);
		if (v.getId() == R.id.lp_dialog_exit_button) {
			report(10165L);
			LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "close", LoginConfig.clientLogSource);
			getActivity().finish();
			ActivityUtils.closeDialogAcitvityTrans(getActivity());
			if(isAllowDestoryCallbak){
				telVerifyLoginPresenter.onExit();
			}

		} else if (v.getId() == R.id.fra_get_verify_button) {
			// The first tap reports 10162, later taps 10164, because hasRequestedCode is set only
			// after a number passes validation.
			report(hasRequestedCode ? 10164L : 10162L);
			requestVerifyCode();

		} else if (v.getId() == R.id.fra_submit_button) {
			report(10163L);
			submitVerifyCode(v);
		}
	}

	private void report(long pageType) {
		// Sends the current mMobile, which can still be empty or null before a number has been
		// read.
		ReportBuilder.create(pageType)
				.setPhoneNumber(mMobile)
				.send();
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "getcode", LoginConfig.clientLogSource);
		if (!NetworkUtil.isNetworkAvailable()) {//判断是否有网
			ToastUtils2.showToast(R.string.lp_login_no_network);
			return;
		}

		// The typed number is read on every tap while the edit field is shown, so later edits to
		// the field are picked up here.
		if (TextUtils.isEmpty(mMobile) || mobileEdit.getVisibility() == View.VISIBLE) {
			mMobile = mobileEdit.getText().toString().trim();
		}
		LOGGER.log("手机号回填：电话号码：" + mMobile);

		//判断电话号码的有效性
		if (!validateMobile(mMobile)) {
			LOGGER.w("获取验证码失败，手机号无效");
			return;
		}

		hasRequestedCode = true;
		// Stays in the loading state until the SMS callback in bindPresenters calls stateToNormal.
		mLoadingView.stateToLoading();

		phoneCodeSender.requestPhoneCode(mMobile, "6");
	}

	private void submitVerifyCode(View v) {
		LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "enter", LoginConfig.clientLogSource);
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtils2.showToast(R.string.lp_login_no_network);
			return;
		}

		if(inputMethodManager != null){
			// Hides the keyboard through the tapped button's window token before the input is
			// checked.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
		}

		//获取验证码
		mVerifyNumber = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mVerifyNumber)) {
			ToastUtils2.showToast("手机验证码不能为空");
			return;
		}

		//判断输入的电话号码
		if (TextUtils.isEmpty(mMobile)) {
			mMobile = mobileEdit.getText().toString().trim();
		}

		mLoadingView.stateToLoading(getString(R.string.wb_loading_message));
		telVerifyLoginPresenter.requestSafeLogin(mMobile, mVerifyNumber);
	}

	private void bindPresenters() {

		// Attach first, so the presenter has its view before data and actions are added.
		phoneCodeSender.attach(this);
		phoneCodeSender.bindData(getArguments());
		phoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
			@Override
			public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> pair) {
				// The result can arrive after the activity has gone or is finishing; then the
				// views are left alone.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				mLoadingView.stateToNormal();
				// On success the token code is handed to the login presenter for the later
				// requestSafeLogin. mIsCountingOn is set before updateGetCodeButton so that the
				// button turns disabled for the 60000 ms countdown.
				if (pair.first && pair.second != null) {
					telVerifyLoginPresenter.setTokenCode(pair.second.getTokenCode());
					mCountDownTimerPresenter.startCounting(60000L);
					mIsCountingOn = true;
					ToastUtils2.showToast(pair.second.getMsg());
					updateGetCodeButton();

				} else if (pair.second != null) {
					ToastUtils2.showToast(pair.second.getMsg());

				} else {
					ToastUtils2.showToast(R.string.lp_login_sg_loginfailed);
				}
			}
		});

		mCountDownTimerPresenter.attach(this);
		mCountDownTimerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
			@Override
			public void onUpdateUIElements(Integer countValue) {
				// A tick of 0 ends counting and restores the text and color. updateGetCodeButton
				// then re-enables the button only if the number rule still holds.
				if (countValue == 0) {
					mIsCountingOn = false;
					getCodeButton.setText(R.string.lp_get_verification_code);
					getCodeButton.setTextColor(getResources().getColor(R.color.lp_login_mobile_verify_yellow));
					updateGetCodeButton();

				} else {
					String counting = getResources().getString(
							R.string.lp_get_verification_code_countdown_seconds, countValue);
					getCodeButton.setText(counting);
					getCodeButton.setTextColor(getResources().getColor(R.color.lp_login_mobile_verify_gray));
				}
			}
		});
		
		telVerifyLoginPresenter.attach(this);
		telVerifyLoginPresenter.bindData(getArguments());
		telVerifyLoginPresenter.addSafeGuardLoginAction(new UIAction<Pair<Boolean, PassportCommonBean>>() {
			@Override
			public void onUpdateUIElements(Pair<Boolean, PassportCommonBean> pair) {

				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				mLoadingView.stateToNormal();

				// After success the flag is cleared so that onDestroy and onBack skip onExit, and
				// the activity is closed.
				if (pair.first && pair.second != null) {
					LoginActionLog.writeClientLog(getActivity(), "loginbackfill", "entersuc", LoginConfig.clientLogSource);
					isAllowDestoryCallbak  = false;
					getActivity().finish();

				} else if (pair.second != null && 2 == pair.second.getCode()) {
					isAllowDestoryCallbak = false;
					if(getActivity() != null){
						getActivity().finish();
					}

				} else if (pair.second != null) {
					ToastUtils2.showToast(pair.second.getMsg());

				} else {
					ToastUtils2.showToast(R.string.lp_login_sg_loginfailed);
				}
			}
		});
	}

	private void updateGetCodeButton() {
		// The countdown takes priority. Outside it, exactly 11 typed characters or a masked number
		// enables the button: 10 characters stays disabled, 11 enables.
		if (mIsCountingOn) {
			getCodeButton.setEnabled(false);
			getCodeButton.setClickable(false);

		} else if (mobileEdit.getText().length() == 11
				|| !TextUtils.isEmpty(getHiddenMobile())) {
			getCodeButton.setEnabled(true);
			getCodeButton.setClickable(true);

		} else {
			getCodeButton.setEnabled(false);
			getCodeButton.setClickable(false);
		}
	}

	private void updateSubmitButton() {
		int codeLen = verifyCodeEdit.getText().length();
		// Needs a 5- or 6-character code plus the number rule. A 6-digit code with an 11-digit
		// number gives white text on yellow and a clickable button; a 4-digit code gives gray and
		// not clickable. Only clickability changes, not enabled state.
		if ((codeLen == 6 || codeLen == 5)
				&& (mobileEdit.getText().length() == 11 || !TextUtils.isEmpty(getHiddenMobile()))) {
			submitButton.setTextColor(Color.WHITE);
			submitButton.setClickable(true);
			int normalColor = getResources().getColor(R.color.lp_login_mobile_verify_yellow);
			submitButton.setBackgroundColor(normalColor);
		} else {
			int normalColor = getResources().getColor(R.color.lp_login_mobile_verify_gray);
			submitButton.setTextColor(normalColor);
			submitButton.setClickable(false);
			int disableColor = getResources().getColor(R.color.lp_login_mobile_verify_gray_0_7);
			submitButton.setBackgroundColor(disableColor);
		}
	}

	/**
	 * 判断电话号码的有效性
	 */
	private boolean validateMobile(String phoneString) {
		String message = null;
		// An empty number is checked before the UserUtils.isMobileNum format check, so it gets its
		// own message.
		if (TextUtils.isEmpty(phoneString)) {
			message = "请输入手机号";

		} else if (!UserUtils.isMobileNum(phoneString)) {
			message = "请输入正确的手机号";
		}
		
		if (message != null) {
			mobileEdit.requestFocus();
			ToastUtils2.showToast(message);
			return false;
		}
		
		return true;
	}
	
	private void cancelLoginRequest() {
		telVerifyLoginPresenter.cancelRequest();
	}

	private String getHiddenMobile() {
		// Worked out from mMobile on every call, so changes to mMobile in requestVerifyCode or
		// submitVerifyCode also change the button rules.
		return UserUtils.getPhoneNameWithHidden(mMobile);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skipped after a finished login, which cleared the flag.
		if (isAllowDestoryCallbak) {
			telVerifyLoginPresenter.onExit();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null checks cover a destroy before the presenters were made.
		if (phoneCodeSender != null) {
			phoneCodeSender.detach();
		}
		if (mCountDownTimerPresenter != null) {
			mCountDownTimerPresenter.detach();
		}
		if (telVerifyLoginPresenter != null) {
			telVerifyLoginPresenter.detach();
		}
	}

	@Override
	public void onLoading() {
		// mLoadingView is null until onCreateView has run. The host activity's onLoginStateChanged
		// calls onLoadFinished.
		if (mLoadingView != null) {
			mLoadingView.stateToLoading();
		}
	}

	@Override
	public void onLoadFinished() {
		if (mLoadingView != null) {
			mLoadingView.stateToNormal();
		}
	}
}
