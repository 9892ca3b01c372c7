/*
 * Binds a payment page layout to the order, the user's account balance and the chosen payment way,
 * and passes the user's decisions to a PayContract.PayCallback. The owner is expected to call
 * setOrder and setPayCallback first, because refreshPayMoney reads the order and most handlers
 * report through the callback. setAccountVisible should run before bindAccountInfo, which checks
 * that layout's visibility. The balance switch, selectPayWay and refreshPayMoney together keep
 * payMoney (what is still owed) and balanceEnough (whether submit is allowed) in step, and they
 * copy payMoney into the payment-way dialog's bundle. Dialogs are held in fields, rebuilt after
 * dismissal and sized to a fraction of the screen width, while a countdown can mark the order
 * expired, which blocks submit.
 */
package com.telnetor.sdk.logic.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.MerInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.core.model.TransferInfoModel;
import com.telnetor.sdk.logic.base.BasePayLogic;
import com.telnetor.sdk.logic.success.SuccessActivity;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.OrderDetailModel;
import com.telnetor.sdk.order.WayToPayModel;
import com.telnetor.sdk.pay.ali.Alipay;
import com.telnetor.sdk.pay.wechat.WeChatPay;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;
import com.telnetor.sdk.utils.PayCleanup;
import com.telnetor.sdk.utils.AmountFormatter;
import com.telnetor.sdk.utils.AmountUtils;
import com.telnetor.sdk.utils.ScreenUtils;
import com.telnetor.sdk.base.util.DensityUtils;
import com.telnetor.sdk.http.cookie.CookieHelper;
import com.telnetor.sdk.widget.RefreshView;
import com.telnetor.sdk.widget.dialog.AgentsPayDialog;
import com.telnetor.sdk.widget.dialog.CommonDialog;
import com.telnetor.sdk.widget.orderdetail.OrderDetailDialog;
import com.telnetor.sdk.widget.paymentway.PaymentWayDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * 支付页逻辑层
 *
 */

public class PayPage extends BasePayLogic implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RefreshView.OnEventClickListener, PaymentWayDialog.OnItemClickListener {

    /**
     * Held as a FragmentActivity so the payment-way dialog can be shown through its support
     * fragment manager; the constructor's cast requires that type.
     */
    private FragmentActivity activity;
    private PayContract.PayCallback payCallback;
    /**
     * Set only by bindAccountInfo with a non-null model; the arrow click reads its accountNotice.
     */
    private GetInfoModel getInfo;
    private TransferInfoModel transferInfo;
    /**
     * Set by the countdown's onFinish; once true, submit shows the expired dialog instead of
     * paying.
     */
    private boolean countdownFinished;
    /**
     * Set from outside through setPaySuccess and read by onPayResult to choose between the success
     * page and a cancel result.
     */
    private boolean paySuccess;
    /**
     * Channel key of the selected way, compared against "wechat", "alipay" and "cash"; getPayType
     * falls back to "accountBalance" when it is empty.
     */
    private String payId;
    /**
     * Gates submit and the balance switch click. Set true for wechat and alipay, recomputed by
     * updateCashStyle for cash, set true when the balance covers the whole order, and forced false
     * when no way is chosen and the balance cannot cover payMoney.
     */
    private boolean balanceEnough;
    /**
     * "mm ss" yields two minute digits, a space and two second digits, so onTick can cut the
     * string at fixed positions 0, 1, 3 and 4.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm ss");

    // 订单信息
    private List<OrderDetailModel> orderDetails;

    /**
     * Amount still owed after the optional balance deduction, clamped at zero; getPayType treats
     * exactly zero as paid fully from the balance.
     */
    protected double payMoney;
    /**
     * Parsed from the account info; zero disables the balance switch.
     */
    protected double accountBalance;
    /**
     * Parsed from the transfer info and compared by updateCashStyle against payMoney to decide
     * whether the cash way can be used.
     */
    protected double transferFreeMoney;

    // 视图
    private TextView cancelButton;
    private View countdownLayout;
    private TextView countdownDigit1;
    private TextView countdownDigit2;
    private TextView countdownDigit3;
    private TextView countdownDigit4;
    private TextView productNameView;
    private TextView detailButton;
    private TextView amountView;
    private View accountLayout;
    private TextView accountNameView;
    private TextView balanceView;
    private ImageView accountArrow;
    private Switch balanceSwitch;
    private LinearLayout accountListLayout;
    private View payWayLayout;
    private TextView payMoneyView;
    private View changePayWayView;
    private LinearLayout submitLayout;
    private TextView submitText;
    private ProgressBar submitProgress;
    private View wechatPayView;
    private View alipayView;
    private View cashPayView;
    private TextView cashPayName;
    private TextView cashPayAmount;
    private ImageView cashCheckIcon;
    private TextView cashPayTip;
    private View loadingView;
    private RefreshView netErrorView;

