package com.telnetor.sdk.core.model;

import java.io.Serializable;

/**
 * One account of the wallet: name and free money; for a recharge, the input texts and gift note.
 */
public class AccountInfoModel implements Serializable {
    public String accountName;
    public String freeMoney;
    public String inputTitle;
    public String inputMsg;
    public String giftMsg;
}
