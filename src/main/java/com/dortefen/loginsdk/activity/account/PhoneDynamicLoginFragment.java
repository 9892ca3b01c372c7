/*
 * Shows a phone-number screen that requests an SMS verification code and, when the code is sent,
 * opens VerifyCodeActivity. The same screen also leads to password login, registration, the social
 * logins and biometric login. onCreate reads the settings once, from the fragment arguments or,
 * failing that, from the launching Request's params. onCreateView builds the views, and
 * refreshViews applies those settings to them. Code requests go through codeSenderPresenter, and
 * the result reaches the action that setupSmsCallback registers; that action clears the loading
 * view and keeps the returned token code. A keyboard listener moves the content block using the
 * form height measured after the first layout.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.config.AppConfig;
import com.dortefen.loginsdk.database.DatabaseManager;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.PhoneLoginPresenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.report.LoginReport;
import com.dortefen.loginsdk.report.ReportBuilder;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.storage.PreferenceStore;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.thirdapi.IThirdLoginCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.DisplayUtils;
import com.dortefen.loginsdk.utils.FollowKeyboardProtocolController;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ProtocolDialogHelper;
import com.dortefen.loginsdk.utils.ToastUtils2;
import com.dortefen.loginsdk.views.LoginAutoClearEditView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * onLoading and onLoadFinished implement IPageAction. Both presenters are attached to this
 * fragment, and the fragment also calls these two methods itself around every request.
 */
public class PhoneDynamicLoginFragment extends Fragment implements View.OnClickListener, IPageAction, OnBackListener {
   private RequestLoadingView mLoadingView;
   private PhoneLoginPresenter loginPresenter;
   private PhoneCodeSenderPresenter codeSenderPresenter;
   /**
    * Number supplied by the caller. It is sent with the page-show report, and it prefills the
    * input only when it passes UserUtils.isMobileNum.
    */
   private String businessPhoneNumber;
   private int logoResId;
   private Animation inputShakeAnimation;
   /**
    * Number from the most recent code request. checkPhoneNumber may overwrite it with the stored
    * login mobile, and it is the number passed on to VerifyCodeActivity.
    */
   private String phoneNumber;
   protected boolean isCloseEnabled;
   protected boolean isRegisterEnabled;
   private boolean isSocialEntranceEnabled;
   private boolean isAccountLoginSwitchEnabled;
   private Request mRequest;
   private ImageView logoImage;
   private TextView accountLoginLink;
   private TextView verifyCodeTipText;
   private TextView biometricLoginText;
   private View biometricDivider;
   private Button getCodeButton;
   private LoginAutoClearEditView phoneEditText;
   private RecycleImageView qqButton;
   private RecycleImageView weiboButton;
   private RecycleImageView wechatButton;
   private LinearLayout contentLayout;
   private LinearLayout formLayout;
   private boolean isBiometricLoginEnabled;
   private TextView accountLoginSwitch;
   private FollowKeyboardProtocolController keyboardProtocolController;

   protected boolean loginPageVisible = true;
   private Button registerButton;
   private TextView titleText;

   /**
    * Height of formLayout in pixels, set by the runnable posted in onCreateView. Until that
    * runnable runs it stays 0, and adjustForKeyboard then subtracts (0 - 90dp), which adds 90dp to
    * the remaining height.
    */
   private int formHeight = 0;

   /**
    * 短信验证码的tokenCode字段
    */
   private String mTokenCode = "";

   /**
    * The same key is passed to both saveTokenCode and getTokenCode, so renaming the class changes
    * which stored token code refreshViews reads back.
    */
   private String TAG = PhoneDynamicLoginFragment.class.getSimpleName();

