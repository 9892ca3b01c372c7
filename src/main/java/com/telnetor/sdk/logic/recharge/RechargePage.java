/*
 * Drives a recharge screen. It binds views from a supplied root layout and keeps the typed amount
 * in a field, copying it into the order's "orderMoney" parameter. User actions (submit, gift
 * query, cancel, refresh, changing the payment way) go to a BasePayLogic.Callback that the host
 * sets. The host is expected to call setCallback and bindOrder before any text change, because the
 * text watcher reads both. Results come back through public methods such as showGiftInfo,
 * selectPayWay, finishRecharge and gotoFailPage, which update views or start the success or fail
 * activity. A dialog field holds at most one showing dialog; confirmDialog is shared by the
 * confirm, abandon and error prompts.
 */
package com.telnetor.sdk.logic.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.GiftInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.logic.base.BasePayLogic;
import com.telnetor.sdk.logic.fail.FailActivity;
import com.telnetor.sdk.logic.success.SuccessActivity;
import com.telnetor.sdk.http.cookie.CookieHelper;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.AmountFormatter;
import com.telnetor.sdk.utils.PayCleanup;
import com.telnetor.sdk.utils.ScreenUtils;
import com.telnetor.sdk.widget.FailView;
import com.telnetor.sdk.widget.RefreshView;
import com.telnetor.sdk.widget.dialog.CommonDialog;
import com.telnetor.sdk.widget.paymentway.PaymentWayDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;
import java.util.Set;

/**
 * 充值页逻辑
 */
