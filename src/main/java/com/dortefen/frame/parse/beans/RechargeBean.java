/*
 * A bean for the "get_recharge" web action. It holds the Order object, a callback, an edit flag, a
 * sign string, a pay type and a balance type. isNewApi is the only derived value. check and help
 * both return null.
 */
package com.dortefen.frame.parse.beans;

import android.text.TextUtils;

import com.telnetor.sdk.order.Order;
import com.dortefen.android.web.parse.ActionBean;

public class RechargeBean extends ActionBean {

    /**
     * Public and unvalidated; code that reads it must handle null.
     */
    public Order order;

    public String callback = null;
    
    public boolean rechargeEdit = false;

    private String sign = null;

    private String payType;
    
    private String mBalanceType;
    
    /**
     * The only balance type for which isNewApi returns true.
     */
    static final String NEW_API_BALANCE_TYPE = "200";
    
    public void setBalanceType(String balanceType) {
        this.mBalanceType = balanceType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
    
    public void setPayType(String payType) {
        this.payType = payType;
    }
    
    public String getPayType() {
        return payType;
    }
    
    /**
     * True only when mBalanceType is exactly "200". The TextUtils.isEmpty test runs first, so null
     * or "" returns false without calling equals; "2000" or " 200" also returns false.
     */
    public boolean isNewApi() {
        return (!TextUtils.isEmpty(mBalanceType) && mBalanceType.equals(NEW_API_BALANCE_TYPE)) ? true : false;
    }

    public RechargeBean() {
        super("get_recharge");
    }

    @Override
    protected WebActionErr check() {
        // Returns null, so no field is checked for this action.
        return null;
    }

    @Override
    public String help() {
        return null;
    }

}
