package com.telnetor.sdk.core.model;

import java.io.Serializable;

/**
 * The gift a recharge earns.
 */
public class GiftInfoModel implements Serializable {
    public String giftMoney;
}
