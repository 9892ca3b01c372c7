package com.telnetor.sdk.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * The payer's wallet for the cashier: total balance, its unit and name, a notice, the accounts and
 * the merchant.
 */
public class GetInfoModel implements Serializable {
    public String accountBalance;
    public String accountName;
    public String accountUnit;
    public String accountNotice;
    public List<AccountInfoModel> accountInfo;
    public MerInfoModel merInfo;
}