   /**
    * Receives the result of every social login started by startThirdLogin. It shows the failure
    * message only while the activity is alive.
    */
   private IThirdLoginCallback thirdLoginCallback = new IThirdLoginCallback() {
      @Override
      public void onFinish(boolean isSuccess, String message) {
         if (getActivity() != null && !getActivity().isFinishing()) {
            if (!isSuccess) {
               ToastUtils2.showToast(message);
            }
         }
         // The loading view is reset on both success and failure, and even if the activity is
         // finishing; onLoadFinished checks for a null view.
         onLoadFinished();
      }
   };

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Request carried by the host activity's intent. Its params are the fallback settings and
      // are forwarded to every screen this fragment opens.
      mRequest = LoginRequestUtils.getRequest(getActivity().getIntent());
      codeSenderPresenter = new PhoneCodeSenderPresenter(getActivity());
      loginPresenter = new PhoneLoginPresenter(getActivity());
      // Only the login presenter is attached here. codeSenderPresenter is attached later, in
      // setupSmsCallback during onCreateView.
      loginPresenter.attach(this);

      Bundle args = getArguments();
      // Fragment arguments take precedence, so a fragment created with arguments ignores the
      // request params for the keys read from args.
      if (args == null) {
         args = mRequest.getParams();
      }
      if (args != null) {
         logoResId = args.getInt("com.dortefen:loginsdk:logo_res");
         isCloseEnabled = args.getBoolean("com.dortefen:loginsdk:is_close_enable");
         isRegisterEnabled = args.getBoolean("com.dortefen:loginsdk:is_login_register_enable");
         // The social, account-switch and biometric flags always come from the request params,
         // even when args are the fragment arguments. The social entrance also needs the global
         // LoginConfig.socialLoginEnabled switch to be true.
         isSocialEntranceEnabled =
                 mRequest.getParams().getInt("com.dortefen:loginsdk:is_social_entrance_enable") == 1
                         && LoginConfig.socialLoginEnabled;
         businessPhoneNumber = args.getString("com.dortefen:loginsdk:business_with_phone_number");
         isAccountLoginSwitchEnabled = mRequest.getParams().getBoolean("com.dortefen:loginsdk:is_account_login_switch_enable");
         isBiometricLoginEnabled = mRequest.getParams().getInt("com.dortefen:loginsdk:is_show_biometric_login") == 1;
      }

