/*
 * Holds the parameters of the "get_pay" web action as plain fields, filled through setters and
 * returned as stored, plus two derived views. isNewApi compares the balance type with a fixed
 * value, and getOrderParams turns the order's parameters into text. check() and help() both return
 * null.
 */
package com.dortefen.town.supportor.hybrid.beans;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.telnetor.sdk.order.Order;

/**
 * Parameters of the web action "get_pay": how to pay, the signed order and where to answer.
 */
public class PublishPay58Bean extends ActionBean {
    /** balanceType of the newer pay interface. */
    private static final String NEW_API_BALANCE_TYPE = "200";

    private String payType;
    private String chosenPayType;
    private String callback;
    private String sign;
    private String accoutnInfo;
    /**
     * Decides isNewApi: only the exact text "200" counts, so null, "" or " 200" all give false.
     */
    private String balanceType;
    private Order order;

    public PublishPay58Bean() {
        super("get_pay");
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getChosenPayType() {
        return chosenPayType;
    }

    public void setChosenPayType(String chosenPayType) {
        this.chosenPayType = chosenPayType;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAccoutnInfo() {
        return accoutnInfo;
    }

    public void setAccoutnInfo(String accoutnInfo) {
        this.accoutnInfo = accoutnInfo;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isNewApi() {
        // Called on the constant so that a null balanceType yields false instead of throwing.
        return NEW_API_BALANCE_TYPE.equals(balanceType);
    }

    /** The order parameters as text, for the log. */
    public String getOrderParams(Context context) {
        // With no order the result is the empty string, not "null".
        return order == null ? "" : String.valueOf(order.getParameters());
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
