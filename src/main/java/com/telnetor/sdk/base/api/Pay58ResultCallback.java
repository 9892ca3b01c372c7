package com.telnetor.sdk.base.api;

import com.telnetor.sdk.base.common.PayResult;

/**
 * Told the outcome of a payment started through Pay58.
 */
public interface Pay58ResultCallback {
    void pay58ResultCallback(PayResult result);
}