      // The page-show report is sent even when no business number was given.
      ReportBuilder.create(10097L).setPhoneNumber(businessPhoneNumber).send();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_phone_login, container, false);
      LoginActionLog.writeClientLog(getActivity(), "loginmobile", "pageshow", LoginConfig.clientLogSource);

      //init animation
      inputShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

      initTitleBar(view);

      logoImage = (ImageView) view.findViewById(R.id.user_account_logo);
      verifyCodeTipText = (TextView) view.findViewById(R.id.login_recevie_msg_tip);
      verifyCodeTipText.setText(AppConfig.getString("verifyCodeTip"));
      getCodeButton = (Button) view.findViewById(R.id.user_account_get_verifycode_button);
      accountLoginLink = (TextView) view.findViewById(R.id.other_account_login);
      phoneEditText = (LoginAutoClearEditView) view.findViewById(R.id.et_input_phone);
      phoneEditText.setOnClickListener(this);
      // The keyboard Done action repeats the get-code path of onClick, but without its click
      // report. It returns false in every case, so the action is never marked as consumed.
      phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                  if (!NetworkUtil.isNetworkAvailable()) {
                     ToastUtils2.showToast(R.string.external_network_disconnection_no_network_mode);
                     return false;
                  }
                  DeviceUtils.hideSoftInputFromWindow(getActivity(), v.getWindowToken());
                  phoneNumber = phoneEditText.getText().toString().trim();
                  if (!checkPhoneNumber(phoneNumber)) {
                     return false;
                  }
                  onLoading();
                  codeSenderPresenter.requestPhoneCode(phoneNumber, "0");
            }
            return false;
         }
      });
      // This field and accountLoginLink point to the same TextView. Clicks arrive through
      // accountLoginLink, while refreshViews hides or relabels the view through this field.
      accountLoginSwitch = (TextView) view.findViewById(R.id.other_account_login);
      qqButton = (RecycleImageView) view.findViewById(R.id.user_account_qq_login_button);
      weiboButton = (RecycleImageView) view.findViewById(R.id.user_account_weibo_login_button);
      wechatButton = (RecycleImageView) view.findViewById(R.id.user_account_wechat_login_button);
      formLayout = (LinearLayout) view.findViewById(R.id.user_account_login_layout);
      //init views' action listeners
      getCodeButton.setOnClickListener(this);
      getCodeButton.setText(AppConfig.getString("MobileCodeLoginBtn"));
      qqButton.setOnClickListener(this);
      weiboButton.setOnClickListener(this);
      wechatButton.setOnClickListener(this);
      accountLoginLink.setOnClickListener(this);
      biometricDivider = view.findViewById(R.id.user_account_biometric_divider);
      biometricLoginText = view.findViewById(R.id.user_account_biometric_button);
      biometricLoginText.setOnClickListener(this);
      // setupSmsCallback must run before any code request can be made, because it attaches the
      // presenter and registers the action that receives the result.
      setupSmsCallback();

      mLoadingView = (RequestLoadingView) view.findViewById(R.id.phone_login_loading_view);
      mLoadingView.setOnButClickListener(null);
      contentLayout = (LinearLayout) view.findViewById(R.id.ll_login_main);
      ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
      LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;

      TextView protocolTextView = view.findViewById(R.id.phone_loign_protocol);
      LoginProtocolController protocolController = new LoginProtocolController();
      // The protocol tip text is built from the request params, not from the fragment arguments.
      protocolController.parseCompact(mRequest.getParams(), protocolTextView, LoginProtocolController.LOGIN_TIPS);

      //refresh views' status
      refreshViews();

      //监听输入框输入
      phoneEditText.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         }

         @Override
         public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Called on every edit, so the get-code button tracks the current input length.
            // refreshViews runs before this watcher is added and calls updateGetCodeButton itself.
            updateGetCodeButton();
         }

         @Override
         public void afterTextChanged(Editable editable) {
         }
      });
      // Reports the text that was in the field when the clear button was tapped.
      phoneEditText.setClearClickListener(new com.dortefen.loginsdk.views.LoginAutoClearEditView.OnClickClearListener() {
         @Override
         public void onClick(String phoneNumber) {
            ReportBuilder.create(10106L).setPhoneNumber(phoneNumber).send();
         }
      });

      // Built with an empty Bundle. Its show and hide callbacks drive adjustForKeyboard.
      keyboardProtocolController = new FollowKeyboardProtocolController(getActivity(), new Bundle(), LoginProtocolController.LOGIN_TIPS);
      keyboardProtocolController.setKeyboardStatusListener(new FollowKeyboardProtocolController.KeyboardStatusListener() {
         @Override
         public void onKeyboardStatusChanged(FollowKeyboardProtocolController.KeyboardStatus status, int keyboardHeight) {
            adjustForKeyboard(status, keyboardHeight);
         }
      });
      // Posting defers the read until after layout, when getHeight returns the measured size
      // instead of 0.
      formLayout.post(new Runnable() {
         @Override
         public void run() {
            formHeight = formLayout.getHeight();
         }
      });


      return view;
   }

   /**
    * Example at density 3 with the keyboard shown: screen 2400, keyboard 900, status bar 80,
    * navigation bar 130, title 126 (42dp), protocol 132 (44dp), form 900 minus 270 (90dp) = 630.
    * The remaining height is then 402, which is above 200, so the top margin becomes 201.
    */
   private void adjustForKeyboard(FollowKeyboardProtocolController.KeyboardStatus status, int keyHeight) {
      // A new LayoutParams is built on every call, so any earlier margins or weight on
      // contentLayout are replaced, not merged.
      LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      int topMargin;
      if (status == FollowKeyboardProtocolController.KeyboardStatus.SHOW) {
         logoImage.setVisibility(View.GONE);
         titleText.setVisibility(View.VISIBLE);
         // 屏幕总高度
         int screenHeight = DeviceUtils.getScreenHeight(getActivity());
         // 状态栏高度
         int statusBarHeight = DeviceUtils.getStatusBarHeight(getActivity());
         // 导航栏高度
         int navigationBarHeight = DeviceUtils.getNavigationBarHeight(getActivity());
         // 标题栏高度
         int titleBarHeight = DisplayUtils.dipToPx(getActivity(), 42.0f);
         // protocol高度
         int protocolHeight = DisplayUtils.dipToPx(getActivity(), 44.0f);
         // 最终主体登录区域高度
         int remainHeight = screenHeight - keyHeight - statusBarHeight - navigationBarHeight
                 - titleBarHeight - protocolHeight - (formHeight - DisplayUtils.dipToPx(getActivity(), 90.0f));
         // The 200 threshold is in raw pixels, not dp. Any smaller remainder pins the block to the
         // top.
         if (remainHeight > 200) {
            topMargin = remainHeight / 2;
         } else {
            topMargin = 0;
         }
      } else {
         // When the keyboard hides, the fixed 90dp margin and the logo come back. The title
         // becomes INVISIBLE rather than GONE, so it keeps its space.
         topMargin = DisplayUtils.dipToPx(getContext(), 90.0f);
         logoImage.setVisibility(View.VISIBLE);
         titleText.setVisibility(View.INVISIBLE);
      }

      linearLayoutParams.setMargins(0, topMargin, 0, 0);
      contentLayout.setLayoutParams(linearLayoutParams);
   }


   /**
    * Runs inside onCreateView, after onCreate has set isRegisterEnabled. refreshViews checks the
    * same flag again.
    */
   private void initTitleBar(View view) {
      ImageButton mCloseImg = (ImageButton) view.findViewById(R.id.title_cancel_button);
      mCloseImg.setOnClickListener(this);

      titleText = (TextView) view.findViewById(R.id.user_account_title_txt);
      titleText.setVisibility(View.VISIBLE);
      // Shown here at first, but adjustForKeyboard later makes the title visible only while the
      // keyboard is up.
      titleText.setText("登录");

      registerButton = (Button) view.findViewById(R.id.register_button);
      registerButton.setText(R.string.account_register);
      if (isRegisterEnabled) {
         registerButton.setVisibility(View.VISIBLE);
      } else {
         registerButton.setVisibility(View.INVISIBLE);
      }
      registerButton.setOnClickListener(this);
   }

   /**
    * Prefills the input, loads the saved token code, and decides which entry points are visible,
    * then re-evaluates the get-code button.
    */
   private void refreshViews() {
      if (!TextUtils.isEmpty(businessPhoneNumber) && UserUtils.isMobileNum(businessPhoneNumber)) {
         phoneEditText.setText(businessPhoneNumber);
         phoneEditText.setSelection(businessPhoneNumber.length());
      }
      // 此处的手机号覆盖业务传入的手机号
      if (!TextUtils.isEmpty(BiometricRemindStore.getLoginMobile())) {
         // Runs after the business-number prefill, so a stored login mobile replaces it. The
         // stored value is not checked with isMobileNum.
         phoneEditText.setText(BiometricRemindStore.getLoginMobile());
         phoneEditText.setSelection(phoneEditText.getText().length());
      }
      // The saved token code is read only when none is held yet, so a code from a send in this
      // session is not replaced.
      if (TextUtils.isEmpty(mTokenCode)) {
         mTokenCode = PreferenceStore.getInstance().getTokenCode(TAG);
      }
      logoImage.setImageResource(logoResId);

      if (!isRegisterEnabled) {
         registerButton.setVisibility(View.INVISIBLE);
      }

      // Each social button is hidden when its client reports it is not injected.
      if (!QQAuthClient.isInject()) {
         qqButton.setVisibility(View.GONE);
      }
      if (!WXAuth.isInject()) {
         wechatButton.setVisibility(View.GONE);
      }
      if (!WeiboSignInAuth.isInject()) {
         weiboButton.setVisibility(View.GONE);
      }
      // A disabled social entrance hides all three buttons, whatever their clients report.
      if (!isSocialEntranceEnabled) {
         wechatButton.setVisibility(View.GONE);
         qqButton.setVisibility(View.GONE);
         weiboButton.setVisibility(View.GONE);
      }

      if (!isAccountLoginSwitchEnabled) {
         accountLoginSwitch.setVisibility(View.GONE);
      }

      // The biometric entry stays visible only if the flag is set, the stored biometric count is
      // above 0, and the device can do biometrics.
      if (isBiometricLoginEnabled && BiometricRemindStore.getBiometricCount() > 0) {
         // 检查当前环境是否支持生物识别
         if (BiometricPresenter.isCanDoBiometric()) {
            // On this path the account-switch link gets a password-login label.
            accountLoginSwitch.setText("密码登录");
            try {
               // The label comes from the first returned user. A biometric type of 2 selects the
               // face-ID label; any other type selects the fingerprint label.
               DatabaseManager.getInstance().queryBiometricUsers(1, false, new ICallback() {
                  @Override
                  public void call(Object o) {
                     updateBiometricText((List<UserBiometricBean>) o);
                  }

                  public void updateBiometricText(List<UserBiometricBean> list){
                     if(list != null && list.size()>0){
                        UserBiometricBean userBiometricBean = list.get(0);

                        if(userBiometricBean!=null){
                           String biometricTypeStr = "指纹登录";
                           if(userBiometricBean.getBiometricType() == 2){
                              biometricTypeStr ="面容ID登录";
                           }

                           biometricLoginText.setText(biometricTypeStr);
                        }

                     }
                  }
               });
            } catch (Exception e) {
               // A failed query is printed and then ignored, so the button keeps the label it
               // already had.
               e.printStackTrace();
            }
         } else { // 不支持生物识别的隐藏按钮
            biometricDivider.setVisibility(View.GONE);
            biometricLoginText.setVisibility(View.GONE);
         }
      } else {
         biometricDivider.setVisibility(View.GONE);
         biometricLoginText.setVisibility(View.GONE);
      }
      updateGetCodeButton();
   }

   /**
    * Only the length is checked here, with exactly 11 characters enabling the button. For example,
    * "138****1234" enables it, and checkPhoneNumber then takes its '*' path.
    */
   private void updateGetCodeButton() {
      if (phoneEditText.getText().length() == 11) {
         getCodeButton.setClickable(true);
         getCodeButton.setEnabled(true);
      } else {
         getCodeButton.setClickable(false);
         getCodeButton.setEnabled(false);
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Loads the shake animation a second time, replacing the one from onCreateView.
      inputShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
   }

   @Override
   public void onResume() {
      super.onResume();
      Bundle bundle = getArguments();
      // Same fallback as onCreate: without arguments, the request params choose whether the
      // protocol dialog is shown.
      if (bundle == null) {
         bundle = mRequest.getParams();
      }
      ProtocolDialogHelper.getInstance().showIfNeeded(getActivity(), bundle, LoginProtocolController.LOGIN_TIPS);
      if (keyboardProtocolController != null) {
         // The controller is created in onCreateView, so it can still be null if the view was
         // never built.
         keyboardProtocolController.refreshOnResume();
      }
   }


   @Override
   public void onClick(View view) {
      // The first chain handles the form and navigation ids, and the second handles the social and
      // biometric ids. Each id matches at most one branch across both chains.
      WmdaAgent.onViewClick(view);
      if (view.getId() == R.id.user_account_get_verifycode_button) {
         LoginActionLog.writeClientLog(getActivity(), "loginmobile", "getcode", LoginConfig.clientLogSource);
         if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.showToast(R.string.external_network_disconnection_no_network_mode);
            return;
         }

         DeviceUtils.hideSoftInputFromWindow(getActivity(), view.getWindowToken());
         phoneNumber = phoneEditText.getText().toString().trim();
         // The click report is sent before validation, so empty or malformed input is reported
         // too.
         ReportBuilder.create(10099L).setPhoneNumber(phoneNumber).send();
         if (!checkPhoneNumber(phoneNumber)) {
            return;
         }

         // The loading state stays until the SMS action registered in setupSmsCallback calls
         // onLoadFinished.
         onLoading();
         codeSenderPresenter.requestPhoneCode(phoneNumber, "0");
      } else if (view.getId() == R.id.et_input_phone) {
         LoginReport.trackEvent(10098L);
         phoneEditText.requestFocus();
         DeviceUtils.showSoftInput(getActivity(), phoneEditText);
      } else if (view.getId() == R.id.title_cancel_button) {

         closePage();
      } else if (view.getId() == R.id.register_button) {
         // 切换至注册界面
         LoginReport.trackEvent(10105L);
         LoginActionLog.writeClientLog(getActivity(), "loginmobile", "register", LoginConfig.clientLogSource);
         goToRegister();
      } else if (view.getId() == R.id.other_account_login) {
         // 切换至用户名＋密码登录界面
         LoginReport.trackEvent(100100L);
         LoginActionLog.writeClientLog(getActivity(), "loginmobile", "account", LoginConfig.clientLogSource);
         goToAccountLogin();
         // The keyboard is hidden only after the account-login request has been started.
         DeviceUtils.hideSoftInputFromWindow(getActivity(), view.getWindowToken());
      }
      if (view.getId() == R.id.user_account_wechat_login_button) {
         LoginReport.trackEvent(10101L);
         LoginActionLog.writeClientLog(getActivity(), "login", "wechat", LoginConfig.clientLogSource);
         startThirdLogin(11);
      } else if (view.getId() == R.id.user_account_qq_login_button) {
         LoginReport.trackEvent(10102L);
         LoginActionLog.writeClientLog(getActivity(), "login", "qq", LoginConfig.clientLogSource);
         startThirdLogin(24);
      } else if (view.getId() == R.id.user_account_weibo_login_button) {
         LoginReport.trackEvent(10103L);
         LoginActionLog.writeClientLog(getActivity(), "login", "sina", LoginConfig.clientLogSource);
         startThirdLogin(25);
      } else if (view.getId() == R.id.user_account_biometric_button) {
         // The biometric screen receives the same request params this page was started with.
         Request biometricRequest = new Request.Builder().
                 setOperate(44).
                 setExtra(mRequest.getParams()).
                 create();
         LoginRequestUtils.startRequest(getContext(), biometricRequest);
      }
   }

   /**
    * Attaches codeSenderPresenter and registers the handler for each code-send result. The result
    * is a pair of a success flag and a possibly null VerifyMsgBean.
    */
   private void setupSmsCallback() {
      codeSenderPresenter.attach(this);
      codeSenderPresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
         @Override
         public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> success) {
            // Returns before onLoadFinished when the activity is gone, so the loading view is not
            // reset in that case.
            if (getActivity() == null || getActivity().isFinishing()) {
               return;
            }
            onLoadFinished();
            // A send counts as successful only when the flag is true and a bean is present.
            if (success.first && success.second != null) {
               VerifyMsgBean bean = success.second;
               //保存tokenCode
               mTokenCode = bean.getTokenCode();
               // The token is saved before the next screen starts, so a later refreshViews reads
               // this value.
               PreferenceStore.getInstance().saveTokenCode(TAG, mTokenCode);

               VerifyCodeActivity.start(getContext(), phoneNumber, bean.getSmsCodeType(), bean.getTokenCode(), bean.getLabel(), bean.getCountdownTime(),
                       bean.isVoice(), bean.getSmsCodeLength(), mRequest);
            } else {
               // Uses the server message when a bean exists, and the generic send-failed string
               // otherwise.
               ToastUtils2.showToast(success.second != null ? success.second.getMsg() : getString(R.string.loginsdk_sms_code_is_sent_failed));
            }
         }
      });
   }

   private void goToAccountLogin() {
      // Forwards the current request params to the account-login operation.
      Request request = new Request.Builder().setOperate(35)
              .setExtra(mRequest.getParams()).create();
      LoginRequestUtils.startRequest(getContext(), request);
   }

   private void goToRegister() {
      // Inside UserAccountFragmentActivity, the register page replaces this fragment in
      // R.id.container and is added to the back stack, so Back returns here. It receives this
      // fragment's arguments, which may be null.
      if (getActivity() instanceof UserAccountFragmentActivity) {
         // 通过replace的方式替换Fragment
         FragmentManager fragmentManager = getFragmentManager();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
         phoneRegisterFragment.setArguments(getArguments());

         transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                 R.anim.slide_in_from_left, R.anim.slide_out_to_right);

         transaction.replace(R.id.container, phoneRegisterFragment);
         transaction.addToBackStack(null);
         transaction.commit();
      } else {
         // In any other host, registration starts as a new Request with its own extra and the
         // social entrance enabled, and the current params are not forwarded.
         Bundle bundle = new Bundle();
         bundle.putInt("extra_from", 21);
         Request registerRequest = new Request.Builder().setOperate(2)
                 .setExtra(bundle).setSocialEntranceEnable(true).create();
         LoginRequestUtils.startRequest(getActivity(), registerRequest);
      }
   }

   @Override
   public boolean onBack() {
      closePage();
      return true;
   }

   /**
    * The Request carries only the operate code chosen by the tapped button. thirdLoginCallback
    * resets the loading view this method shows.
    */
   private void startThirdLogin(int operate) {
      if (!NetworkUtil.isNetworkAvailable()) {
         ToastUtils2.showToast(R.string.external_network_disconnection_no_network_mode);
         return;
      }
      Request request = new Request.Builder().setOperate(operate).create();
      mLoadingView.stateToLoading(getString(R.string.loading_request_interface_wait));
      ThirdManager.getInstance().handleThirdRequest(request, thirdLoginCallback);
   }

   /**
    * Validates the input and shows a tip with a shake on failure. Input containing '*' skips
    * validation and replaces the phoneNumber field with the stored login mobile. Callers read the
    * field again after this call, so the stored number is the one requested.
    */
   private boolean checkPhoneNumber(String phoneNo) {
      String tip = null;
      // 带星号(*)的手机号码使用已保存的用户手机号
      if (phoneNo.contains("*")) {
         phoneNumber = BiometricRemindStore.getLoginMobile();
         return true;
      }
      if (TextUtils.isEmpty(phoneNo)) {
         tip = "请输入手机号";
      } else if (!UserUtils.isMobileNum(phoneNo)) {
         tip = "请输入正确的手机号";
      }
      // A tip is set only for empty or non-mobile input, and either case returns false.
      if (tip != null) {
         phoneEditText.requestFocus();
         phoneEditText.startAnimation(inputShakeAnimation);
         ToastUtils2.showToast(tip);
         return false;
      }
      return true;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      if (loginPresenter != null) {
         loginPresenter.detach();
      }

      if (codeSenderPresenter != null) {
         codeSenderPresenter.detach();
      }

      if (keyboardProtocolController != null) {
         keyboardProtocolController.destroy();
      }
   }

   @Override
   public void onDestroyView() {
      // Detaches both presenters when the view hierarchy is torn down.
      super.onDestroyView();
      if (codeSenderPresenter != null) {
         codeSenderPresenter.detach();
      }
      if (loginPresenter != null) {
         loginPresenter.detach();
      }
   }

   @Override
   public void onLoading() {
      // mLoadingView is null until onCreateView has run, so these calls do nothing before that
      // point.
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

   /**
    * Reports and logs the close, lets the login presenter run onExit, then finishes the activity
    * unless it is already finishing.
    */
   private void closePage() {
      LoginReport.trackEvent(10104L);
      LoginActionLog.writeClientLog(getActivity(), "loginmobile", "close", LoginConfig.clientLogSource);
      if (loginPresenter != null) {
         loginPresenter.onExit();
      }

      if (getActivity() != null && !getActivity().isFinishing()) {
         getActivity().finish();
      }
   }
}
