/*
 * Holds a payment order for the get_pay action and turns it into HTTP request parameters. Callers
 * set the Order, and optionally the balance type, before calling getOrderParams. That method
 * copies selected order fields on top of the shared header parameters, and through isNewApi the
 * balance type decides whether accountType is also sent. check() and help() both return null, so
 * this action has no validation or help text of its own.
 */
package com.dortefen.frame.parse.beans;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.telnetor.sdk.order.Order;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.network.CommonHeaderUtils;

import java.util.Map;

public class PublishPayBean extends ActionBean {

    private Order order;
    private String payType;
    private String sign = null;
    private String accoutnInfo = null;
    private String callback = null;
    /**
     * Balance type value that selects the new balance payment API; isNewApi compares against it by
     * exact string match.
     */
    static final String NEW_API_BALANCE_TYPE = "200";
    private String mBalanceType;

    public PublishPayBean() {
        super("get_pay");
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getAccoutnInfo() {
        return accoutnInfo;
    }

    public void setAccoutnInfo(String accoutnInfo) {
        this.accoutnInfo = accoutnInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return this.order;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * 设置余额支付的类型 200 为新版余额支付
     *
     * @param mBalanceType
     */
    public void setBalanceType(String mBalanceType) {
        this.mBalanceType = mBalanceType;
    }

    /**
     * 判断是否使用新版余额支付
     *
     * @return true 使用新版余额支付
     */
    public boolean isNewApi() {
        // False for null, empty or any other value; e.g. "200" gives true, while "0200" gives
        // false.
        boolean bln = false;
        if (!TextUtils.isEmpty(mBalanceType)) {
            if (mBalanceType.equals(NEW_API_BALANCE_TYPE)) {
                bln = true;
            }
        }
        return bln;
    }

    /**
     * 获得网络请求的参数
     */
    @SuppressWarnings("deprecation")
    public RequestParams getOrderParams(@NonNull Context context) {
        // 获取一些公用的参数列表
        final Map<String, String> hostParamMap = CommonHeaderUtils.getInstance(context).generateParamMap(context);
        // order must be set first; with a null order the first getParameter call throws
        // NullPointerException.
        final RequestParams params = new RequestParams(hostParamMap);
        params.put("orderMoney", order.getParameter("orderMoney"));
        params.put("buyAccountId", order.getParameter("buyAccountId"));
        params.put("orderId", order.getParameter("orderId"));
        // The order parameter is read as "merid" but sent under the key "merId".
        params.put("merId", order.getParameter("merid"));
        // The next six fields are optional: each is added only when the order value is non-empty,
        // since TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(order.getParameter("validPayTime"))) {
            params.put("validPayTime", order.getParameter("validPayTime"));
        }
        if (!TextUtils.isEmpty(order.getParameter("starttime"))) {
            params.put("starttime", order.getParameter("starttime"));
        }
        if (!TextUtils.isEmpty(order.getParameter("endtime"))) {
            params.put("endtime", order.getParameter("endtime"));
        }
        if (!TextUtils.isEmpty(order.getParameter("balancePaid"))) {
            params.put("balancePaid", order.getParameter("balancePaid"));
        }
        if (!TextUtils.isEmpty(order.getParameter("limitPayType"))) {
            params.put("limitPayType", order.getParameter("limitPayType"));
        }
        if (!TextUtils.isEmpty(order.getParameter("limitPay"))) {
            params.put("limitPay", order.getParameter("limitPay"));
        }
        // accountType is sent only for the new balance API and, unlike the fields above, without
        // an emptiness check.
        if (isNewApi()) {
            params.put("accountType", order.getParameter("accountType"));
        }
        return params;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