    /**
     * Created once in initViews and reused; its bundle carries "need_to_pay_money", which
     * refreshPayMoney and putPayMoney keep current.
     */
    private PaymentWayDialog paymentWayDialog;

    private CommonDialog expiredDialog;
    private OrderDetailDialog orderDetailDialog;
    private AgentsPayDialog agentsDialog;
    /**
     * Shared by showConfirmDialog, showErrorDialog and showAbandonDialog, so while any one of them
     * is showing, the others are not opened.
     */
    private CommonDialog commonDialog;
    /**
     * Kept apart from commonDialog so a repeat-pay warning neither blocks nor is blocked by the
     * other prompts.
     */
    private CommonDialog repeatPayDialog;

    public boolean payEnabled = true;
    // 选中的支付方式
    public WayToPayModel wayToPayModel = null;
    /**
     * Supplies orderMoney, productName and cookie through getParameter; it must be set before any
     * money refresh, and it is handed on to the success page and to retries.
     */
    protected Order order = null;

    /**
     * Id of the selected way, separate from its payId; getWayToPayId returns "" instead of null.
     */
    protected String wayToPayId = null;

    PayPage(Activity activity, View view) {
        payMoney = 0;
        // UTC stops the formatter from adding the device's zone offset to the countdown; an offset
        // with a half hour, such as +05:30, would otherwise shift the minutes shown.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.activity = (FragmentActivity) activity;
        // Views are looked up and wired here, so the layout passed in must contain every id that
        // initViews reads.
        initViews(view);
    }

    /**
     * Colors the cash row and decides whether it is usable, but only while "cash" is selected.
     * Callers pass the transferable amount as money and the amount still owed as balance. Example:
     * transferFreeMoney 50 and payMoney 70 gives 50 < 70, so the row is greyed, the icon is
     * unselected and balanceEnough becomes false; with payMoney 40, the row is selected and
     * balanceEnough becomes true.
     */
    private void updateCashStyle(double money, double balance) {
        if (!TextUtils.equals(payId, "cash")) {
            return;
        }

        boolean tipHide;
        if (money >= balance) {
            cashPayName.setTextColor(ContextCompat.getColor(activity, R.color.color_cash));
            cashPayAmount.setTextColor(ContextCompat.getColor(activity, R.color.color_text_343));
            cashPayTip.setTextColor(ContextCompat.getColor(activity, R.color.color_text_343));
            cashCheckIcon.setImageResource(R.mipmap.icon_selected);
            tipHide = true;
        } else {
            cashPayName.setTextColor(ContextCompat.getColor(activity, R.color.color_text_efa));
            cashPayAmount.setTextColor(ContextCompat.getColor(activity, R.color.color_text_efa));
            cashPayTip.setTextColor(ContextCompat.getColor(activity, R.color.color_text_efa));
            cashCheckIcon.setImageResource(R.mipmap.icon_unselect);
            tipHide = false;
        }

        // Other ways leave balanceEnough untouched because of the early return at the top.
        balanceEnough = tipHide;
    }

