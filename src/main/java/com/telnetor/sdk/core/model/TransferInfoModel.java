package com.telnetor.sdk.core.model;

import java.io.Serializable;

/**
 * Money the payer can pay by transfer (cash pay).
 */
public class TransferInfoModel implements Serializable {
    public String freeMoney;
}