public class RechargePage extends BasePayLogic implements View.OnClickListener,
        FailView.OnEventClickListener, RefreshView.OnEventClickListener,
        PaymentWayDialog.OnItemClickListener {

    /**
     * Set by bindOrder. The text watcher writes "orderMoney" into it on accepted edits, and it is
     * passed to the success page, the fail page and callback.refresh.
     */
    protected Order order = null; // 订单信息

    /**
     * Cast in the constructor because the payment-way dialog is shown through
     * getSupportFragmentManager; passing a plain Activity throws ClassCastException there.
     */
    private FragmentActivity activity; // activity

    private View contentLayout; // 内容view

    private EditText amountInput; // 金额输入框
    private ImageView clearButton; // 清空
    private TextView amountFormatText; // 金额

    private TextView inputTitleText; // 输入框标题
    private TextView payWayEntry; // 支付方式入口
    private TextView cancelButton; // 取消
    private TextView titleText; // title
    private View payWayClickArea; // 支付方式入口
    private View submitButton; // 确认点击
    private TextView retryButton;

    private View wechatPayView;
    private View alipayPayView;

    /**
     * Shared by showConfirmDialog, showAbandonDialog and showErrorDialog, so while any one of them
     * is showing, calls to the other two return without showing anything.
     */
    private CommonDialog confirmDialog; // 确认弹窗
    private CommonDialog failedQueryDialog; // 查询失败确认弹窗
    private CommonDialog duplicatePayDialog; // 重复支付提示弹窗

    private ProgressBar loadingProgress; // 刷新进度
    private View giftLayout;
    private TextView retryHint;
    private TextView giftMsgText;
    private TextView giftMoneyText;
    private RefreshView refreshView; // 刷新view
    private FailView failView;

    private PaymentWayDialog paymentWayDialog;

    /**
     * Chosen by the host. finishRecharge uses it to pick between SuccessActivity and reporting
     * through ResultManager, and gotoFailPage forwards it to FailActivity.
     */
    private boolean payResultsViewAvailable;//是否展示支付结果页

    /**
     * Parsed value of the input text. It is 0 for empty or unparsable text, and submit accepts it
     * only in the range (0, 1000000].
     */
    private double amount; // 支付金额

    private BasePayLogic.Callback callback;
    /**
     * payId and payWayId are copied from the last non-null WayToPayModel passed to selectPayWay;
     * their getters turn null into "".
     */
    private String payId;
    private String payWayId;
    private WayToPayModel selectedPayWay;
    /**
     * Built in showAccountInfo as the account name plus "充值". It stays null until account info
     * arrives, and gotoFailPage passes it as the fail page title.
     */
    private String rechargeTitle;

    /**
     * Only binds views. callback and order are still null afterwards, so setCallback and bindOrder
     * must follow before the input can change.
     */
    public RechargePage(Activity activity, View root) {
        this.activity = (FragmentActivity) activity;
        bindViews(root);
    }

    /**
     * Makes the field focusable in touch mode and focuses it. Setting
     * SOFT_INPUT_STATE_ALWAYS_VISIBLE keeps the keyboard up; the context must be an Activity for
     * the cast to succeed.
     */
    private void focusAmountInput(Context context, EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Every id must exist in root, or the listener calls below fail on null. The payment-way click
     * area is not registered here; setPayWayData registers it only when more than one way is
     * enabled.
     */
    private void bindViews(View root) {
        cancelButton = root.findViewById(R.id.pay58_recharge_close_tv);
        titleText = root.findViewById(R.id.pay58_recharge_title_tv);
        inputTitleText = root.findViewById(R.id.pay58_recharge_input_title_tv);
        amountInput = root.findViewById(R.id.pay58_arithmetic_equation_res_et);
        clearButton = root.findViewById(R.id.pay58_recharge_amount_clean);
        giftLayout = root.findViewById(R.id.pay58_recharge_gift_layout);
        giftMsgText = root.findViewById(R.id.pay58_recharge_gift_msg_tv);
        giftMoneyText = root.findViewById(R.id.pay58_recharge_gift_amount_tv);
        retryHint = root.findViewById(R.id.pay58_recharge_retry_hint);
        retryButton = root.findViewById(R.id.pay58_recharge_retry_tv);
        loadingProgress = root.findViewById(R.id.pay58_recharge_progress_bar);
        payWayEntry = root.findViewById(R.id.pay58_recharge_paywayentry);
        payWayClickArea = root.findViewById(R.id.pay58_recharge_pay_ytv);
        wechatPayView = root.findViewById(R.id.pay58_recharge_fragtop_wechatimg);
        alipayPayView = root.findViewById(R.id.pay58_recharge_fragtop_zhifubaoimg);
        submitButton = root.findViewById(R.id.pay58_recharge_promptlySubmit);
        amountFormatText = root.findViewById(R.id.pay58_recharge_input_amount_tv);
        contentLayout = root.findViewById(R.id.pay58_sdk_content);
        refreshView = root.findViewById(R.id.pay58_recharge_refreshview);
        failView = root.findViewById(R.id.pay58_recharge_failview);

        // Created once and reused for every show; onClick checks isAdded, isVisible and isRemoving
        // so the same fragment is not shown twice.
        paymentWayDialog = PaymentWayDialog.newInstance();

        // 添加listener
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        paymentWayDialog.setOnItemClickListener(this);
        refreshView.setOnEventClickListener(this);
        failView.setOnEventListener(this);

        // Only onTextChanged does work. It parses, reformats, notifies the callback, handles the
        // gift preview and then stores the amount in the order.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // updateAmountDisplay may call setText, which runs this method again with the
                // corrected text. Typing "12.345" trims it to "12.34"; the nested pass sets amount
                // to 12.34, and the outer pass continues with that value, so orderMoney ends as
                // "12.34".
                amount = parseAmount(s.toString());
                updateAmountDisplay(s.toString()); // 更新显示
                // Receives the raw text, not the parsed number.
                callback.onAmountChanged(s.toString());
                // The gift row is visible only after showAccountInfo saw a non-empty giftMsg.
                if (giftLayout.getVisibility() == View.VISIBLE) {
                    // These two branches return before orderMoney is written. An amount of 0
                    // covers empty text and text such as "." that fails to parse.
                    if (amount == 0) {
                        giftMoneyText.setText("--");
                        return;
                    } else if (amount > 1000000) {
                        Toast.makeText(activity, "请填写小于100万元的充值" + inputTitleText.getText().toString() + "，支持两位小数", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Starts a query without the retry flag and shows the spinner; the answer
                        // arrives through showGiftInfo, which hides the spinner again.
                        callback.queryGiftInfo(false);
                        giftMoneyText.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.VISIBLE);
                        retryHint.setVisibility(View.GONE);
                        retryButton.setVisibility(View.GONE);
                    }
                }

                // Written as "" + double, so typed "12" is stored as "12.0".
                order.setParameter("orderMoney", "" + amount);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trims, then parses with Double.parseDouble. Any exception, for example on "" or ".", leaves
     * the result at 0.
     */
    private double parseAmount(String res) {
        double amount = 0;

        try {
            amount = Double.parseDouble(res.trim());
        } catch (Exception e) {

        }
        return amount;
    }

    /**
     * Empty text returns to the hint style: 17sp, not bold, clear button hidden. Other text
     * switches to 30sp bold, shows the clear button and enforces the format rules below.
     */
    private void updateAmountDisplay(String resResult) {
        if (TextUtils.isEmpty(resResult)) {
            amountFormatText.setText(AmountFormatter.formatAmount(0));
            amountInput.getPaint().setFakeBoldText(false);
            amountInput.setTextSize(17);
            clearButton.setVisibility(View.GONE);
        } else {
            amountFormatText.setText(AmountFormatter.formatAmount(parseAmount(resResult)));
            amountInput.getPaint().setFakeBoldText(true);
            amountInput.setTextSize(30);
            clearButton.setVisibility(View.VISIBLE);

            // A lone "." becomes "0." with the cursor at index 2. The setText re-enters the
            // watcher with "0.".
            if (TextUtils.equals(".", resResult)) {
                amountInput.setText("0.");
                amountInput.setSelection(2);
            }

            // The split uses the field's current text. When it has more than two decimals, the
            // last character of resResult is dropped; "3.141" becomes "3.14" with the cursor at 4.
            if (resResult.contains(".")) {// 判断是否包含小数点
                String[] split = amountInput.getText().toString().split("\\.");
                if (split.length >= 2 && split[1].length() > 2) {// 校验是否超过两位小数
                    amountInput.setText(resResult.subSequence(0, resResult.length() - 1));
                    amountInput.setSelection(resResult.length() - 1);
                }
            } else {// 如果不包含小数点则校验总长度
                // Without a decimal point the text is capped at seven characters; "12345678"
                // becomes "1234567" with the cursor at 7.
                if (amountInput.getText().toString().length() > 7) {// 校验长度
                    amountInput.setText(resResult.subSequence(0, 7));
                    amountInput.setSelection(7);
                }
            }
        }
    }

    /**
     * Factory that binds the sign model to this page's activity.
     */
    public WeChatPay createWeChatPay(WeChatSignModel model) {
        return new WeChatPay(activity, model);
    }

    public String getStringById(@StringRes int id) {
        return activity.getString(id);
    }

    /**
     * "payenable" maps a pay-way key to a Boolean. With more than one true value the entry becomes
     * clickable; otherwise the entry text is hidden and no listener is attached. For example,
     * {wechat:true, alipay:false} counts 1 and hides it. A missing map skips both steps, and the
     * whole bundle still goes to the dialog.
     */
    public void setPayWayData(Bundle bundle) {
        HashMap payWayData = (HashMap) bundle.get("payenable");
        if (payWayData != null) {
            int enableCount = 0;
            Set<String> keys = payWayData.keySet();
            for (String key : keys) {
                Boolean enable = (Boolean) payWayData.get(key);
                if (enable) {
                    enableCount++;
                }
            }
            if (enableCount > 1) {
                payWayClickArea.setOnClickListener(this);
            } else {
                payWayEntry.setVisibility(View.GONE);
            }
        }

        paymentWayDialog.setData(bundle);
    }

    /**
     * Ignores null. The gift branch repeats the watcher's logic, so an amount already present when
     * the info arrives gets an immediate gift query.
     */
    public void showAccountInfo(AccountInfoModel info) {
        if (info != null) {
            rechargeTitle = info.accountName + "充值";
            titleText.setText(rechargeTitle);
            inputTitleText.setText(info.inputTitle);
            amountInput.setHint(info.inputMsg);
            // Uses the same size convention as updateAmountDisplay: 17sp when empty, 30sp
            // otherwise.
            amountInput.setTextSize(TextUtils.isEmpty(amountInput.getText().toString()) ? 17 : 30);

            if (!TextUtils.isEmpty(info.giftMsg)) {
                giftLayout.setVisibility(View.VISIBLE);
                giftMsgText.setText(info.giftMsg + "：");

                if (amount == 0) {
                    giftMoneyText.setText("--");
                } else if (amount > 1000000) {
                    Toast.makeText(activity, "请填写小于100万元的充值" + inputTitleText.getText().toString() + "，支持两位小数", Toast.LENGTH_SHORT).show();
                } else {
                    callback.queryGiftInfo(false);
                    giftMoneyText.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    retryHint.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                }
            } else {
                giftLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null model is treated as a failed query and shows the retry hint and button. Otherwise the
     * gift money is shown, with an empty value displayed as "0". The spinner is hidden in both
     * cases.
     */
    public void showGiftInfo(GiftInfoModel model) {
        if (model != null) {
            giftMoneyText.setVisibility(View.VISIBLE);
            retryHint.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            if (TextUtils.isEmpty(model.giftMoney)) {
                giftMoneyText.setText("0");
            } else {
                giftMoneyText.setText(model.giftMoney);
            }
        } else {
            giftMoneyText.setVisibility(View.GONE);
            retryHint.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        }
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Either opens SuccessActivity with the order, the account info and type "recharge", or
     * reports result 0 with the success string through ResultManager and then runs
     * PayCleanup.clear(). The activity finishes on both paths.
     */
    public void finishRecharge(OrderModel orderModel, AccountInfoModel accountInfoModel) {
        if (payResultsViewAvailable) {
            Intent intent = new Intent(activity, SuccessActivity.class);

            intent.putExtra("success_info", orderModel);
            intent.putExtra("order", order);
            intent.putExtra("account_info", accountInfoModel);
            intent.putExtra("type", "recharge");

            activity.startActivity(intent);
        } else {
            //使用第三方结果view 充值成功回调执行相关方法
            PayResult payResult = new PayResult();
            payResult.result = 0;
            payResult.message = activity.getString(R.string.pay58_success);
            ResultManager.getIstance().resultCallback(payResult);

            PayCleanup.clear();
        }

        activity.finish();
    }


    public void setCallback(BasePayLogic.Callback payTypeExchange) {
        this.callback = payTypeExchange;
    }

    /**
     * The order is assigned first because the setText below fires the text watcher, which writes
     * into it. A preset "orderMoney" locks and formats the input; without one the input is enabled
     * and focused with the keyboard shown.
     */
    public void bindOrder(Order order) {
        this.order = order;

        CookieHelper.setCookie(order.getParameter("cookie"));
        if (!TextUtils.isEmpty(order.getParameter("orderMoney"))) {
            amountInput.setEnabled(false);
            amountInput.setFocusable(false);
            amountInput.setText(AmountFormatter.formatInputAmount(parseAmount(order.getParameter("orderMoney"))));
            amountInput.setTextSize(30);
            clearButton.setVisibility(View.GONE);
        } else {
            amountInput.setEnabled(true);
            amountInput.setFocusable(true);
            focusAmountInput(activity, amountInput);
        }
        // Copies orderMoney as it stands at bind time, possibly empty or null. Later typing
        // changes only orderMoney.
        this.order.setParameter("signMoney", order.getParameter("orderMoney"));
    }

    /**
     * The way is stored even when null, but a null way leaves payId and payWayId unchanged. Only
     * the ids "wechat" and "alipay" switch the icons and log an event; other ids update the ids
     * alone.
     */
    public void selectPayWay(WayToPayModel way) {
        this.selectedPayWay = way;
        if (way == null) {
            return;
        }

        payId = way.payId;
        payWayId = way.id;

        if (TextUtils.equals(way.payId, "wechat")) {
            wechatPayView.setVisibility(View.VISIBLE);
            alipayPayView.setVisibility(View.GONE);
            callback.trackEvent("2", "wxPay");
        } else if (TextUtils.equals(way.payId, "alipay")) {
            wechatPayView.setVisibility(View.GONE);
            alipayPayView.setVisibility(View.VISIBLE);
            callback.trackEvent("2", "zfbPay");
        }
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the shared dialog is already showing, this message is dropped. After show, the width is
     * set to 70% of the screen width, for example 756 px on a 1080 px screen.
     */
    public void showConfirmDialog(String message, String buttonMsg) {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                return;
            }
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        confirmDialog = new CommonDialog.Builder(activity)
                .setMessage(message)
                .setEnterButton(buttonMsg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // The null check makes a second tap after dismissal do nothing, so the
                        // event is logged once.
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                            confirmDialog = null;

                            callback.trackEvent("2", "confirm");
                        }
                    }
                }).create();
        confirmDialog.show();

        WindowManager.LayoutParams params = confirmDialog.getWindow()
                .getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);// 按比例设置你想要的宽度
        confirmDialog.getWindow().setAttributes(params);
    }

    public void setPayResultsViewAvailable(boolean payResultsViewAvailable) {
        this.payResultsViewAvailable = payResultsViewAvailable;
    }

    /**
     * While the refresh view is visible, the flow closes at once without asking. Otherwise a
     * dialog asks: the cancel button cancels the payment and closes, and the enter button only
     * dismisses.
     */
    public void showAbandonDialog() {
        if (refreshView.getVisibility() == View.VISIBLE) { // 刷新页
            callback.detach();
            callback.close();
        } else {
            if (confirmDialog != null) {
                if (confirmDialog.isShowing()) {
                    return;
                }
                confirmDialog.dismiss();
                confirmDialog = null;
            }

            confirmDialog = new CommonDialog.Builder(activity)
                    .setMessage("确认放弃支付吗？")
                    .setEnterButton("再想想")
                    .setCancelButton("去意已决")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            if (v.getId() == R.id.btn_cancel) {
                                if (confirmDialog == null) {
                                    return;
                                }
                                confirmDialog.dismiss();
                                confirmDialog = null;

                                callback.cancelPay();
                                callback.close();
                                callback.trackEvent("2", "abandon");
                            } else if (v.getId() == R.id.btn_enter) {
                                if (confirmDialog == null) {
                                    return;
                                }
                                confirmDialog.dismiss();
                                confirmDialog = null;

                                callback.trackEvent("2", "think");
                            }
                        }
                    }).create();
            confirmDialog.show();

            WindowManager.LayoutParams params = confirmDialog.getWindow()
                    .getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);// 按比例设置你想要的宽度
            confirmDialog.getWindow().setAttributes(params);
        }
    }

    public void showMessage(String message) {
        showMessage(activity, message);
    }

    /**
     * true shows the refresh view and hides the content and the close button; false reverses all
     * three. failView is not touched here.
     */
    public void setContentVisible(boolean load) {
        refreshView.setVisibility(load ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(load ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(load ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets the title to the generic "充值" and swaps the content for the fail view, with no close
     * button.
     */
    public void showLoadFailed() {
        titleText.setText("充值");
        failView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Confirming this dialog detaches and closes the whole flow, not just the dialog.
     */
    public void showErrorDialog(String message) {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                return;
            }
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        confirmDialog = new CommonDialog.Builder(activity)
                .setMessage(message)
                .setEnterButton(R.string.pay58_alert_confirm)
                .setIcon(R.drawable.pay58_bg_dialog_fail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                            confirmDialog = null;

                            callback.detach();
                            callback.close();
                            callback.trackEvent("2", "confirm");
                        }
                    }
                }).create();
        confirmDialog.show();

        WindowManager.LayoutParams params = confirmDialog.getWindow()
                .getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);// 按比例设置你想要的宽度
        confirmDialog.getWindow().setAttributes(params);
    }

    /**
     * Dispatches on view id. The payment-way area reaches this method only if setPayWayData
     * registered it.
     */
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.pay58_recharge_close_tv) { //取消按钮
            showAbandonDialog(); //显示取消对话框
            callback.trackEvent("2", "cancle");
        } else if (v.getId() == R.id.pay58_recharge_amount_clean) { // 重置金额
            // Clearing the text fires the watcher with "", which sets amount to 0 and restores the
            // hint style.
            amountInput.setText("");
            amountInput.getPaint().setFakeBoldText(false);
            callback.trackEvent("2", "empty");
        } else if (v.getId() == R.id.pay58_recharge_retry_tv) {
            // Passes true, the retry flag; the other gift queries pass false.
            callback.queryGiftInfo(true);
            loadingProgress.setVisibility(View.VISIBLE);
            retryHint.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            callback.trackEvent("2", "retry");
        } else if (v.getId() == R.id.pay58_recharge_promptlySubmit) { // 立即充值
            // For example, 0.5 submits, 1000000.01 gets the upper-limit toast and 0 gets the
            // "correct amount" toast. The event is logged whichever branch runs.
            if (amount > 0 && amount <= 1000000) {
                callback.submitPay();
            } else {
                if (amount > 1000000) {
                    Toast.makeText(activity, "请填写小于100万元的充值" + inputTitleText.getText().toString() + "，支持两位小数", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "请填写正确的充值" + inputTitleText.getText().toString() + "，支持两位小数", Toast.LENGTH_SHORT).show();
                }
            }
            callback.trackEvent("2", "retry");
        } else if (v.getId() == R.id.pay58_recharge_pay_ytv) { // 选择支付方式
            if (paymentWayDialog.isAdded() || paymentWayDialog.isVisible()
                    || paymentWayDialog.isRemoving()) { // 防止dialog重复显示
                return;
            }
            paymentWayDialog.show(activity.getSupportFragmentManager(), getClass().getName());
            // Marks the current payId as checked, which may still be null if no way was chosen
            // yet.
            paymentWayDialog.setCheckedPayId(payId);
            callback.trackEvent("2", "change");
        }
    }

    /**
     * Listener event: logs "sucFinish", then detaches and closes the flow.
     */
    @Override
    public void onFinish() {
        callback.trackEvent("2", "sucFinish");
        callback.detach();
        callback.close();
    }

    /**
     * Delegates to the base class with this page's activity.
     */
    public void submitRecharge() {
        submitRecharge(activity);
    }

    public void showMessageDialog(String message) {
        showConfirmDialog(message, "确定");
    }

    /**
     * Separate from confirmDialog, so it can show next to it. "继续付款" only dismisses; "取消充值"
     * cancels the payment and closes.
     */
    public void showQueryFailedDialog() {
        if (failedQueryDialog != null) {
            if (failedQueryDialog.isShowing()) {
                return;
            }
            failedQueryDialog.dismiss();
            failedQueryDialog = null;
        }

        failedQueryDialog = new CommonDialog.Builder(activity)
                .setMessage("赠送数量查询异常，您可以付款后联系客服补偿赠送推广币，或稍后再试")
                .setEnterButton("继续付款")
                .setCancelButton("取消充值")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (v.getId() == R.id.btn_cancel) {
                            if (failedQueryDialog == null) {
                                return;
                            }
                            failedQueryDialog.dismiss();
                            failedQueryDialog = null;

                            callback.cancelPay();
                            callback.close();
                            callback.trackEvent("2", "failedQueryCancel");
                        } else if (v.getId() == R.id.btn_enter) {
                            if (failedQueryDialog == null) {
                                return;
                            }
                            failedQueryDialog.dismiss();
                            failedQueryDialog = null;

                            callback.trackEvent("2", "failedQuerySubmit");
                        }
                    }
                }).create();
        failedQueryDialog.show();

        WindowManager.LayoutParams params = failedQueryDialog.getWindow()
                .getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);// 按比例设置你想要的宽度
        failedQueryDialog.getWindow().setAttributes(params);
    }

    /**
     * Has its own field as well. Confirming dismisses it and leaves the follow-up to
     * callback.onDuplicatePay.
     */
    public void showDuplicatePayDialog() {
        if (duplicatePayDialog != null) {
            if (duplicatePayDialog.isShowing()) {
                return;
            }
            duplicatePayDialog.dismiss();
            duplicatePayDialog = null;
        }

        duplicatePayDialog = new CommonDialog.Builder(activity)
                .setMessage("请勿重复支付")
                .setEnterButton(R.string.pay58_alert_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (duplicatePayDialog != null) {
                            duplicatePayDialog.dismiss();
                            duplicatePayDialog = null;

                            callback.onDuplicatePay();
                        }
                    }
                }).create();
        duplicatePayDialog.show();

        WindowManager.LayoutParams params = duplicatePayDialog.getWindow()
                .getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);// 按比例设置你想要的宽度
        duplicatePayDialog.getWindow().setAttributes(params);
    }

    /**
     * rechargeTitle is null if account info never arrived; balance_type is read from the intent
     * that launched this activity. The fail page starts before this activity finishes.
     */
    public void gotoFailPage() {
        Intent intent = new Intent(activity, FailActivity.class);
        intent.putExtra("title", rechargeTitle);
        intent.putExtra("balanceType", activity.getIntent().getStringExtra("balance_type"));
        intent.putExtra("order", order);
        intent.putExtra("payResultsViewAvailable", payResultsViewAvailable);
        activity.startActivity(intent);
        finishActivity();
    }

    /**
     * Network-error listener event: logs the return, then detaches and closes the flow.
     */
    @Override
    public void onReturn() {
        callback.trackEvent("2", "netExceptionReturn");
        callback.detach();
        callback.close();
    }

    /**
     * Asks the callback to reload using the current order, which is null if bindOrder was never
     * called.
     */
    @Override
    public void onRefresh() {
        callback.refresh(order);
        callback.trackEvent("2", "netExceptionRefresh");
    }

    /**
     * Both getters turn a null or empty id into "", so callers need no null check.
     */
    public String getPayId() {
        return TextUtils.isEmpty(payId) ? "" : payId;
    }

    public String getPayWayId() {
        return TextUtils.isEmpty(payWayId) ? "" : payWayId;
    }

    /**
     * Factory for a payment object bound to this page's activity.
     */
    public Alipay createAlipay() {
        return new Alipay(activity, 1);
    }

    /**
     * Selection from the payment-way dialog goes through selectPayWay like any other.
     */
    @Override
    public void onItemClick(WayToPayModel payWayModel) {
        selectPayWay(payWayModel);
    }

    /**
     * Connectivity check, delegated with this page's activity as context.
     */
    public boolean hasNetwork() {
        return AmountFormatter.hasNetwork(activity);
    }

    public void finishActivity() {
        activity.finish();
    }

}