    /**
     * 初始化 View
     *
     * @param view
     */
    private void initViews(View view) {
        cancelButton = view.findViewById(R.id.psdk_text_cancel);
        countdownLayout = view.findViewById(R.id.psdk_layout_countdown);
        countdownDigit1 = view.findViewById(R.id.psdk_text_countdown_digit1);
        countdownDigit2 = view.findViewById(R.id.psdk_text_countdown_digit2);
        countdownDigit3 = view.findViewById(R.id.psdk_text_countdown_digit3);
        countdownDigit4 = view.findViewById(R.id.psdk_text_countdown_digit4);
        productNameView = view.findViewById(R.id.psdk_text_product_name);
        detailButton = view.findViewById(R.id.psdk_text_detail);
        amountView = view.findViewById(R.id.psdk_text_amount);
        accountLayout = view.findViewById(R.id.psdk_layout_balance);
        accountArrow = view.findViewById(R.id.psdk_arrow);
        accountNameView = view.findViewById(R.id.psdk_text_account_name);
        balanceView = view.findViewById(R.id.psdk_text_balance);
        balanceSwitch = view.findViewById(R.id.psdk_switch);
        accountListLayout = view.findViewById(R.id.psdk_layout_balance_info);
        payMoneyView = view.findViewById(R.id.psdk_text_pay_amount);
        changePayWayView = view.findViewById(R.id.psdk_text_change_pay_way);
        submitLayout = view.findViewById(R.id.psdk_layout_submit);
        submitText = view.findViewById(R.id.psdk_text_submit);
        submitProgress = view.findViewById(R.id.psdk_progress_submit);
        payWayLayout = view.findViewById(R.id.psdk_layout_pay_way);
        wechatPayView = view.findViewById(R.id.psdk_include_wechat);
        alipayView = view.findViewById(R.id.psdk_include_alipay);
        cashPayView = view.findViewById(R.id.psdk_include_cash_pay);
        cashPayName = view.findViewById(R.id.psdk_text_cash_pay_name);
        cashPayAmount = view.findViewById(R.id.psdk_text_cash_pay_amount);
        cashCheckIcon = view.findViewById(R.id.psdk_image_check);
        cashPayTip = view.findViewById(R.id.psdk_text_cash_pay_tip);

        loadingView = view.findViewById(R.id.psdk_layout_loading);
        netErrorView = view.findViewById(R.id.psdk_layout_refresh);

        // The switch gets both a checked and a click listener. A Switch toggles, firing
        // onCheckedChanged, before it calls its click listener, so onClick sees balanceEnough
        // already recomputed by refreshPayMoney.
        cancelButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        accountArrow.setOnClickListener(this);
        changePayWayView.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        balanceSwitch.setOnCheckedChangeListener(this);
        balanceSwitch.setOnClickListener(this);

        paymentWayDialog = PaymentWayDialog.newInstance();
        // With this as listener, a pick in the dialog reaches selectPayWay through onItemClick.
        paymentWayDialog.setOnItemClickListener(PayPage.this);
        netErrorView.setOnEventClickListener(this);
    }

