/*
 * Implements a developer-options screen that loads saved debug settings from PreferenceHelper,
 * shows them on switches and radio groups, and writes each change back to preferences and to
 * static flags in ServerUrls, WubaSettingCommon, LOGGER and EnvironmentConfig. onCreate sets the
 * layout and then calls initView, which wires every control and restores its state. The
 * environment group chooses the API host (online, test or a custom address typed by the user),
 * saves the choice under HOST_TYPE and rebuilds the domains. Turning on the action-log display
 * switch on Android M and later needs overlay permission; when it is missing, the switch stays off
 * until onActivityResult sees the permission granted.
 */
package com.dortefen.star.client.center.personal.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortefen.EnvironmentConfig;
import com.dortefen.ServerUrls;
import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.activity.more.TestRNEntranceActivity;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.star.client.R;
import com.dortefen.star.client.base.StarBaseActivity;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.OverlayPermissionUtils;
import com.dortefen.utils.PreferenceHelper;
import com.dortefen.views.SlipSwitchButton;
import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * 开发者选项界面
 */
@Route(value = "/star/WbuDevActivity", name = "开发者选项")
public class WbuDevActivity extends StarBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Preference keys for the boolean switches on this screen; each listener saves its switch
     * state under one of these keys.
     */
    public static final String IS_OPEN_MADIAN = "isOpenMaDian";
    public static final String IS_DEV_DATA_TEST = "isDevDataTest";
    public static final String IS_PROVENCE_HOST = "isProvenceHost";
    public static final String IS_WEBVIEW_DEBUG = "isWebViewDebug";
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_ACTIVITY_DETECLTION = 2;
    /**
     * Switch for the action-log display; onActivityResult also sets it after the overlay
     * permission screen returns.
     */
    private SlipSwitchButton mToastSwitch;
    private SlipSwitchButton mDevDataTestSwitch;
    private SlipSwitchButton mProvenceSwitch;
    private SlipSwitchButton mWebViewDebugSwitch;

    /**
     * HOST_TYPE stores one of the HOST_TYPE_* values below, and HOST_CUSTOMER_ADDRESS stores the
     * custom host text that goes with HOST_TYPE_CUSTOMER.
     */
    public static final String HOST_TYPE = "hostType";
    public static final String HOST_CUSTOMER_ADDRESS = "hostCustomerAddress";
    public static final String ISOPENLOG = "isOpenLog";
    public static final int HOST_TYPE_FORMAL = 0;
    public static final int HOST_TYPE_TEST = 1;
    public static final int HOST_TYPE_CUSTOMER = 2;

    private EditText mEdiCustomerHost;

    /**
     * Built once, when the class is initialised, from the value sDatadir has at that moment; later
     * changes to sDatadir do not change this path.
     */
    public static final String ACTIONLOG_PATH = AppCommonInfo.sDatadir + "/Action_Log.txt";

    /**
     * Returns false when the log file does not exist, and otherwise compares its length with the
     * SDK limit; for example, with a limit of 1024, a file of exactly 1024 bytes already counts as
     * exceeding it.
     */
    public static boolean isExceedLimitLogSize() {
        boolean isExceed = false;
        File file = new File(ACTIONLOG_PATH);
        if (file.exists()) {
            long limitSize = ActionLogSetting.getLimitLogSize();
            isExceed = file.length() >= limitSize;
        }
        return isExceed;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every control by id.
        setContentView(R.layout.activity_deng_one_dev);
        initView();
    }

    public void initView() {
        // The lambda throws ArithmeticException on every tap, so the crash reporter receives a
        // real uncaught Java exception.
        findViewById(R.id.btn_delete_config).setOnClickListener(v -> {
            int result = 100 / 0;     //故意抛出异常，测试崩溃上报
            LOGGER.d("WbuDevActivity", "test java crash, result=" + result);
        });

        findViewById(R.id.btn_open_rn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                startActivity(new Intent(WbuDevActivity.this, TestRNEntranceActivity.class));
            }
        });

        findViewById(R.id.btn_open_h5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                String url =  "http://devtools.example/sdk/list.html";
                // Opens the H5 tool list through the common page type; the params string is a
                // one-key JSON object holding the url.
                JumpEntity jumpEntity = new JumpEntity();
                jumpEntity.setPagetype("common");
                jumpEntity.setParams("{\"url\":\"" + url + "\"}");
                jumpEntity.setLogin(false);
                TransferHandler.jump(WbuDevActivity.this, jumpEntity.toJumpUri());
            }
        });
        RadioGroup rgRadio = findViewById(R.id.rg_env_set);
        // The listener is attached before the saved choice is restored below, so checking a button
        // there can already run onCheckedChanged, which saves the type again, rebuilds the domains
        // and shows the interface toast.
        rgRadio.setOnCheckedChangeListener(this);

        RadioButton rbEnvOnline = findViewById(R.id.rb_env_online);
        RadioButton rbEnvTest = findViewById(R.id.rb_env_test);
        RadioButton rbEnvCustomer = findViewById(R.id.rb_env_customer);
        mEdiCustomerHost = findViewById(R.id.edi_customer_address);

        // Any stored value outside 0 to 2 falls to the default branch, which only checks the
        // online button and leaves defaultTalentUrl as set by onCheckedChanged.
        int savedEnvType = PreferenceHelper.getInt(this, HOST_TYPE);
        switch (savedEnvType) {
            case HOST_TYPE_FORMAL:
                rbEnvOnline.setChecked(true);
                // In this screen the test environment maps to pictureApiUrl and the online
                // environment to talentApiUrl.
                ServerUrls.defaultTalentUrl = ServerUrls.talentApiUrl;
                break;
            case HOST_TYPE_TEST:
                rbEnvTest.setChecked(true);
                ServerUrls.defaultTalentUrl = ServerUrls.pictureApiUrl;
                break;
            case HOST_TYPE_CUSTOMER:
                if (mEdiCustomerHost != null) {
                    // The saved address fills the field first, so the emptiness check below also
                    // accepts text already in the field when nothing was saved.
                    String address = PreferenceHelper.getString(this, HOST_CUSTOMER_ADDRESS);
                    if (!TextUtils.isEmpty(address)) {
                        mEdiCustomerHost.setText(address);
                    }
                    if (!TextUtils.isEmpty(mEdiCustomerHost.getText())) {
                        rbEnvCustomer.setChecked(true);
                        ServerUrls.defaultTalentUrl = mEdiCustomerHost.getText().toString();
                    } else {
                        // With no address, no environment button is checked and defaultTalentUrl
                        // keeps its previous value.
                        ToastUtils.showToast(this, "请先指定自定义Host !");
                    }
                } else {
                    ToastUtils.showToast(this, "异常error !");
                }
                break;
            default:
                rbEnvOnline.setChecked(true);
        }


        // rgRadio is reused for the log group, which is hidden but still restores its saved state
        // and keeps its listener.
        rgRadio = findViewById(R.id.rgGroup);
        rgRadio.setVisibility(View.GONE);
        rgRadio.setOnCheckedChangeListener(this);
        RadioButton rgOpen = findViewById(R.id.rbOpenLog);
        RadioButton rgClose = findViewById(R.id.rbCloseLog);
        boolean isLogOpen = PreferenceHelper.getBoolean(WbuDevActivity.this, ISOPENLOG, false);
        if (isLogOpen) {
            rgOpen.setChecked(true);
        } else {
            rgClose.setChecked(true);
        }


        mWebViewDebugSwitch = (SlipSwitchButton) findViewById(R.id.sbStatus);
        // The initial state comes from the in-memory flag, not from the IS_WEBVIEW_DEBUG
        // preference; the listener updates both.
        mWebViewDebugSwitch.setSwitchState(WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE);
        mWebViewDebugSwitch.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitchChanged(final boolean isSwitchOn) {
                String text = "";
                WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE = isSwitchOn;
                PreferenceHelper.saveBoolean(WbuDevActivity.this, IS_WEBVIEW_DEBUG, isSwitchOn);
                text = isSwitchOn ? "webViewDebug开关已打开" : "webViewDebug开关已关闭";
                ToastUtils.showToast(WbuDevActivity.this, text);
            }
        });


        mToastSwitch = (SlipSwitchButton) findViewById(R.id.sbStatus_log);
        // Each time the screen opens, the current DUMP_ACTIONLOG value is also pushed into
        // ActionLogSDK, so the SDK matches the switch even before the user touches it.
        mToastSwitch.setSwitchState(WubaSettingCommon.DUMP_ACTIONLOG);
        ActionLogSDK.dumpActionLog(WubaSettingCommon.DUMP_ACTIONLOG);
        ActionLogSDK.enableImmediateReport(WubaSettingCommon.DUMP_ACTIONLOG);
        ActionLogSDK.debug(WubaSettingCommon.DUMP_ACTIONLOG);
        mToastSwitch.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitchChanged(final boolean isSwitchOn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without overlay permission the switch is put back to off and the flag and
                    // preference stay unchanged; the result of the permission screen is handled in
                    // onActivityResult.
                    if (isSwitchOn && !Settings.canDrawOverlays(WbuDevActivity.this)) {
                        mToastSwitch.setSwitchState(false);
                        requestAlertWindowPermission(REQUEST_CODE);
                        return;
                    }
                }
                // The flag is set before the three SDK calls, because each call reads it rather
                // than isSwitchOn.
                WubaSettingCommon.DUMP_ACTIONLOG = isSwitchOn;
                ActionLogSDK.enableImmediateReport(WubaSettingCommon.DUMP_ACTIONLOG);
                ActionLogSDK.dumpActionLog(WubaSettingCommon.DUMP_ACTIONLOG);
                ActionLogSDK.debug(WubaSettingCommon.DUMP_ACTIONLOG);
                PreferenceHelper.saveBoolean(WbuDevActivity.this, IS_OPEN_MADIAN, isSwitchOn);
                String text = isSwitchOn ? "埋点展示开关已打开" : "埋点展示开关已关闭";
                ToastUtils.showToast(WbuDevActivity.this, text);
            }
        });


        mDevDataTestSwitch = (SlipSwitchButton) findViewById(R.id.sbStatus_datatest);
        // The saved preference is copied into ServerUrls each time the screen opens, so the static
        // flag follows the stored value.
        ServerUrls.isDevDataTest = PreferenceHelper.getBoolean(WbuDevActivity.this, IS_DEV_DATA_TEST, false);
        mDevDataTestSwitch.setSwitchState(ServerUrls.isDevDataTest);
        mDevDataTestSwitch.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitchChanged(final boolean isSwitchOn) {
                ServerUrls.isDevDataTest = isSwitchOn;
                PreferenceHelper.saveBoolean(WbuDevActivity.this, IS_DEV_DATA_TEST, isSwitchOn);
                String text = isSwitchOn ? "测试数据开关已打开" : "测试数据开关已关闭";
                ToastUtils.showToast(WbuDevActivity.this, text);
            }
        });


        mProvenceSwitch = (SlipSwitchButton) findViewById(R.id.sbStatus_provence);
        ServerUrls.isProvenceHost = PreferenceHelper.getBoolean(WbuDevActivity.this, IS_PROVENCE_HOST, false);
        mProvenceSwitch.setSwitchState(ServerUrls.isProvenceHost);

        mProvenceSwitch.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitchChanged(final boolean isSwitchOn) {
                ServerUrls.isProvenceHost = isSwitchOn;
                PreferenceHelper.saveBoolean(WbuDevActivity.this, IS_PROVENCE_HOST, isSwitchOn);
                // The new value is saved at once, but the toast asks for a restart, which suggests
                // the proxy host is read only at startup.
                String text = isSwitchOn ? "代理已连线，请重启APP" : "代理已关闭，请重启APP";
                ToastUtils.showToast(WbuDevActivity.this, text);
            }
        });
    }

    private void createActivityDetection() {
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // One listener serves both radio groups, and group ids decide which branch runs.
        if (group.getId() == R.id.rg_env_set) {
            // If checkedId matches none of the three buttons, for example -1 after the check is
            // cleared, the online type 0 is saved.
            int checkIndex = 0;
            if (checkedId == R.id.rb_env_online) {
                ServerUrls.defaultTalentUrl = ServerUrls.talentApiUrl;
                checkIndex = HOST_TYPE_FORMAL;
            } else if (checkedId == R.id.rb_env_test) {
                ServerUrls.defaultTalentUrl = ServerUrls.pictureApiUrl;
                checkIndex = HOST_TYPE_TEST;
            } else if (checkedId == R.id.rb_env_customer) {
                if (mEdiCustomerHost == null || TextUtils.isEmpty(mEdiCustomerHost.getText())) {
                    // Checking the online button runs this method again with rb_env_online, which
                    // saves HOST_TYPE_FORMAL. The return stops this call from also saving.
                    RadioButton officialRadioButton = (RadioButton) findViewById(R.id.rb_env_online);
                    officialRadioButton.setChecked(true);
                    ToastUtils.showToast(this, "请先指定自定义Host!");
                    return;
                } else {
                    // The custom address is used exactly as typed and is saved, so initView can
                    // restore it next time.
                    ServerUrls.defaultTalentUrl = mEdiCustomerHost.getText().toString();
                    checkIndex = HOST_TYPE_CUSTOMER;
                    PreferenceHelper.saveString(this, HOST_CUSTOMER_ADDRESS, ServerUrls.defaultTalentUrl);
                }
            }


            // defaultTalentUrl must already hold the new host here, because initDomains builds the
            // API domains from it.
            PreferenceHelper.saveInt(this, HOST_TYPE, checkIndex);
            EnvironmentConfig.initDomains(); // the API domains copied from the host follow it

            ToastUtils.showToast(this, "现在接口为：" + ServerUrls.defaultTalentUrl);
        } else if (group.getId() == R.id.rgGroup) {
            String msg = "";
            boolean isOpenLog = false;

            // Opening or closing the log turns the same set of global switches all on or all off.
            if (checkedId == R.id.rbOpenLog) {
                WubaSettingCommon.COMMON_TEST_SWITCH = true;
                LOGGER.IS_OUTPUT_ANDROIDLOG = true;
                WubaSettingCommon.WEB_ACTION_CHECK = true;
                WubaSettingCommon.COMMON_TEST_SWITCH = true;
                WubaSettingCommon.TIME_POINT_SWITCH = true;
                EnvironmentConfig.isLogOpen = true;
                LogUtil2.e("openLog");

                msg = "开启日志";
                isOpenLog = true;
            } else if (checkedId == R.id.rbCloseLog) {
                WubaSettingCommon.COMMON_TEST_SWITCH = false;
                LOGGER.IS_OUTPUT_ANDROIDLOG = false;
                WubaSettingCommon.WEB_ACTION_CHECK = false;
                WubaSettingCommon.COMMON_TEST_SWITCH = false;
                WubaSettingCommon.TIME_POINT_SWITCH = false;
                EnvironmentConfig.isLogOpen = false;
                LogUtil2.e("closeLog");

                msg = "关闭日志";
                isOpenLog = false;
            }
            // An id that matches neither button leaves msg empty and saves false.
            ToastUtils.showToast(WbuDevActivity.this, msg);
            PreferenceHelper.saveBoolean(WbuDevActivity.this, ISOPENLOG, isOpenLog);
        }

    }

    /**
     * Asks for permission only when the check fails. The return value tells whether the permission
     * was already held, and requestCode is not passed on to the request.
     */
    private boolean requestAlertWindowPermission(int requestCode) {
        boolean result = true;
        result = OverlayPermissionUtils.getInstance().checkPermission(WbuDevActivity.this);
        if (!result) {
            OverlayPermissionUtils.getInstance().requestPermission(WbuDevActivity.this);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for REQUEST_CODE and only on M and later, where Settings.canDrawOverlays
        // exists. The flag and the switch are set to match whether the permission is now granted.
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                WubaSettingCommon.DUMP_ACTIONLOG = true;
                mToastSwitch.setSwitchState(true);
                ToastUtils.showToast(WbuDevActivity.this, "埋点展示开关已打开,登录日志需重启后生效");
            } else {
                WubaSettingCommon.DUMP_ACTIONLOG = false;
                mToastSwitch.setSwitchState(false);
                ToastUtils.showToast(WbuDevActivity.this, "埋点展示开关已关闭,登录日志需重启后生效");
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