    /**
     * Appends a divider and then one row per account, showing its name and its freeMoney text as
     * given. Rows are added after whatever the list layout already holds.
     */
    private void addAccountViews(List<AccountInfoModel> accountList) {
        // 最上面添加分割线
        View divider = new View(activity);
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 0.5f));
        dividerParam.bottomMargin = DensityUtils.dpToPx(activity, 12f);
        divider.setLayoutParams(dividerParam);
        // The divider is half a dp tall with a 12 dp bottom margin, so it separates the balance
        // header from the first account row.
        divider.setBackgroundColor(getColor(R.color.color_border));
        accountListLayout.addView(divider);

        for (AccountInfoModel accountInfoModel : accountList) {
            View view = LayoutInflater.from(activity).inflate(R.layout.psdk_item_account, null);
            TextView accountNameView = view.findViewById(R.id.psdk_text_item_account_name);
            TextView accountAmountView = view.findViewById(R.id.psdk_text_account_amount);
            accountNameView.setText(accountInfoModel.accountName);
            accountAmountView.setText(accountInfoModel.freeMoney);
            accountListLayout.addView(view);
        }
    }

    private int getColor(int res) {
        return ContextCompat.getColor(activity, res);
    }

    /**
     * Recomputes payMoney from the order's orderMoney, deducting accountBalance when prepayBalance
     * is true. It then refreshes the shown amount, the cash row and the dialog's bundle. Example:
     * orderMoney "100" with a balance of 30 gives 70; a balance of 120 gives -20, which is clamped
     * to 0, and balanceEnough is set true.
     */
    private void refreshPayMoney(boolean prepayBalance) {
        if (prepayBalance) {
            payMoney = parseMoney(order.getParameter("orderMoney"));
            payMoney = AmountUtils.subtract(payMoney, accountBalance);

            if (payMoney <= 0) {
                payMoney = 0;
                balanceEnough = true;
                // updateCashStyle runs after the flag is set, so with cash selected it may still
                // reset balanceEnough by comparing transferFreeMoney with zero.
                updateCashStyle(transferFreeMoney, payMoney);
                Bundle data = paymentWayDialog.getData();
                // Dialog data is updated only when the dialog already holds a bundle; putPayMoney
                // supplies the first one.
                if (data != null) {
                    data.putDouble("need_to_pay_money", payMoney);
                    paymentWayDialog.setData(data);
                }
            } else {
                updateCashStyle(transferFreeMoney, payMoney);
                Bundle data = paymentWayDialog.getData();
                if (data != null) {
                    data.putDouble("need_to_pay_money", payMoney);
                    paymentWayDialog.setData(data);
                }
            }

            payMoneyView.setText(AmountFormatter.format(payMoney));

        } else {
            // Without the balance, the full order amount is owed and balanceEnough keeps its
            // value, apart from the cash recheck below.
            payMoney = parseMoney(order.getParameter("orderMoney"));
            payMoneyView.setText(AmountFormatter.format(payMoney));
            updateCashStyle(transferFreeMoney, payMoney);
            Bundle data = paymentWayDialog.getData();
            if (data != null) {
                data.putDouble("need_to_pay_money", payMoney);
                paymentWayDialog.setData(data);
            }
        }
    }

    /**
     * Null, blank or non-numeric text returns 0, because the broad catch also absorbs the
     * NullPointerException from trim; "12.50 " parses to 12.5.
     */
    private double parseMoney(String moneyText) {
        try {
            return Double.parseDouble(moneyText.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Clearing the field makes the next showAgentsPayDialog build a fresh dialog with the new
     * agent's details.
     */
    private void dismissAgentsDialog() {
        if (agentsDialog != null) {
            agentsDialog.dismiss();
            agentsDialog = null;
        }
    }

    /**
     * 显示订单超时提示框
     */
    private void showExpiredDialog() {
        // Built once and reused while the field holds it; its only button finishes the activity,
        // since a timed-out order cannot be paid from this page.
        if (expiredDialog == null) {
            expiredDialog = new CommonDialog.Builder(activity)
                    .setMessage("订单已超过允许付款时间")
                    .setEnterButton("重新购买")
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WmdaAgent.onViewClick(view);
                            dismissExpiredDialog();
                            activity.finish();
                        }
                    })
                    .create();
        }

        expiredDialog.show();
        WindowManager.LayoutParams lp = expiredDialog.getWindow().getAttributes();
        // The width is 70% of the screen, so on a 1000-pixel-wide screen the dialog is 700 pixels
        // wide; the int cast drops any fraction.
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);
        expiredDialog.getWindow().setAttributes(lp);
    }

    private void dismissExpiredDialog() {
        if (expiredDialog != null) {
            expiredDialog.dismiss();
            expiredDialog = null;
        }
    }

    /**
     * 显示订单详情弹窗
     */
    private void showOrderDetailDialog() {
        // The title and detail list are captured when the dialog is built, so setOrder and
        // setOrderDetails must run before the first open. Its button clears the field, so the next
        // open rebuilds from the current data.
        if (orderDetailDialog == null) {
            orderDetailDialog = new OrderDetailDialog.Builder(activity)
                    .setTitle(order.getParameter("productName"))
                    .setContent(orderDetails)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            dismissOrderDetailDialog();
                        }
                    }).create();
        }

        orderDetailDialog.show();
        WindowManager.LayoutParams lp = orderDetailDialog.getWindow().getAttributes();
        // This dialog takes 80% of the screen width, wider than the 70% prompts, to fit the detail
        // rows.
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
        orderDetailDialog.getWindow().setAttributes(lp);
    }

    private void dismissOrderDetailDialog() {
        if (orderDetailDialog != null) {
            orderDetailDialog.dismiss();
            orderDetailDialog = null;
        }
    }

    public WeChatPay createWeChatPay(WeChatSignModel model) {
        return new WeChatPay(activity, model);
    }

    public String getStringRes(@StringRes int id) {
        return activity.getString(id);
    }

    /**
     * Seeds the payment-way dialog's bundle with the current payMoney; until this runs,
     * refreshPayMoney has no bundle to update.
     */
    public void putPayMoney(Bundle bundle) {
        bundle.putDouble("need_to_pay_money", payMoney);
        paymentWayDialog.setData(bundle);
    }

    /**
     * Fills the balance area and recomputes payMoney with the balance deducted. When the account
     * area is hidden, the account data is ignored and the full order amount is owed; a null model
     * changes nothing.
     */
    public void bindAccountInfo(GetInfoModel getInfo) {
        if (accountLayout.getVisibility() == View.GONE) {
            refreshPayMoney(false);
            return;
        }

        if (getInfo != null) {
            this.getInfo = getInfo;

            // 账户列表
            List<AccountInfoModel> accountList = getInfo.accountInfo;
            MerInfoModel merInfo = getInfo.merInfo;

            accountBalance = parseMoney(getInfo.accountBalance);
            accountNameView.setText("使用" + getInfo.accountName);
            balanceView.setText("（余额 " + getInfo.accountUnit + AmountFormatter.format(accountBalance) + "）");

            // 账户余额为 0，开关不可操作，无法使用账户余额支付
            if (accountBalance == 0) {
                // If the switch was on, turning it off here also fires onCheckedChanged, which
                // recomputes without the balance before the final recompute below.
                balanceSwitch.setChecked(false);
                balanceSwitch.setEnabled(false);
            }

            if (accountList != null) {
                // The arrow and the expandable list appear only for more than one account. With
                // one account or an empty list, both are hidden, and a null list leaves them as
                // they were.
                if (accountList.size() > 1) {
                    accountArrow.setVisibility(View.VISIBLE);
                    accountListLayout.setVisibility(View.VISIBLE);
                    addAccountViews(accountList);
                } else {
                    accountArrow.setVisibility(View.GONE);
                    accountListLayout.setVisibility(View.GONE);
                }
            }

            // Recomputes with the balance deducted, so payMoney reflects the balance as soon as
            // the account info arrives.
            refreshPayMoney(true);
        }
    }

    /**
     * 支付结果回调
     *
     * @param successInfo
     */
    public void onPayResult(OrderModel successInfo) {
        // On success, opens the success page with the server result and the order. Otherwise, it
        // reports CANCEL with the localized cancel message through ResultManager and runs
        // PayCleanup; the activity finishes in both cases.
        if (paySuccess) {
            Intent intent = new Intent(activity, SuccessActivity.class);
            intent.putExtra("success_info", successInfo);
            intent.putExtra("order", order);
            activity.startActivity(intent);
        } else {
            PayResult payResult = new PayResult();
            payResult.result = PayResult.CANCEL;
            payResult.message = activity.getString(R.string.payment_cancel);
            ResultManager.getIstance().resultCallback(payResult);
            PayCleanup.clear();
        }

        activity.finish();
    }

    public void setTransferInfo(TransferInfoModel transferInfo) {
        // A null model is ignored and keeps the previous transferFreeMoney. Call this before cash
        // is selected so that updateCashStyle sees the right amount.
        if (transferInfo == null) {
            return;
        }

        this.transferInfo = transferInfo;
        // Unreadable freeMoney text parses to 0, which makes the cash way usable only when nothing
        // is owed.
        transferFreeMoney = parseMoney(transferInfo.freeMoney);
    }

    public void setPayCallback(PayContract.PayCallback callback) {
        this.payCallback = callback;
    }

    public void showAgentsPayDialog(AgentModel model) {
        // If an agent dialog is already showing, the call does nothing; a dismissed one still in
        // the field is released and rebuilt.
        if (agentsDialog != null) {
            if (agentsDialog.isShowing()) {
                return;
            } else {
                agentsDialog.dismiss();
                agentsDialog = null;
            }
        }

        agentsDialog = new AgentsPayDialog.Builder(activity)
                .setMessage(getStringRes(R.string.agents_can_only_pay_by_transfer))
                .setAgentsName(model.agentalias)
                .setContacts(model.linkMan)
                .setCellPhone(model.mobile)
                .setLandlines(model.tel)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling with back and pressing the button both run the same steps in
                        // the same order: cancel the payment, drop the dialog, then report it
                        // closed.
                        payCallback.onCancelPay();
                        dismissAgentsDialog();
                        payCallback.onDialogClosed();
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
                        payCallback.onCancelPay();
                        dismissAgentsDialog();
                        payCallback.onDialogClosed();
                    }
                })
                .create();
        agentsDialog.show();
        WindowManager.LayoutParams lp = agentsDialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
        agentsDialog.getWindow().setAttributes(lp);
    }

    public void setOrder(Order order) {
        // The order is stored first, because the money refresh and the detail dialog read it
        // later.
        this.order = order;

        // Passes the order's cookie parameter to CookieHelper, then shows the full order amount
        // and product name; payMoney is not touched until a refresh runs.
        CookieHelper.setCookie(order.getParameter("cookie"));

        double orderMoney = parseMoney(order.getParameter("orderMoney"));
        amountView.setText(AmountFormatter.format(orderMoney));
        productNameView.setText(this.order.getParameter("productName"));
    }

    /**
     * 设置支付方式
     */
    public void selectPayWay(WayToPayModel wayToPayModel) {
        this.wayToPayModel = wayToPayModel;

        // A null way means no external channel is chosen, so the way row is hidden. If the balance
        // cannot cover payMoney, the switch is turned off and submit is blocked; for example,
        // payMoney 70 against a balance of 30.
        if (wayToPayModel == null) {
            payWayLayout.setVisibility(View.GONE);

            if (payMoney > accountBalance) {
                balanceSwitch.setChecked(false);
                balanceEnough = false;
            }
            return;
        }

        payWayLayout.setVisibility(View.VISIBLE);

        // payId and wayToPayId change only for a non-null way, so a null call keeps their previous
        // values.
        payId = wayToPayModel.payId;
        wayToPayId = wayToPayModel.id;

        if (TextUtils.equals(wayToPayModel.payId, "wechat")) { // 微信
            wechatPayView.setVisibility(View.VISIBLE);
            alipayView.setVisibility(View.GONE);
            cashPayView.setVisibility(View.GONE);

            // Wallet channels can take the remaining amount, so the balance check is lifted for
            // them.
            balanceEnough = true;
            // Every trackEvent call in this class passes page "2", an event name and the current
            // switch state.
            payCallback.trackEvent("2", "wxPay", isBalanceChecked());

        } else if (TextUtils.equals(wayToPayModel.payId, "alipay")) { // 支付宝
            wechatPayView.setVisibility(View.GONE);
            alipayView.setVisibility(View.VISIBLE);
            cashPayView.setVisibility(View.GONE);

            balanceEnough = true;
            payCallback.trackEvent("2", "zfbPay", isBalanceChecked());

        } else if (TextUtils.equals(wayToPayModel.payId, "cash")) { // 现金
            wechatPayView.setVisibility(View.GONE);
            alipayView.setVisibility(View.GONE);
            cashPayView.setVisibility(View.VISIBLE);
            cashPayName.setText(wayToPayModel.name);
            // The amount shown on the cash row comes from the way's tag text, while
            // updateCashStyle compares transferFreeMoney against payMoney.
            double cashPayMoney = parseMoney(wayToPayModel.tag);
            cashPayAmount.setText(AmountFormatter.format(cashPayMoney));
            updateCashStyle(transferFreeMoney, payMoney);
            payCallback.trackEvent("2", "transferPay", isBalanceChecked());

        }
    }

    public void showToast(String message) {
        displayToast(activity, message);
    }

    /**
     * 显示带确认按钮的弹窗
     *
     * @param message
     * @param enterButton
     */
    public void showConfirmDialog(String message, String enterButton) {
        // While a shared prompt is showing, the new message is dropped; a dismissed dialog still
        // held in the field is released and rebuilt. This prompt's button only closes it and
        // tracks "confirm".
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                return;
            } else {
                // 已经 dismiss
                commonDialog.dismiss();
                commonDialog = null;
            }
        }

        commonDialog = new CommonDialog.Builder(activity)
                .setMessage(message)
                .setEnterButton(enterButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                            commonDialog = null;
                            payCallback.trackEvent("2", "confirm", isBalanceChecked());
                        }
                    }
                }).create();
        commonDialog.show();
        WindowManager.LayoutParams lp = commonDialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);
        commonDialog.getWindow().setAttributes(lp);
    }

    /**
     * 设置网络错误视图状态
     *
     * @param isError
     */
    public void setNetErrorVisible(boolean isError) {
        // The loading and error views exclude each other, and the cancel button is hidden while
        // the error view, with its own return action, is shown.
        netErrorView.setVisibility(isError ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(isError ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a minutes-and-seconds countdown when effective; otherwise it hides the countdown, and
     * the order never expires on this page. Example: 125000 ms formats as "02 05", giving the
     * digits 0, 2, 0 and 5.
     */
    public void startCountdown(boolean effective, long effectiveMillis) {
        if (effective) {
            countdownLayout.setVisibility(View.VISIBLE);

            // The format has no hour field, so longer spans would wrap around; any value of an
            // hour or more is cut to exactly 3600000 ms, and a notice is shown.
            if (effectiveMillis >= 3600000) {
                Toast.makeText(activity, "最大付款时间不能超过60分钟", Toast.LENGTH_SHORT).show();
                effectiveMillis = 3600000;
            }

            CountDownTimer countDownTimer = new CountDownTimer(effectiveMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String time = timeFormat.format(millisUntilFinished);
                    countdownDigit1.setText(time.substring(0, 1));
                    countdownDigit2.setText(time.substring(1, 2));
                    countdownDigit3.setText(time.substring(3, 4));
                    countdownDigit4.setText(time.substring(4, 5));
                }

                @Override
                public void onFinish() {
                    countdownDigit1.setText("0");
                    countdownDigit2.setText("0");
                    countdownDigit3.setText("0");
                    countdownDigit4.setText("0");
                    // From now on, submit shows the expired dialog instead of paying.
                    countdownFinished = true;
                }
            };

            countDownTimer.start();
        } else {
            countdownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The list is only stored here; it is read when the detail dialog is first built.
     */
    public void setOrderDetails(boolean hasDetails, List<OrderDetailModel> orderDetails) {
        detailButton.setVisibility(hasDetails ? View.VISIBLE : View.GONE);
        this.orderDetails = orderDetails;
    }

    public void closePage() {
        performClose(activity);
    }

    public void showToastMessage(String message) {
        displayMessage(activity, message);
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public void showRepeatPayDialog() {
        // A call while this warning is showing is ignored. Confirming closes it and hands control
        // to onRepeatPay, and the null check stops a second tap from repeating that call.
        if (repeatPayDialog != null) {
            if (repeatPayDialog.isShowing()) return;
            repeatPayDialog.dismiss();
            repeatPayDialog = null;
        }

        repeatPayDialog = new CommonDialog.Builder(activity)
                .setMessage("请勿重复支付")
                .setEnterButton(R.string.confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
                        if (repeatPayDialog != null) {
                            repeatPayDialog.dismiss();
                            repeatPayDialog = null;
                            payCallback.onRepeatPay();
                        }
                    }
                }).create();
        repeatPayDialog.show();
        WindowManager.LayoutParams lp = repeatPayDialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);
        repeatPayDialog.getWindow().setAttributes(lp);
    }

    /**
     * Follows the same sharing rule as showConfirmDialog but adds a failure icon. Confirming
     * cancels the payment, reports the dialog closed and tracks "confirm".
     */
    public void showErrorDialog(String message) {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                return;
            } else {
                commonDialog.dismiss();
                commonDialog = null;
            }
        }

        commonDialog = new CommonDialog.Builder(activity)
                .setMessage(message)
                .setEnterButton(R.string.confirm)
                .setIcon(R.mipmap.alert_icon_fail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                            commonDialog = null;
                            payCallback.onCancelPay();
                            payCallback.onDialogClosed();
                            payCallback.trackEvent("2", "confirm", isBalanceChecked());
                        }
                    }
                }).create();
        commonDialog.show();
        WindowManager.LayoutParams lp = commonDialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);
        commonDialog.getWindow().setAttributes(lp);
    }

    /**
     * 设置页面顶部账户区域是否显示
     *
     * @param visible
     */
    public void setAccountVisible(boolean visible) {
        // Must run before bindAccountInfo, which uses this visibility to decide whether the
        // balance counts at all.
        accountLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showAbandonDialog() {
        // While the network error view is up, nothing has loaded to abandon, so the payment is
        // cancelled at once without asking.
        if (netErrorView.getVisibility() == View.VISIBLE) {
            payCallback.onCancelPay();
            payCallback.onDialogClosed();
            return;
        }

        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                return;
            }

            // 已经 dismiss
            commonDialog.dismiss();
            commonDialog = null;
        }

        commonDialog = new CommonDialog.Builder(activity)
                .setMessage("确认放弃支付吗？")
                .setEnterButton("再想想")
                .setCancelButton("去意已决")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // Each branch checks the field again, so a tap after dismissal does
                        // nothing; only the cancel button reaches onAbandonPay.
                        if (v.getId() == R.id.btn_cancel) { // 去意已决
                            if (commonDialog == null) return;
                            commonDialog.dismiss();
                            commonDialog = null;
                            payCallback.onAbandonPay();
                            payCallback.onDialogClosed();
                            payCallback.trackEvent("2", "abandon", isBalanceChecked());
                        } else if (v.getId() == R.id.btn_enter) { // 再想想
                            if (commonDialog == null) return;
                            commonDialog.dismiss();
                            commonDialog = null;
                            payCallback.trackEvent("2", "think", isBalanceChecked());
                        }
                    }
                }).create();
        commonDialog.show();
        WindowManager.LayoutParams lp = commonDialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.7);
        commonDialog.getWindow().setAttributes(lp);
    }

    public void showMessage(String message) {
        showConfirmDialog(message, "确定");
    }

    public boolean isBalanceChecked() {
        return balanceSwitch.isChecked();
    }

    public boolean isNetworkConnected() {
        return AmountFormatter.isNetworkAvailable(activity);
    }

    public void finishActivity() {
        activity.finish();
    }

    public Alipay createAlipay() {
        return new Alipay(activity, 0);
    }

    public String getPayType() {
        // Example: payId "wechat" with payMoney 0 still returns "accountBalance", because the
        // balance covers the whole order.
        if (TextUtils.isEmpty(payId) || payMoney == 0) {
            return "accountBalance";
        }
        return payId;
    }

    public String getWayToPayId() {
        return TextUtils.isEmpty(wayToPayId) ? "" : wayToPayId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshPayMoney(isChecked);

        if (isChecked) {
            accountNameView.setTextColor(getColor(R.color.color_btn));
            balanceView.setTextColor(getColor(R.color.color_btn));
            accountListLayout.setVisibility(View.VISIBLE);
        } else {
            accountNameView.setTextColor(getColor(R.color.color_text_efa));
            balanceView.setTextColor(getColor(R.color.color_text_efa));
            accountListLayout.setVisibility(View.GONE);
        }

        payCallback.trackEvent("2", "balance", isBalanceChecked());
    }

    @Override
    public void onClick(View view) {
        // Each click is reported to WmdaAgent before it is dispatched by view id.
        WmdaAgent.onViewClick(view);
        int id = view.getId();

        if (id == R.id.psdk_text_cancel) { // 取消按钮
            showAbandonDialog();
            payCallback.trackEvent("2", "cancle", isBalanceChecked());
        } else if (id == R.id.psdk_text_detail) { // 订单详情
            showOrderDetailDialog();
            payCallback.trackEvent("2", "detail", isBalanceChecked());
        } else if (id == R.id.psdk_arrow) { // 余额详情
            // Shows the notice from the account info stored by bindAccountInfo.
            showConfirmDialog(getInfo.accountNotice, "我知道了");
        } else if (id == R.id.psdk_text_change_pay_way) { // 切换支付方式
            // Showing a DialogFragment that is already added throws IllegalStateException, so
            // repeated taps are ignored while it is attached, visible or being removed.
            if (paymentWayDialog.isAdded() || paymentWayDialog.isVisible()) return;
            if (paymentWayDialog.isRemoving()) return;
            paymentWayDialog.show(activity.getSupportFragmentManager(), getClass().getName());
            paymentWayDialog.setCheckedPayId(payId);
            payCallback.trackEvent("2", "change", isBalanceChecked());
        } else if (id == R.id.psdk_layout_submit) { // 提交
            // Expiry is checked before funds, so an expired order shows the expired dialog even
            // when funds also fall short.
            if (countdownFinished) {
                showExpiredDialog();
                return;
            }

            if (!balanceEnough) {
                Toast.makeText(activity, "余额不足", Toast.LENGTH_SHORT).show();
                return;
            }

            payCallback.onSubmit();
            payCallback.trackEvent("2", "submit", isBalanceChecked());
        } else if (id == R.id.psdk_switch) {
            // balanceEnough has already been refreshed by onCheckedChanged. When funds suffice and
            // no external way is chosen, the switch is forced back on, since the balance is the
            // only way to pay; when funds fall short, it is forced off.
            if (balanceEnough) {
                if (wayToPayModel == null) {
                    balanceSwitch.setChecked(true);
                    Toast.makeText(activity, "请使用余额完成付款", Toast.LENGTH_SHORT).show();
                }
            } else {
                balanceSwitch.setChecked(false);
                Toast.makeText(activity, "余额不足", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(WayToPayModel wayToPayModel) {
        // Choices made in the payment-way dialog go straight through the same path as an external
        // selectPayWay call.
        selectPayWay(wayToPayModel);
    }

    @Override
    public void onRefresh() {
        // Retrying from the network error view asks the callback to reload with the same order.
        payCallback.onRetry(order);
        payCallback.trackEvent("2", "netExceptionRefresh", isBalanceChecked());
    }

    @Override
    public void onReturn() {
        // Leaving the error view cancels and reports the dialog closed, like the shortcut in
        // showAbandonDialog.
        payCallback.trackEvent("2", "netExceptionReturn", isBalanceChecked());
        payCallback.onCancelPay();
        payCallback.onDialogClosed();
    }
}
